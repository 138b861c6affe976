/*
 * Outcome of one scratch: whether it won, and the amount.
 */
package com.ch.zhuangyuan.remote.model;

public class VmLuckyInfo {
    public boolean lucky;
    public int amount;
}
