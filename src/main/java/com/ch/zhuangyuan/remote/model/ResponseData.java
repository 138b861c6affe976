/*
 * Declares an empty type in the remote model package.
 */
package com.ch.zhuangyuan.remote.model;

public class ResponseData {
}
