package com.meltezo.adsdkgroup.model.task;

/**
 * The download-and-try task rules from the server.
 */
public class AdDownLoadTaskConfig {
    public AdTypeConfig adTypeConfig;
    /**
     * Minutes between two scans of the download folders.
     */
    public int checkpoint;
    public String rewardName;
    /**
     * Seconds the downloaded app must be used to earn the reward.
     */
    public int playTime;

    public static class AdTypeConfig {
        public Config tt;
        public Config gdt;
    }

    /**
     * Rules of one network's downloads.
     */
    public static class Config {
        /**
         * Most tasks a day.
         */
        public int downloadRemain;
        /**
         * Seconds a downloaded file stays a task.
         */
        public int timeout;
        /**
         * Chance (0-100) that a new task pops up its dialog.
         */
        public int windowShowProbability;
        public int gold;
        /**
         * Tasks taken so far (counted here, not sent by the server).
         */
        public int addTimes;
    }
}
