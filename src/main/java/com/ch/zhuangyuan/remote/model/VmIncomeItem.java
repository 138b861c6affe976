package com.ch.zhuangyuan.remote.model;

/**
 * One contribution record. Amounts are in units of 1/10000.
 */
public class VmIncomeItem {
    public long createTime;
    public long prenticeMoney;
    public long discipleMoney;
    public long partnerMoney;
    public long total;
}
