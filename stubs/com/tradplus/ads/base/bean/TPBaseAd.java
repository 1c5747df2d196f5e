// Stand-in for the TradPlus SDK's TPBaseAd: the loaded ad object handed to onAdLoaded (no data
// is read from it by the project).
package com.tradplus.ads.base.bean;

public class TPBaseAd {
}
