/*
 * Drives a TradPlus TPNative ad that is drawn into a container view found in the activity. initAd
 * sizes that container from remote config, creates the SDK object with a show listener and a
 * per-layer load listener, and starts a load. Readiness is just mIsLoaded. onAdLoaded sets it and
 * immediately calls showAd for the last place id, and showAd clears it before posting the SDK
 * render into the container on the UI thread. When no ad is loaded, showAd only dispatches a
 * fallback event. closeAd destroys the loaded ad and sets mAdStatus to 3.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.ViewGroup;

import com.nf.ad.AdInterface;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;
import core.sdk.util.Logger;
import core.sdk.util.RemoteConfig;
import core.sdk.util.StringUtil;
import core.sdk.util.ToastUtil;
import nf.analytics.EventReporter;

/**
 * 使用TradPlus Sdk集成CustomNativeAd
 */
public class TradPlusNativeAd extends AdInterface {

    private final String logTag = "TPCustomNativeAd---";
    /**
     * Looked up in initAd. showAd(placeId) renders only when it is non-null.
     */
    ViewGroup adContainer;
    /**
     * The last offsets applied to the container. Both start at 0, so a first call with (0, 0)
     * leaves the container where it is.
     */
    int offsetX;
    int offsetY;

    TPNative nativeAd;
    private NativeAdListener nativeAdListener;
    private int fallbackType = 2;

    public TradPlusNativeAd(Activity activity, String unitId, int type) {
        // Unlike the interstitial, the type comes from the caller and goes to the superclass.
        super(activity, unitId, type);
    }

