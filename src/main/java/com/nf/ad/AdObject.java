package com.nf.ad;

/**
 * One configured place: its config, its stored show count and the time of its last counted show.
 */
public class AdObject {
    public AdConfigData mAdConfigData;
    public int mCount;
    public long mLastTime;
}
