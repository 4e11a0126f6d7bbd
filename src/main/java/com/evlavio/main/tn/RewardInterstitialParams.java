/*
 * Mutable public statics with boxed Integer types. The initializers are the values in force until
 * the server data overwrites them: init 0, way 1, gap 1 and an empty pid.
 */
package com.evlavio.main.tn;

/**
 * Static in-memory state, filled from the server by RewardAdListener: whether an interstitial follows rewarded
 * videos (init), how it loads (way: 1 manual, 2 auto), its placement (pid) and every how many rewards (gap).
 * Only the reward count, stored under the rewardTimes key, persists across runs.
 */
public class RewardInterstitialParams {
    public static Integer init = 0;
    public static Integer way = 1;
    public static String pid = "";
    public static Integer gap = 1;
    /**
     * This is the cache key, not a count.
     */
    public static String rewardTimes = "rewardTimes";
}
