package com.ch.zhuangyuan.remote.model;

public class VmIncome {
    public int gold;
    /**
     * What the user's apprentices brought in, in 1/10000 of a gold coin.
     */
    public long totalIncome;
    public int prenticeCount;
}
