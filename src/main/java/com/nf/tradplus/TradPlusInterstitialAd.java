/*
 * Wraps a TradPlus TPInterstitial behind the AdInterface contract. initAd builds the SDK object
 * once, registers a show-lifecycle listener and a per-layer load listener, and starts a load. Each
 * layer that loads adds to a cache count kept per ad source, and each video error or close removes
 * from it. isReady combines status, new-user and cooldown checks with either the SDK's own
 * readiness or that count. showAd sets mAdStatus to 2 and posts the SDK show to the UI thread, and
 * a failed show ends in onAdFallback. The error and close paths both post message 9310 to
 * TradPlusAdManager, clear the lock-screen skip that showAd set, and call updateCd.
 */
package com.nf.tradplus;

import android.app.Activity;

import com.nf.ad.AdInterface;
import com.nf.notification.NFNotification;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import core.sdk.ad.AdManager;
import core.sdk.util.Logger;
import core.sdk.util.RemoteConfig;
import core.sdk.util.StringUtil;
import core.sdk.util.ToastUtil;
import nf.analytics.EventReporter;

public class TradPlusInterstitialAd extends AdInterface {

    public TradPlusInterstitialAd(Activity activity, String unitId) {
        super(activity, unitId);
        // mType is passed back as the first argument of the OnVideoAdReward calls and of most
        // dispatchAdEvent calls in this class.
        mType = 3;
    }

    /**
     * Null until initAd gets an activity, and null again after onDestroy, so each method tests it
     * before use.
     */
    private TPInterstitial interstitialAd;

