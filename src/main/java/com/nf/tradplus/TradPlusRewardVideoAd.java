/*
 * Wraps one TPReward object from the TradPlus SDK as a rewarded video slot behind the AdInterface
 * contract. initAd builds the SDK object, attaches a playback listener and a per-layer load
 * listener, and then starts the first load itself. Layer loads and closes move the inherited
 * per-source cache count up and down, which cache-mode isReady reads. showAd stores mPlaceId for
 * all later playback events, and the rewarded flag set during a show becomes result code 1 or 4
 * when the ad closes. Events go through logRewardEvent, which keeps them apart from the
 * interstitial variant.
 */
package com.nf.tradplus;

import android.app.Activity;

import com.nf.ad.AdInterface;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;
import core.sdk.ad.AdManager;
import core.sdk.util.Logger;
import core.sdk.util.ToastUtil;
import core.sdk.util.RemoteConfig;
import core.sdk.util.StringUtil;
import nf.analytics.EventReporter;

public class TradPlusRewardVideoAd extends AdInterface {
    /**
     * True only between onAdReward and the end of onAdClosed for the same show; it decides the
     * result code sent on close.
     */
    private boolean rewarded;
    /**
     * Null before initAd succeeds and after onDestroy. loadAd, isReady, showAd and the queued
     * UI-thread show each check it for null first.
     */
    private TPReward rewardAd;

    public TradPlusRewardVideoAd(Activity activity, String unitId) {
        super(activity, unitId);
        this.rewardAd = null;
        this.rewarded = false;
        // mType 4 is attached to every result and dispatched event from this slot.
        this.mType = 4;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Nulling rewardAd makes later loads, mode-1 readiness checks and queued shows do nothing.
        // mIsInit is left true, so initAd cannot recreate the object.
        if (this.rewardAd != null) {
            this.rewardAd.onDestroy();
            this.rewardAd = null;
        }
    }

