/*
 * Account data from fetchAccount: identity, profile and the user's balances.
 */
package com.ch.zhuangyuan.remote.model;

public class VmAccount {
    public String userId;
    public String nickName;
    public String photoUrl;
    /**
     * In hundredths, shown as dec / 100.
     */
    public int dec;
    public int hashRate;
    public int goldAmount;
}