    @Override
    public void initAd() {
        if (mIsInit) return;
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        adContainer = mActivity.findViewById(R.id.tp_native_container);
        // Remote config values are written straight into the layout params, so they are pixels or
        // the negative MATCH_PARENT/WRAP_CONTENT constants.
        adContainer.getLayoutParams().width = RemoteConfig.getInt("lib_tp_n_width");
        adContainer.getLayoutParams().height = RemoteConfig.getInt("lib_tp_n_height");
        // requestLayout is posted to the UI thread so the new size takes effect even when initAd
        // runs on another thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adContainer.requestLayout();
            }
        });
        // Any exception during SDK setup is printed and swallowed. mIsInit stays true, so initAd
        // will not try again.
        try {
            nativeAd = new TPNative(mActivity, mUnitId);
            nativeAdListener = new NativeAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    Logger.debug("nf_tp_lib", "TPNative onAdLoaded: " + tpAdInfo.adSourceName + "加载成功");
                    // A load both marks the ad ready and shows it at once for the last mPlaceId,
                    // which spends it. isReady returns only this flag.
                    mIsLoaded = true;
                    EventReporter.logNativeEvent("nf_tp_lib","ad_sdk_load_success", "success", "", "");
                    showAd(mPlaceId);
                }

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    Logger.debug("nf_tp_lib", "TPNative onAdLoadFailed: 加载失败，code :" + tpAdError.getErrorCode() + ", msg : " + tpAdError.getErrorMsg());
                    EventReporter.logNativeEvent("nf_tp_lib","ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getCodeText(tpAdError.getErrorCode()));
                }

                @Override
                public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    Logger.debug("nf_tp_lib", "TPNative onAdShowFailed: 展示失败，code :" + tpAdError.getErrorCode() + ", msg : " + tpAdError.getErrorMsg());
                    EventReporter.logNativeEvent("nf_tp_lib","ad_sdk_imp_fail", "fail", "", TradPlusAdManager.getInstance().getCodeText(tpAdError.getErrorCode()));
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    Logger.debug("nf_tp_lib", "TPNative onAdImpression: " + tpAdInfo.adSourceName + "展示了");
                    EventReporter.logNativeEvent("nf_tp_lib","ad_sdk_impression", mPlaceId, "", "");
                    AdEventHelper.logAdEvent("nativefeed_show", tpAdInfo);
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    Logger.debug("nf_tp_lib", "TPNative onAdClicked: " + tpAdInfo.adSourceName + "被点击了");
                    EventReporter.logNativeEvent("nf_tp_lib","ad_sdk_clicked", mPlaceId, "", "");
                    AdEventHelper.logAdEvent("nativefeed_tap", tpAdInfo);
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    // The per-source count is only logged in this class; isReady here never reads
                    // it.
                    removeCacheCount(tpAdInfo.adSourceId);
                    Logger.debug("nf_tp_lib", "TPNative onAdClosed: " + tpAdInfo.adSourceName + "广告关闭");
                    EventReporter.logNativeEvent("nf_tp_lib","ad_sdk_close", mPlaceId, "", "");
                }
            };
            nativeAd.setAdListener(nativeAdListener);
            nativeAd.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                @Override
                public void onAdStartLoad(String unitId) {
                }

                @Override
                public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                }

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo) {
                }

                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {

                }

                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                    // Counts loaded layers for logging only.
                    addCacheCount(tpAdInfo.adSourceId);
                    Logger.debug("nf_tp_lib", "TPNative oneLayerLoaded: " + "广告" + tpAdInfo.adSourceName + " 加载成功;mLoadedCount=" + getCacheCount());
                }

                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {

                }

                @Override
                public void onAdAllLoaded(boolean anyLoaded) {
                    Logger.debug("nf_tp_lib", "TPNative onAdAllLoaded: " + "该广告位下所有广告加载结束，是否有广告加载成功 ：" + anyLoaded);
                }
            });
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady(int mode, String placeId) {
        // mode and placeId are ignored; readiness is only whether an ad has loaded since the
        // last show or close.
        return mIsLoaded;
    }

    @Override
    public void loadAd() {
        if (nativeAd != null) {
            Logger.debug("nf_tp_lib", "TPNative onAdLoaded: 开始加载TPNative");
            nativeAd.loadAd();
        }
    }

    @Override
    public void showAd(String placeId, int offsetX, int offsetY) {
        // The container moves only when an offset changes. For example, (10, 20) followed by (10,
        // 20) calls setX and setY once.
        if (this.offsetX != offsetX || this.offsetY != offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            adContainer.setX(offsetX);
            adContainer.setY(offsetY);
        }
        showAd(placeId);
    }

    @Override
    public void showAd(String placeId) {
        try {
            // Unlike the interstitial, an empty placeId overwrites mPlaceId and then becomes
            // "null".
            this.mPlaceId = placeId;
            if (StringUtil.isEmpty(mPlaceId)) mPlaceId = "null";
            EventReporter.logNativeEvent("nf_tp_lib","ad_request", mPlaceId, "", "");
            String sceneName = TradPlusAdManager.getInstance().getSceneText(placeId);
            if (nativeAd != null && !StringUtil.isEmpty(sceneName))
                nativeAd.entryAdScenario(sceneName);
            // The mode argument is ignored by isReady here, so this is a test of mIsLoaded alone.
            if (isReady(1, mPlaceId) && adContainer != null) {
                EventReporter.logNativeEvent("nf_tp_lib","ad_show", mPlaceId, "", "");
                // Cleared before the post, so another showAd made before the next onAdLoaded falls
                // back.
                mIsLoaded = false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("nf_tp_lib", "TPNative 开始展示广告");
                        // The SDK renders the ad into the container using the tp_native_ad layout.
                        nativeAd.showAd(adContainer,R.layout.tp_native_ad);
                    }
                });
            } else {
                showLoadingFallback();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLoadingFallback();
        }
    }

    private void showLoadingFallback() {
        // No listener reward call is made here, only the event dispatch with no ad info, plus a
        // toast in debug builds.
        AdEventHelper.dispatchAdEvent(2, mType, mPlaceId, null, true);
        if (Logger.isDebug()){
            ToastUtil.show(mActivity, "Ad loading");
        }
    }

    @Override
    public void closeAd() {
        Logger.info("NFTradPlus TPNative closeAd");
        // Destroys the loaded ad but keeps the field reference, so a later loadAd reuses it, then
        // sets mAdStatus to 3.
        if (nativeAd != null) nativeAd.onDestroy();
        // After closeAd, isReady stays false until another onAdLoaded.
        mIsLoaded = false;
        mAdStatus = 3;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) nativeAd.onDestroy();
    }
}