    @Override
    public void initAd() {
        // Setting mIsInit first makes repeat calls return immediately. It is reset only when there
        // is no activity, so a later call can retry.
        if (!this.mIsInit) {
            this.mIsInit = true;
            if (this.mActivity == null) {
                this.mIsInit = false;
                return;
            }
            try {
                this.rewardAd = new TPReward(this.mActivity, this.mUnitId, true);
                // Playback callbacks use mPlaceId from the most recent showAd call.
                this.rewardAd.setAdListener(new RewardAdListener() {

                    @Override
                    public void onAdLoaded(TPAdInfo tpAdInfo) {
                        Logger.log("nf_tp_lib", "AdReward onAdLoaded: 广告加载成功");
                        // Load events log the literal success or fail where show events log the
                        // placement.
                        EventReporter.logRewardEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                    }

                    @Override
                    public void onAdVideoStart(TPAdInfo tpAdInfo) {
                    }

                    @Override
                    public void onAdClicked(TPAdInfo tpAdInfo) {
                        Logger.log("nf_tp_lib", "AdReward onAdClicked: 广告" + tpAdInfo.adSourceName + "被点击");
                        EventReporter.logRewardEvent("nf_tp_lib", "ad_sdk_clicked", TradPlusRewardVideoAd.this.mPlaceId, "", "");
                        AdEventHelper.logAdEvent("video_tap", tpAdInfo);
                    }

                    @Override
                    public void onAdImpression(TPAdInfo tpAdInfo) {
                        // An impression clears the tracker counter and disables the manager's
                        // loadEnabled flag; the close path resets the counter and schedules the
                        // manager's delayed message.
                        TradPlusRewardVideoAd.this.OnAdImpression();
                        AdManager.getAdTracker().clearCounter();
                        TradPlusAdManager.getInstance().loadEnabled = false;
                        Logger.log("nf_tp_lib", "AdReward onAdImpression: 广告" + tpAdInfo.adSourceName + "展示");
                        EventReporter.logRewardEvent("nf_tp_lib", "ad_sdk_impression", TradPlusRewardVideoAd.this.mPlaceId, "", "");
                        AdEventHelper.dispatchAdEvent(8, TradPlusRewardVideoAd.this.mType, TradPlusRewardVideoAd.this.mPlaceId, tpAdInfo, false);
                    }

                    @Override
                    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                        // A playback error removes this source's cached load, reports code 2 via
                        // handleShowFailure and clears skip-lock-screen. It logs only to the plain
                        // log, with no ad_sdk_imp_fail event. Only Error subclasses are caught.
                        TradPlusRewardVideoAd.this.OnAdShowFailed();
                        try {
                            TradPlusRewardVideoAd.this.removeCacheCount(tpAdInfo.adSourceId);
                            TradPlusRewardVideoAd.this.handleShowFailure();
                            AdManager.getAppManager().setSkipLockScreen(false);
                            Logger.log("NFTradPlus AdReward onAdVideoError: " + tpAdError.getErrorCode() + ",ErrorMsg" + tpAdError.getErrorMsg() + ";mLoadedCount=" + TradPlusRewardVideoAd.this.getCacheCount());
                        } catch (Error unused) {
                        }
                    }

                    @Override
                    public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                        Logger.log("nf_tp_lib", "AdReward onAdVideoEnd: 广告" + tpAdInfo.adSourceName);
                        EventReporter.logRewardEvent("nf_tp_lib", "ad_sdk_video_end", TradPlusRewardVideoAd.this.mPlaceId, "", "");
                    }

                    @Override
                    public void onAdReward(TPAdInfo tpAdInfo) {
                        Logger.log("nf_tp_lib", "AdReward onAdReward: 奖励项目：" + tpAdInfo.rewardName + " ， 奖励数量：" + tpAdInfo.rewardNumber);
                        // The reward is only noted here; onAdClosed passes it on to the app.
                        TradPlusRewardVideoAd.this.rewarded = true;
                        EventReporter.logRewardEvent("nf_tp_lib", "ad_sdk_reward", TradPlusRewardVideoAd.this.mPlaceId, "", "");
                    }

                    @Override
                    public void onAdClosed(TPAdInfo tpAdInfo) {
                        int code;
                        // Reverses the addCacheCount from this source's layer load, so cache-mode
                        // isReady sees one ad fewer.
                        TradPlusRewardVideoAd.this.removeCacheCount(tpAdInfo.adSourceId);
                        Logger.log("nf_tp_lib", "AdReward onAdClosed: 广告" + tpAdInfo.adSourceName + "被关闭；mLoadedCount=" + TradPlusRewardVideoAd.this.getCacheCount());
                        // With a listener set, it receives code 1 if a reward fired during this
                        // show and code 4 if not, and that code is also dispatched. Without a
                        // listener, both are skipped.
                        if (AdEventHelper.getAdListener() != null) {
                            if (TradPlusRewardVideoAd.this.rewarded) {
                                code = 1;
                                AdEventHelper.getAdListener().OnVideoAdReward(TradPlusRewardVideoAd.this.mType, code, TradPlusRewardVideoAd.this.mPlaceId, TradPlusRewardVideoAd.this.mUnitId, "", "");
                            } else {
                                code = 4;
                                AdEventHelper.getAdListener().OnVideoAdReward(TradPlusRewardVideoAd.this.mType, code, TradPlusRewardVideoAd.this.mPlaceId, TradPlusRewardVideoAd.this.mUnitId, "", "");
                            }
                            AdEventHelper.dispatchAdEvent(code, TradPlusRewardVideoAd.this.mType, TradPlusRewardVideoAd.this.mPlaceId, tpAdInfo, true);
                        }
                        EventReporter.logRewardEvent("nf_tp_lib", "ad_sdk_close", TradPlusRewardVideoAd.this.mPlaceId, "", "");
                        // Cleared so the next show starts without a reward.
                        TradPlusRewardVideoAd.this.rewarded = false;
                        AdEventHelper.logAdEvent("video_show", tpAdInfo);
                        // Cleanup order: schedule the manager message, reset the tracker counter,
                        // clear skip-lock-screen, and call OnSDKClose last.
                        TradPlusAdManager.getInstance().sendDelayedMessage(9320, 2000);
                        AdManager.getAdTracker().resetCounter();
                        AdManager.getAppManager().setSkipLockScreen(false);
                        TradPlusRewardVideoAd.this.OnSDKClose();
                    }

                    @Override
                    public void onAdFailed(TPAdError tpAdError) {
                        Logger.log("nf_tp_lib", "AdReward onAdFailed: ");
                        EventReporter.logRewardEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getCodeText(tpAdError.getErrorCode()));
                    }
                });
                // Only oneLayerLoaded changes state among these callbacks.
                this.rewardAd.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                    @Override
                    public void onAdStartLoad(String unitId) {
                    }

