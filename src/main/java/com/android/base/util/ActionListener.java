/*
 * Callback with no arguments, signalling that an action has finished.
 */
package com.android.base.util;

public interface ActionListener {
    void back();
}
