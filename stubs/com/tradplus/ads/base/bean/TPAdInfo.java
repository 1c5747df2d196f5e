// Stand-in for the TradPlus SDK's TPAdInfo: the ad data the wrappers read from callbacks.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String tpAdUnitId;
    public String adSourceId;
    public String adSourceName;
    public String adNetworkId;
    public String format;
    /** Price per thousand impressions, as text. */
    public String ecpm;
    public String rewardName;
    public int rewardNumber;
}