                    @Override
                    public void onAdAllLoaded(boolean anyLoaded) {
                        Logger.log("nf_tp_lib", "AdReward onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：" + anyLoaded);
                    }

                    @Override
                    public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                    }

                    @Override
                    public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                        // Pairs with removeCacheCount. isReady with any mode other than 1 returns
                        // true while this count is above 0.
                        TradPlusRewardVideoAd.this.addCacheCount(tpAdInfo.adSourceId);
                        Logger.log("nf_tp_lib", "AdReward oneLayerLoaded:  广告" + tpAdInfo.adSourceName + " 加载成功 mLoadedCount=" + TradPlusRewardVideoAd.this.getCacheCount());
                    }

                    @Override
                    public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                        Logger.log("nf_tp_lib", "AdReward oneLayerLoadFailed:  广告" + tpAdInfo.adSourceName + " 加载失败，code :: " + tpAdError.getErrorCode() + " , Msg :: " + tpAdError.getErrorMsg());
                    }

                    @Override
                    public void onBiddingStart(TPAdInfo tpAdInfo) {
                    }

                    @Override
                    public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    }
                });
                // The first load starts as soon as both listeners are attached, so the cache count
                // and SDK readiness can fill without a separate loadAd call.
                loadAd();
            } catch (Exception e) {
                // A failure here is only printed; rewardAd may stay null, and then showAd reports
                // failure.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isReady(int mode, String placeId) {
        // With mode 1 the SDK is asked directly, and a null rewardAd gives false. Any other mode
        // only checks the cache count and logs ad_check. placeId is never read.
        if (mode == 1) {
            if (this.rewardAd != null) {
                return this.rewardAd.isReady();
            }
        } else {
            EventReporter.logRewardEvent("nf_tp_lib", "ad_check", this.mPlaceId, "", "");
            if (getCacheCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadAd() {
        // Safe to call repeatedly; results arrive through the listeners attached in initAd.
        if (this.rewardAd != null) {
            this.rewardAd.loadAd();
        }
    }

    @Override
    public void showAd(String placeId) {
        try {
            // An empty id becomes the literal "null", so every event below has a placement. The
            // scene lookup still uses the raw placeId.
            this.mPlaceId = placeId;
            if (StringUtil.isEmpty(this.mPlaceId)) {
                this.mPlaceId = "null";
            }
            EventReporter.logRewardEvent("nf_tp_lib", "ad_request", this.mPlaceId, "", "");
            // The scene for this placement, when non-empty, is registered before the readiness
            // check and also handed to the SDK show call.
            final String sceneText = TradPlusAdManager.getInstance().getSceneText(placeId);
            if (this.rewardAd != null && !StringUtil.isEmpty(sceneText)) {
                this.rewardAd.entryAdScenario(sceneText);
            }
            // Mode 1 asks the SDK directly, bypassing the cache count and the ad_check event.
            if (isReady(1, this.mPlaceId)) {
                // The showing flag and OnAdShowing are set before the SDK show runs. That show is
                // posted to the UI thread and reads rewardAd only when it runs, skipping the show
                // if onDestroy has cleared it by then.
                AdManager.getAppManager().setSkipLockScreen(true);
                EventReporter.logRewardEvent("nf_tp_lib", "ad_show", this.mPlaceId, "", "");
                OnAdShowing();
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TradPlusRewardVideoAd.this.rewardAd != null) {
                            TradPlusRewardVideoAd.this.rewardAd.showAd(TradPlusRewardVideoAd.this.mActivity, sceneText);
                        }
                    }
                });
                return;
            }
            // The ad is not ready, so ad_request is logged without ad_show and the failure is
            // reported.
            handleShowFailure();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception in any step above, including posting the show, ends in the same failure
            // report.
            handleShowFailure();
        }
    }

    // Reports a failed show to the listener; shows a toast in debug mode.
    private void handleShowFailure() {
        // Code 2 reaches the listener only when one is set, while the dispatch below always runs.
        if (AdEventHelper.getAdListener() != null) {
            AdEventHelper.getAdListener().OnVideoAdReward(this.mType, 2, this.mPlaceId, this.mUnitId, "", "");
        }
        AdEventHelper.dispatchAdEvent(2, this.mType, this.mPlaceId, null, true);
        // The failure toast is shown only in debug builds.
        if (Logger.isDebug()) {
            ToastUtil.show(this.mActivity, RemoteConfig.getResString(R.string.ad_show_failed_tip));
        }
    }
}
