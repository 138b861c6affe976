package com.meltezo.adsdkgroup.model.task;

import java.io.Serializable;

/**
 * A reading task: read clkUrl for readTime seconds to earn rewardGold.
 */
public class ReadTask implements Serializable {
    public long adId;
    public int posId;
    public String title;
    public String detail;
    public String clkUrl;
    public int rewardGold;
    public String creditName;
    /**
     * Seconds to read.
     */
    public int readTime;
    /**
     * 2: the reading pages are counted by a timer view.
     */
    public int openType;
    /**
     * The timer starts only after the reader opens a second page.
     */
    public boolean twiceJump;
    public int jumpTimes;
    /**
     * 2: the timer view counts on its own, without touches.
     */
    public int clickEarnType;
}
