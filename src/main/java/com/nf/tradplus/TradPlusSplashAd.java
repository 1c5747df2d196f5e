/*
 * Wraps a TradPlus splash ad as type 7. initAd adds a hidden container to the activity, builds the
 * TPSplash with an orientation parameter and a listener, and starts the first load. Loading and
 * showing are posted to the UI thread. The listener sets mIsLoaded on success and loads again
 * after every close or failed load, so a fresh ad is requested each time. showAd needs a completed
 * load; it sets the app's skip-lock-screen flag and makes the container visible. That flag is
 * cleared on close or when the show cannot go ahead.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nf.ad.AdInterface;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import java.util.HashMap;
import java.util.Map;

import nf.analytics.EventReporter;
import core.sdk.ad.AdManager;
import core.sdk.util.Logger;
import core.sdk.util.RemoteConfig;

public class TradPlusSplashAd extends AdInterface {
    TPSplash splashAd;
    ViewGroup splashContainer;
    private boolean pendingShow = false;

    public TradPlusSplashAd(Activity activity, String unitId) {
        super(activity, unitId);
        mType = 7;
        mPlaceId = "Splash";
    }

    @Override
    public void initAd() {
        // The mIsInit guard makes initAd run once; it is reset when there is no activity, so a
        // later call can retry.
        if (mIsInit) return;
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        // When initAd runs on the UI thread, as it does from the manager's handler, runOnUiThread
        // runs this at once, so the container exists before the loadAd runnable posted at the end.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    View layout = LayoutInflater.from(mActivity).inflate(R.layout.tp_splash, null);
                    if (layout != null) {
                        mActivity.addContentView(layout, lp);
                        splashContainer = mActivity.findViewById(R.id.tp_splash_container);
                        // The container starts hidden; only showAd makes it visible.
                        splashContainer.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            splashAd = new TPSplash(mActivity, mUnitId);
            Map<String, Object> customParams = new HashMap<>();
            // Portrait sends 1, any other orientation sends 2.
            if(RemoteConfig.isPortrait()) {
                customParams.put("Admob_Direction", 1);
            } else {
                customParams.put("Admob_Direction", 2);
            }
            splashAd.setCustomParams(customParams);
            splashAd.setAdListener(new SplashAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    // showAd and every isReady mode other than 1 check this flag.
                    mIsLoaded = true;
                    Logger.debug(TradPlusAdManager.TAG, "AdSplash onAdLoaded: ");
                    EventReporter.logSplashEvent(TradPlusAdManager.TAG, "ad_sdk_load_success", mPlaceId, "", "");
                    AdEventHelper.logAdEvent("splash_loaded", tpAdInfo);
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    Logger.debug(TradPlusAdManager.TAG, "AdSplash onAdImpression: ");
                    EventReporter.logSplashEvent(TradPlusAdManager.TAG, "ad_sdk_impression", mPlaceId, "", "");
                    AdEventHelper.logAdEvent("splash_show", tpAdInfo);
                    // Status 8 with type 7 makes AdEventHelper report revenue for this impression.
                    AdEventHelper.dispatchAdEvent(8, mType, mPlaceId, tpAdInfo, false);
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    Logger.debug(TradPlusAdManager.TAG, "AdSplash onAdClicked: ");
                    EventReporter.logSplashEvent(TradPlusAdManager.TAG, "ad_sdk_clicked", mPlaceId, "", "");
                    AdEventHelper.logAdEvent("splash_tap", tpAdInfo);
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    Logger.debug(TradPlusAdManager.TAG, "AdSplash onAdClosed: ");
                    EventReporter.logSplashEvent(TradPlusAdManager.TAG, "ad_sdk_close", mPlaceId, "", "");
                    // Clears the flag that showAd set, starts the next load, and hides the
                    // container before reporting status 15.
                    AdManager.getAppManager().setSkipLockScreen(false);
                    loadAd();
                    splashContainer.setVisibility(View.GONE);
                    AdEventHelper.dispatchAdEvent(15, mType, mPlaceId, tpAdInfo, false);
                }

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    Logger.debug(TradPlusAdManager.TAG, "AdSplash onAdFailed: " + tpAdError.getErrorCode() + " / " + tpAdError.getErrorMsg());
                    EventReporter.logSplashEvent(TradPlusAdManager.TAG, "ad_sdk_load_fail", mPlaceId, "", TradPlusAdManager.getInstance().getCodeText(tpAdError.getErrorCode()));
                    // Each failure starts a new load straight away, with no delay between tries.
                    loadAd();
                }
            });
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        return isReady(1, "");
    }

    @Override
    public void loadAd() {
        // The flag is cleared before the load is posted, so showAd refuses until onAdLoaded sets
        // it again.
        mIsLoaded = false;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (splashAd != null) {
                            EventReporter.logSplashEvent(TradPlusAdManager.TAG, "ad_load", mPlaceId, "", "");
                            splashAd.loadAd(splashContainer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Afterwards splashAd is null, so loadAd and showAd do nothing and isReady returns false.
        // mIsInit stays true, so initAd does not rebuild them.
        if (splashContainer != null) {
            splashContainer.setVisibility(View.GONE);
            splashContainer = null;
        }
        if (splashAd != null) {
            splashAd.onDestroy();
            splashAd = null;
        }
    }

    @Override
    public void showAd(String placeId) {
        // The placement id is stored even when the show is refused, and later listener events
        // carry it.
        mPlaceId = placeId;
        if (mActivity != null) {
            EventReporter.logSplashEvent(TradPlusAdManager.TAG, "ad_request", mPlaceId, "", "");
            if (!mIsLoaded) {
                Logger.debug(TradPlusAdManager.TAG, "AdSplash onAdFailed: 还没加载成功");
                return;
            }
            // The global showing flag is set only once a load has succeeded. onAdClosed clears it,
            // or the runnable below when it cannot show.
            AdManager.getAppManager().setSkipLockScreen(true);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // SDK readiness is checked again on the UI thread because mIsLoaded alone
                        // may no longer match the SDK state.
                        if (splashAd != null && splashAd.isReady()) {
                            EventReporter.logSplashEvent(TradPlusAdManager.TAG, "ad_load", mPlaceId, "", "");
                            splashContainer.setVisibility(View.VISIBLE);
                            splashAd.showAd();
                        } else {
                            // No show means no onAdClosed, so the flag is cleared here.
                            AdManager.getAppManager().setSkipLockScreen(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdManager.getAppManager().setSkipLockScreen(false);
                    }
                }
            });
        }
    }

    @Override
    public boolean isReady(int mode, String placeId) {
        if (splashAd != null) {
            // Mode 1 asks the SDK directly, any other mode uses the cached load state
            if (mode == 1) {
                // Any mode other than 1, such as the manager's mode 2, returns the cached flag
                // instead.
                return splashAd.isReady();
            }
            return mIsLoaded;
        }
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
