/*
 * The account's hash rate, with a list of recent changes, each holding a title, amount and time.
 */
package com.ch.zhuangyuan.remote.model;

import java.util.List;

public class VmRateInfo {
    public int hashRate;
    /**
     * Up to 20 changes, newest first.
     */
    public List<Item> list;

    public static class Item {
        public String title;
        public int amount;
        public long createTime;
    }
}