    @Override
    public void initAd() {
        if (mIsInit) return;
        // The flag is set before the activity check and rolled back when there is no activity, so
        // initAd can be tried again later. After a successful call, later calls return at once.
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        interstitialAd = new TPInterstitial(mActivity, mUnitId, true);
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                // A failed playback is handled as a failed show: the source's cached layer is
                // dropped, the caller gets the fallback, and the manager message goes out with no
                // delay.
                OnAdShowFailed();
                removeCacheCount(tpAdInfo.adSourceId);
                Logger.warn("NFTradPlus AdInterstitial onAdVideoError: " + tpAdError.getErrorCode() + ",ErrorMsg" + tpAdError.getErrorMsg() + ";mLoadedCount=" + getCacheCount());
                onAdFallback();
                TradPlusAdManager.getInstance().sendDelayedMessage(9310, 0L);
                // showAd turned lock-screen skipping on, so every path that ends a show turns it
                // back off.
                AdManager.getAppManager().setSkipLockScreen(false);
                // Restarts the cooldown that checkCd tests in isReady.
                updateCd();
                EventReporter.logInterstitialEvent("nf_tp_lib","ad_sdk_imp_fail", mPlaceId, "", TradPlusAdManager.getInstance().getCodeText(tpAdError.getErrorCode()));
            }

            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                Logger.debug("nf_tp_lib", "AdInterstitial onAdLoaded: ");
                // Only logs, with "success" in place of the place id; readiness comes from
                // oneLayerLoaded, not from here.
                EventReporter.logInterstitialEvent("nf_tp_lib","ad_sdk_load_success", "success", "", "");
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                Logger.debug("nf_tp_lib", "AdInterstitial onAdClicked: " + "广告" + tpAdInfo.adSourceName + "被点击");
                EventReporter.logInterstitialEvent("nf_tp_lib","ad_sdk_clicked", mPlaceId, "", "");
                AdEventHelper.logAdEvent("interstitial_tap", tpAdInfo);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                OnAdImpression();
                Logger.debug("nf_tp_lib", "AdInterstitial onAdImpression: " + "广告" + tpAdInfo.adSourceName + "展示");
                // The tracker counter is stopped at impression and reset only when the ad closes.
                AdManager.getAdTracker().stopCounter();
                EventReporter.logInterstitialEvent("nf_tp_lib","ad_sdk_impression", mPlaceId, "", "");
                AdEventHelper.dispatchAdEvent(8, 3, mPlaceId, tpAdInfo, false);
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                Logger.debug("nf_tp_lib", "AdInterstitial onAdFailed: " );
                EventReporter.logInterstitialEvent("nf_tp_lib","ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getCodeText(tpAdError.getErrorCode()));
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                // Undoes the addCacheCount that oneLayerLoaded made for this source.
                removeCacheCount(tpAdInfo.adSourceId);
                Logger.info("NFTradPlus AdInterstitial onAdClosed: " + "广告" + tpAdInfo.adSourceName + "被关闭;mLoadedCount=" + getCacheCount());
                if (AdEventHelper.getAdListener()!=null){
                    // A normal close reports code 1 to the listener, while onAdFallback reports
                    // code 2 with the same message text.
                    AdEventHelper.getAdListener().OnVideoAdReward(
                            mType,1,mPlaceId,
                            mUnitId,"","it is not ready");
                }
                EventReporter.logInterstitialEvent("nf_tp_lib","ad_sdk_close", mPlaceId, "", "");
                AdEventHelper.dispatchAdEvent(15, mType, mPlaceId, tpAdInfo, true);
                // After a close the manager message is delayed by 2000 ms, against 0 ms after a
                // video error.
                TradPlusAdManager.getInstance().sendDelayedMessage(9310, 2000L);
                AdEventHelper.logAdEvent("interstitial_show", tpAdInfo);
                AdManager.getAppManager().setSkipLockScreen(false);
                AdManager.getAdTracker().resetCounter();
                updateCd();
                OnSDKClose();
            }
        });
        // The load starts only once the show listener is set, so its callbacks have somewhere to
        // go.
        loadAd();
        interstitialAd.setAllAdLoadListener(new LoadAdEveryLayerListener() {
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
                // This per-layer count is what isReady reads for every mode other than 1.
                addCacheCount(tpAdInfo.adSourceId);
                Logger.debug("nf_tp_lib", "AdInterstitial oneLayerLoaded: " + "广告" + tpAdInfo.adSourceName + " 加载成功;mLoadedCount=" + getCacheCount());
            }

            @Override
            public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdAllLoaded(boolean anyLoaded) {
                Logger.debug("nf_tp_lib", "AdInterstitial onAdAllLoaded: " + "该广告位下所有广告加载结束，是否有广告加载成功 ：" + anyLoaded);
            }
        });
    }

    @Override
    public boolean isReady(int mode, String placeId) {
        // These checks apply in every mode: a show in progress, a new user, or an active cooldown
        // each make the ad not ready.
        if (mAdStatus == 2 || checkNewUser() || !checkCd()) {
            return false;
        }
        // Past this point readiness also needs the SDK object, mAdStatus exactly 0, and loading
        // enabled in the manager.
        if (interstitialAd == null ||
                mAdStatus != 0 ||
                !TradPlusAdManager.getInstance().loadEnabled)
            return false;
        // Mode 1 asks the SDK; any other mode reports ad_check and trusts the layer count.
        if (mode == 1) {
            return interstitialAd.isReady();
        } else {
            EventReporter.logInterstitialEvent("nf_tp_lib","ad_check", mPlaceId, "", "");
            return getCacheCount() > 0;
        }
    }

    @Override
    public void loadAd() {
        if (interstitialAd != null)
            interstitialAd.loadAd();
    }

    @Override
    public void showAd(String placeId) {
        // An empty placeId keeps the previous mPlaceId. If that is empty as well, the literal
        // "null" is used so that events always carry a value.
        if (!placeId.isEmpty()) mPlaceId = placeId;
        if (StringUtil.isEmpty(mPlaceId)) mPlaceId = "null";
        try {
            if (mAdStatus == 2) {
                onAdFallback();
                return;
            }
            EventReporter.logInterstitialEvent("nf_tp_lib","ad_request", mPlaceId, "", "");
            // The scene is looked up from the raw placeId rather than mPlaceId, and the scenario
            // is entered before the readiness check, even when the show then falls back.
            String sceneName = TradPlusAdManager.getInstance().getSceneText(placeId);
            if (interstitialAd != null && !StringUtil.isEmpty(sceneName))
                interstitialAd.entryAdScenario(sceneName);
            // Mode 1 is used, so a show depends on the SDK's own isReady and not on the layer
            // count.
            if (mActivity == null || !isReady(1, mPlaceId)) {
                onAdFallback();
                return;
            }
            if (Logger.isDebug())
                ToastUtil.show(mActivity, RemoteConfig.getResString(R.string.tp_ad_showing));
            // The status is set before the UI post, so a second showAd arriving before the
            // callbacks falls back at the status check above.
            mAdStatus = 2;
            AdManager.getAppManager().setSkipLockScreen(true);
            EventReporter.logInterstitialEvent("nf_tp_lib","ad_show", mPlaceId, "", "");
            OnAdShowing();
            // The SDK show call is posted to the UI thread and skipped if onDestroy has cleared
            // interstitialAd by then. sceneName may be empty here.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null) interstitialAd.showAd(mActivity, sceneName);
                }
            });
        } catch (Exception e) {
            // Any exception is logged, pushed as a "postCatchedException" notification, and
            // reported through the fallback.
            Logger.error("nf_tp_lib", e.getMessage());
            NFNotification.Push("postCatchedException", "customize", e.getMessage());
            onAdFallback();
        }

    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
            // Clearing the field makes any show runnable that is still queued skip the SDK call.
            interstitialAd = null;
        }
    }

    // Reports that no ad could be shown for the current placement
    private void onAdFallback() {
        // The listener report is skipped when no listener is registered, but the event dispatch
        // and the debug toast still happen.
        if (AdEventHelper.getAdListener()!=null){
            AdEventHelper.getAdListener().OnVideoAdReward(mType,2,mPlaceId,
                    mUnitId,"","it is not ready");
        }
        AdEventHelper.dispatchAdEvent(2, mType, mPlaceId, null, true);
        if (Logger.isDebug()){
            ToastUtil.show(mActivity, RemoteConfig.getResString(R.string.tp_ad_not_ready));
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

}
