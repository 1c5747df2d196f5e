/*
 * Wraps a TradPlus native banner in the AdInterface lifecycle and shows it inside the activity's
 * banner container. initAd hides the container, builds the TPNativeBanner with a listener and
 * starts the first load. The listener's onAdLoaded marks the ad loaded and either finishes a
 * pending show (status 1 or 5) or stops the SDK's own refresh after a close (status 3). Load
 * failures and impressions call scheduleRefresh to post a delayed message. showAd and closeAd add
 * or remove the banner view on the UI thread, and mAdStatus ties these callbacks together.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nf.ad.AdConfigData;
import com.nf.ad.AdInterface;
import com.nf.ad.AdObject;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.nativead.TPNativeBanner;
import core.sdk.ad.AdManager;
import core.sdk.util.Logger;
import core.sdk.util.StringUtil;
import nf.analytics.EventReporter;

public class NativeBannerAd extends AdInterface {

    private final String tag = "TPNativeBanner---";
    /**
     * Starts at 2 so the first loadAd from initAd passes its gate. loadAd sets it to 0 while a
     * load is out, and showAd sets it back to 2, so a second loadAd before any show only schedules
     * a refresh.
     */
    private int refreshState = 2;
    /**
     * Owned here; auto-destroy is off, so it lives until onDestroy destroys it and sets it to
     * null.
     */
    TPNativeBanner bannerView;
    ViewGroup container;
    private BannerAdListener listener;

    public NativeBannerAd(Activity activity, String unitId, int type) {
        super(activity, unitId, type);
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity == null) {
            // Reset so that a later call with an activity can still initialise.
            mIsInit = false;
            return;
        }
        this.container = mActivity.findViewById(R.id.native_banner_container);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.setVisibility(View.GONE);
            }
        });
        listener = new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo info) {
                Logger.log("nf_tp_lib", "AdNativeBanner onAdLoaded: " + info.adSourceName + "加载成功");
                // Nothing in this class clears this flag, so after the first successful load
                // isReady keeps returning true.
                mIsLoaded = true;
                EventReporter.logNativeBannerEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                AdEventHelper.sendAdStatus(10, mType, mPlaceId, info);
                // Status 1 means showAd ran before any ad was ready, and 5 means loadAd started
                // while a banner was showing; both finish the show here. showAd("") keeps the
                // stored mPlaceId. Status 3 comes from closeAd, so the SDK refresh is stopped
                // instead.
                if (mAdStatus == 1 || mAdStatus == 5) {
                    showAd("");
                }else if (mAdStatus == 3) {
                    if (bannerView!= null && bannerView.getMgr()!= null){
                        bannerView.getMgr().stopRefreshAd();
                    }
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError error) {
                Logger.log("nf_tp_lib", "AdNativeBanner onAdLoadFailed: 加载失败，code :" + error.getErrorCode() + ", msg : " + error.getErrorMsg());
                EventReporter.logNativeBannerEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getCodeText(error.getErrorCode()));
                // A failed load is retried only through the delayed message that scheduleRefresh
                // posts.
                scheduleRefresh();
            }

            @Override
            public void onAdImpression(TPAdInfo info) {
                Logger.log("nf_tp_lib", "AdNativeBanner onAdImpression: " + info.adSourceName + "展示了");
                EventReporter.logNativeBannerEvent("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                AdEventHelper.logAdEvent("nativefeed_show", info);
                AdEventHelper.sendAdStatus(18, mType, mPlaceId, info);
                // Each impression also schedules the next refresh.
                scheduleRefresh();
            }

            @Override
            public void onAdClicked(TPAdInfo info) {
                Logger.log("nf_tp_lib", "AdNativeBanner onAdClicked: " + info.adSourceName + "被点击了");
                EventReporter.logNativeBannerEvent("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");

                AdEventHelper.logAdEvent("nativefeed_tap", info);
            }

            @Override
            public void onAdClosed(TPAdInfo info) {
                Logger.log("nf_tp_lib", "AdNativeBanner onAdClosed: " + info.adSourceName + "广告关闭");
                EventReporter.logNativeBannerEvent("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
            }
        };
        bannerView = new TPNativeBanner(mActivity);
        bannerView.setAdListener(listener);
        bannerView.setAutoDestroy(false);
        loadAd();
    }

    /**
     * Posts message 9201 only when the banner's own auto-refresh is off. The delay defaults to
     * 180000 ms; a nonzero configured RefreshTime counts as seconds, so 30 gives 30000 ms. A
     * missing AdObject, a missing config or a RefreshTime of 0 keeps the default.
     */
    private void scheduleRefresh() {
        if (!bannerView.isOpenAutoRefresh()) {
            int refreshTime = 180000;
            AdObject adObject = AdManager.getConfigAdManager().GetAdObjectByGroup(mGroup, mType);
            if (adObject != null && adObject.mAdConfigData != null && adObject.mAdConfigData.RefreshTime != 0) {
                refreshTime = adObject.mAdConfigData.RefreshTime * 1000;
            }
            // Delay auto refresh if TP native banner's own auto-refresh is not controlling timing.
            TradPlusAdManager.getInstance().sendDelayedMessage(9201, refreshTime);
        }
    }

    @Override
    public void showAd(String placeId) {
        // A banner that is already showing (status 2) ignores further show calls.
        if (mAdStatus == 2) {
            return;
        }
        // An empty id keeps the previous placement; if nothing was ever stored, the text "null" is
        // used for reporting.
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }
        if (StringUtil.isEmpty(mPlaceId)) {
            mPlaceId = "null";
        }
        EventReporter.logNativeBannerEvent("nf_tp_lib", "ad_request", mPlaceId, "", "");
        // Stays 1 when the ad is not ready, so onAdLoaded calls showAd again once the load
        // finishes.
        mAdStatus = 1;
        String scene = TradPlusAdManager.getInstance().getSceneText(mPlaceId);
        if (bannerView != null && !StringUtil.isEmpty(scene)) {
            bannerView.entryAdScenario(scene);
        }
        if (isReady(1, mPlaceId)) {
            mAdStatus = 2;
            refreshState = 2;
            if (mActivity != null && bannerView != null && container != null) {
                EventReporter.logNativeBannerEvent("nf_tp_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.setVisibility(View.VISIBLE);
                        Logger.log("nf_tp_lib", "AdNativeBanner showAd addView");
                        try {
                            // Removing first lets a repeated show add the same banner view again
                            // without a duplicate-parent failure.
                            container.removeView(bannerView);
                            container.addView(bannerView);
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                    }
                });

            }
            AdEventHelper.dispatchAdEvent(8, mType, mPlaceId, null, false);
        }
    }

    @Override
    public boolean isReady(int mode, String placeId) {
        // Ignores mode and placeId and reports only whether any load has succeeded.
        return mIsLoaded;
    }

    @Override
    public void loadAd() {
        // A load starts only when refreshState is 4 or 2, or bannerView is null. Otherwise a load
        // is already counted as outstanding, so only a refresh is scheduled.
        if (refreshState == 4 || bannerView == null || refreshState == 2) {
            if (refreshState != 4) {
                Logger.log("nf_tp_lib", "AdNativeBanner loadAd:" + refreshState);
            }
            if (mActivity == null || container == null) {
                return;
            }
            refreshState = 0;
            // A showing banner moves to 5, so the next onAdLoaded calls showAd again and the view
            // is re-added.
            if (mAdStatus == 2) {
                mAdStatus = 5;
            }

            EventReporter.logNativeBannerEvent("nf_tp_lib", "ad_load", "load", "", "");

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerView != null) {
                        Logger.log("nf_tp_lib", "AdNativeBanner 开始 loadAd: " + mUnitId);
                        bannerView.loadAd(mUnitId);
                    }
                }
            });
        } else {
            Logger.log("nf_tp_lib", "AdNativeBanner loadAd: 不用重新加载");
            scheduleRefresh();
        }
    }

    @Override
    public void closeAd() {
        Logger.debug("nf_tp_lib", "AdNativeBanner closeAd" + (mAdStatus == 2) + (mActivity != null && bannerView != null && container != null));
        // The view is removed and the close reported only when the banner is showing (2 or 5).
        // Status always ends at 3, which makes a later onAdLoaded stop the SDK refresh instead of
        // showing.
        if (mAdStatus == 2 || mAdStatus == 5) {
            if (mActivity != null && bannerView != null && container != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("nf_tp_lib", "AdNativeBanner closeAd removeView");
                        container.removeView(bannerView);
                        container.setVisibility(View.GONE);
                    }
                });
            }
            EventReporter.logNativeBannerEvent("nf_tp_lib", "ad_close", mPlaceId, "", "");
            AdEventHelper.dispatchAdEvent(15, mType, mPlaceId, null, false);
        }
        mAdStatus = 3;
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            container.setVisibility(View.GONE);
            Logger.log("nf_tp_lib", "AdNativeBanner onDestroy");
            if (container != null) {
                container.removeView(bannerView);
            }
            // Also detaches the banner from any other parent before it is destroyed. Clearing
            // container makes later loadAd calls return early.
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            container = null;
            bannerView.onDestroy();
            bannerView = null;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
