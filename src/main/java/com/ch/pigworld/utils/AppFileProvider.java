/*
 * Adds nothing to FileProvider; all file-sharing behavior comes from the library class.
 */
package com.ch.pigworld.utils;

import android.support.v4.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
