/*
 * Wraps a single integer result returned by the backend.
 */
package com.ch.zhuangyuan.remote.model;

public class VmResultInt {
    public int result;
}
