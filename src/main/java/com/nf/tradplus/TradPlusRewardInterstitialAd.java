/*
 * Wraps one TPReward object from the TradPlus SDK as a rewarded interstitial slot behind the
 * AdInterface contract. initAd builds the SDK object and attaches two listeners. The first handles
 * playback and results. The second handles per-layer loading and feeds the inherited per-source
 * cache count. showAd stores mPlaceId, and every later playback callback reports against it.
 * onAdReward sets the rewarded flag, and onAdClosed reads it, turns it into a result code for the
 * app listener, then clears it. initAd does not start a load here, so nothing is fetched until
 * loadAd is called after initAd.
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

public class TradPlusRewardInterstitialAd extends AdInterface {
    /**
     * Set only by onAdReward and cleared at the end of onAdClosed, so a reward from one show never
     * carries into the next; it picks result code 1 or 4 when the ad closes.
     */
    private boolean rewarded;
    /**
     * Null before initAd succeeds and again after onDestroy. loadAd, isReady, showAd and the
     * posted UI-thread show each check it for null before use.
     */
    private TPReward rewardAd;

    public TradPlusRewardInterstitialAd(Activity activity, String unitId) {
        super(activity, unitId);
        this.rewardAd = null;
        this.rewarded = false;
        // mType 12 is passed with every result and dispatched event from this class; the reward
        // video slot uses 4 instead.
        this.mType = 12;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Clearing rewardAd turns loadAd, mode-1 isReady and any show still queued on the UI
        // thread into no-ops. mIsInit stays true, so initAd will not build a new SDK object
        // afterwards.
        if (this.rewardAd != null) {
            this.rewardAd.onDestroy();
            this.rewardAd = null;
        }
    }

    @Override
    public void initAd() {
        // mIsInit is set before any work, so a second call returns at once. It is put back to
        // false only when there is no activity, which lets a later call try again.
        if (!this.mIsInit) {
            this.mIsInit = true;
            if (this.mActivity == null) {
                this.mIsInit = false;
                return;
            }
            try {
                this.rewardAd = new TPReward(this.mActivity, this.mUnitId, true);
                // Playback callbacks read mPlaceId as it stood at the last showAd call, not at
                // load time.
                this.rewardAd.setAdListener(new RewardAdListener() {

                    @Override
                    public void onAdLoaded(TPAdInfo tpAdInfo) {
                        Logger.log("nf_tp_lib", "AdRewardInt onAdLoaded: 广告加载成功");
                        // Load results carry the literal success or fail in the placement slot,
                        // because they are not tied to a showAd call.
                        EventReporter.logRewardInterstitialEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                    }

                    @Override
                    public void onAdVideoStart(TPAdInfo tpAdInfo) {
                    }

                    @Override
                    public void onAdClicked(TPAdInfo tpAdInfo) {
                        Logger.log("nf_tp_lib", "AdRewardInt onAdClicked: 广告" + tpAdInfo.adSourceName + "被点击");
                        EventReporter.logRewardInterstitialEvent("nf_tp_lib", "ad_sdk_clicked", TradPlusRewardInterstitialAd.this.mPlaceId, "", "");
                        AdEventHelper.logAdEvent("video_tap", tpAdInfo);
                    }

                    @Override
                    public void onAdImpression(TPAdInfo tpAdInfo) {
                        // An impression clears the tracker counter and turns off the manager's
                        // loadEnabled flag; onAdClosed later resets that counter and schedules the
                        // manager's delayed message.
                        TradPlusRewardInterstitialAd.this.OnAdImpression();
                        AdManager.getAdTracker().clearCounter();
                        TradPlusAdManager.getInstance().loadEnabled = false;
                        Logger.log("nf_tp_lib", "AdRewardInt onAdImpression: 广告" + tpAdInfo.adSourceName + "展示");
                        EventReporter.logRewardInterstitialEvent("nf_tp_lib", "ad_sdk_impression", TradPlusRewardInterstitialAd.this.mPlaceId, "", "");
                        AdEventHelper.dispatchAdEvent(8, TradPlusRewardInterstitialAd.this.mType, TradPlusRewardInterstitialAd.this.mPlaceId, tpAdInfo, false);
                    }

                    @Override
                    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                        // A playback error undoes this source's cached load, reports code 2 and a
                        // failure toast through handleShowFailure, and clears the skip-lock-screen
                        // flag that showAd set. Only Error subclasses are caught around these
                        // steps.
                        TradPlusRewardInterstitialAd.this.OnAdShowFailed();
                        try {
                            TradPlusRewardInterstitialAd.this.removeCacheCount(tpAdInfo.adSourceId);
                            AdEventHelper.dispatchAdEvent(2, TradPlusRewardInterstitialAd.this.mType, TradPlusRewardInterstitialAd.this.mPlaceId, null, false);
                            TradPlusRewardInterstitialAd.this.handleShowFailure();
                            AdManager.getAppManager().setSkipLockScreen(false);
                            Logger.log("NFTradPlus AdRewardInt onAdVideoError: " + tpAdError.getErrorCode() + ",ErrorMsg" + tpAdError.getErrorMsg() + ";mLoadedCount=" + TradPlusRewardInterstitialAd.this.getCacheCount());
                            EventReporter.logRewardInterstitialEvent("nf_tp_lib", "ad_sdk_imp_fail", TradPlusRewardInterstitialAd.this.mPlaceId, "", TradPlusAdManager.getInstance().getCodeText(tpAdError.getErrorCode()));
                        } catch (Error unused) {
                        }
                    }

                    @Override
                    public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                        Logger.log("nf_tp_lib", "AdRewardInt onAdVideoEnd: 广告" + tpAdInfo.adSourceName);
                        EventReporter.logRewardInterstitialEvent("nf_tp_lib", "ad_sdk_video_end", TradPlusRewardInterstitialAd.this.mPlaceId, "", "");
                    }

                    @Override
                    public void onAdReward(TPAdInfo tpAdInfo) {
                        Logger.log("nf_tp_lib", "AdRewardInt onAdReward: 奖励项目：" + tpAdInfo.rewardName + " ， 奖励数量：" + tpAdInfo.rewardNumber);
                        // Only records the reward; the app is told about it when the ad closes, in
                        // onAdClosed.
                        TradPlusRewardInterstitialAd.this.rewarded = true;
                        EventReporter.logRewardInterstitialEvent("nf_tp_lib", "ad_sdk_reward", TradPlusRewardInterstitialAd.this.mPlaceId, "", "");
                    }

                    @Override
                    public void onAdClosed(TPAdInfo tpAdInfo) {
                        int code;
                        // Undoes the addCacheCount made when this source's layer loaded, so
                        // cache-mode isReady reflects what is left after this show.
                        TradPlusRewardInterstitialAd.this.removeCacheCount(tpAdInfo.adSourceId);
                        Logger.log("nf_tp_lib", "AdRewardInt onAdClosed: 广告" + tpAdInfo.adSourceName + "被关闭；mLoadedCount=" + TradPlusRewardInterstitialAd.this.getCacheCount());
                        // The result is sent only when an app listener is set. It gets code 1 if
                        // onAdReward fired during this show and code 4 if it did not, and the same
                        // code is dispatched as an event. With no listener, neither the result nor
                        // the dispatch happens.
                        if (AdEventHelper.getAdListener() != null) {
                            if (TradPlusRewardInterstitialAd.this.rewarded) {
                                code = 1;
                                AdEventHelper.getAdListener().OnVideoAdReward(TradPlusRewardInterstitialAd.this.mType, code, TradPlusRewardInterstitialAd.this.mPlaceId, TradPlusRewardInterstitialAd.this.mUnitId, "", "");
                            } else {
                                code = 4;
                                AdEventHelper.getAdListener().OnVideoAdReward(TradPlusRewardInterstitialAd.this.mType, code, TradPlusRewardInterstitialAd.this.mPlaceId, TradPlusRewardInterstitialAd.this.mUnitId, "", "");
                            }
                            AdEventHelper.dispatchAdEvent(code, TradPlusRewardInterstitialAd.this.mType, TradPlusRewardInterstitialAd.this.mPlaceId, tpAdInfo, true);
                        }
                        EventReporter.logRewardInterstitialEvent("nf_tp_lib", "ad_sdk_close", TradPlusRewardInterstitialAd.this.mPlaceId, "", "");
                        // Reset after use so the next show starts unrewarded, whether or not a
                        // listener was present.
                        TradPlusRewardInterstitialAd.this.rewarded = false;
                        AdEventHelper.logAdEvent("video_show", tpAdInfo);
                        // Cleanup runs in this order: schedule the manager message, reset the
                        // tracker counter, clear skip-lock-screen, and call OnSDKClose last.
                        TradPlusAdManager.getInstance().sendDelayedMessage(9320, 2000);
                        AdManager.getAdTracker().resetCounter();
                        AdManager.getAppManager().setSkipLockScreen(false);
                        TradPlusRewardInterstitialAd.this.OnSDKClose();
                    }

                    @Override
                    public void onAdFailed(TPAdError tpAdError) {
                        Logger.log("nf_tp_lib", "AdRewardInt onAdFailed: ");
                        EventReporter.logRewardInterstitialEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getCodeText(tpAdError.getErrorCode()));
                    }
                });
                // Only oneLayerLoaded changes state here; the other callbacks log or do nothing.
                this.rewardAd.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                    @Override
                    public void onAdStartLoad(String unitId) {
                    }

                    @Override
                    public void onAdAllLoaded(boolean anyLoaded) {
                        Logger.log("nf_tp_lib", "AdRewardInt onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：" + anyLoaded);
                    }

                    @Override
                    public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                    }

                    @Override
                    public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                        // Pairs with removeCacheCount. isReady with any mode other than 1 returns
                        // true while this count is above 0.
                        TradPlusRewardInterstitialAd.this.addCacheCount(tpAdInfo.adSourceId);
                        Logger.log("nf_tp_lib", "AdRewardInt oneLayerLoaded:  广告" + tpAdInfo.adSourceName + " 加载成功 mLoadedCount=" + TradPlusRewardInterstitialAd.this.getCacheCount());
                    }

                    @Override
                    public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                        Logger.error("nf_tp_lib", "AdRewardInt oneLayerLoadFailed:  广告" + tpAdInfo.adSourceName + " 加载失败，code :: " + tpAdError.getErrorCode() + " , Msg :: " + tpAdError.getErrorMsg());
                    }

                    @Override
                    public void onBiddingStart(TPAdInfo tpAdInfo) {
                    }

                    @Override
                    public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    }
                });
            } catch (Exception e) {
                // A setup failure is only printed. mIsInit stays true and rewardAd may still be
                // null, so loadAd then does nothing and showAd reports failure through isReady
                // returning false.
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
            EventReporter.logRewardInterstitialEvent("nf_tp_lib", "ad_check", this.mPlaceId, "", "");
            if (getCacheCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadAd() {
        // Does nothing before initAd or after onDestroy. Load results arrive later through the two
        // listeners set in initAd.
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
            EventReporter.logRewardInterstitialEvent("nf_tp_lib", "ad_request", this.mPlaceId, "", "");
            // The scene looked up for this placement is registered with entryAdScenario before the
            // readiness check and passed again to the SDK show; an empty scene skips the
            // registration.
            final String sceneText = TradPlusAdManager.getInstance().getSceneText(placeId);
            if (this.rewardAd != null && !StringUtil.isEmpty(sceneText)) {
                this.rewardAd.entryAdScenario(sceneText);
            }
            // Readiness is asked of the SDK itself (mode 1), not of the cache count, so the
            // ad_check event is not logged on this path.
            if (isReady(1, this.mPlaceId)) {
                // The showing flag and OnAdShowing are set before the SDK show runs. That show is
                // posted to the UI thread and reads rewardAd only when it runs, skipping the show
                // if onDestroy has cleared it by then.
                AdManager.getAppManager().setSkipLockScreen(true);
                EventReporter.logRewardInterstitialEvent("nf_tp_lib", "ad_show", this.mPlaceId, "", "");
                OnAdShowing();
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TradPlusRewardInterstitialAd.this.rewardAd != null) {
                            TradPlusRewardInterstitialAd.this.rewardAd.showAd(TradPlusRewardInterstitialAd.this.mActivity, sceneText);
                        }
                    }
                });
                return;
            }
            // The ad is not ready. Failure goes to the listener with ad_request logged but no
            // ad_show.
            handleShowFailure();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from any step above, including posting to the UI thread, also ends in a
            // failure report.
            handleShowFailure();
        }
    }

    // Reports a failed show to the listener; shows a toast in debug mode.
    private void handleShowFailure() {
        // Code 2 goes to the listener only when one is set, but the dispatch below runs either
        // way. onAdClosed, by contrast, skips its dispatch with no listener.
        if (AdEventHelper.getAdListener() != null) {
            AdEventHelper.getAdListener().OnVideoAdReward(this.mType, 2, this.mPlaceId, this.mUnitId, "", "");
        }
        AdEventHelper.dispatchAdEvent(2, this.mType, this.mPlaceId, null, true);
        // The toast appears only in debug builds; release users get no visible notice from this
        // method.
        if (Logger.isDebug()) {
            ToastUtil.show(this.mActivity, RemoteConfig.getResString(R.string.ad_show_failed_tip));
        }
    }
}
