/*
 * Shows a TradPlus native ad as an interstitial inside a full-screen root view. initAd finds the
 * root and the inner container, applies remotely configured margins and the close button on the UI
 * thread, then creates a TPNative with a listener and starts a load. showAd checks the status and
 * the SDK's readiness, renders the ad into the inner container with the interstitial layout and
 * makes the root visible. closeAd clears and hides the views, then starts the next load. Every
 * refused or failed show goes through notifyShowFailed.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nf.ad.AdInterface;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;
import core.sdk.util.DensityUtils;
import core.sdk.util.Logger;
import core.sdk.util.RemoteConfig;
import core.sdk.util.StringUtil;
import core.sdk.util.ToastUtil;
import nf.analytics.EventReporter;

public class NativeInterstitialAd extends AdInterface {

    TPNative nativeAd;
    ViewGroup container;
    /**
     * The last screen offset applied to the root view; both start at 0.
     */
    int offsetX;
    int offsetY;
    /**
     * The inner view the ad is rendered into; container is the root that is shown and hidden.
     */
    ViewGroup nativeContainer;
    private NativeAdListener listener;

    public NativeInterstitialAd(Activity activity, String unitId, int type) {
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
        this.container = mActivity.findViewById(R.id.native_interstitial_root);
        this.nativeContainer = mActivity.findViewById(R.id.native_interstitial_container);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Margins are applied before the root is hidden; both steps touch views, so they
                // run on the UI thread.
                applyLayout();
                container.setVisibility(View.GONE);
            }
        });
        // Exceptions from creating the TPNative, wiring its listeners or starting the load are
        // only printed; initAd still counts as done.
        try {
            nativeAd = new TPNative(mActivity, mUnitId);

            listener = new NativeAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo info, TPBaseAd ad) {
                    Logger.log("nf_tp_lib", "TPNativeInt onAdLoaded: " + info.adSourceName + "加载成功");
                    // Unlike the banner, a load result only produces log and report calls;
                    // readiness is read from nativeAd at show time.
                    EventReporter.logNativeInterstitialEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                }

                @Override
                public void onAdLoadFailed(TPAdError error) {
                    Logger.log("nf_tp_lib", "TPNativeInt onAdLoadFailed: 加载失败，code :" + error.getErrorCode() + ", msg : " + error.getErrorMsg());
                    EventReporter.logNativeInterstitialEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getCodeText(error.getErrorCode()));
                }

                @Override
                public void onAdClicked(TPAdInfo info) {
                    Logger.log("nf_tp_lib", "TPNativeInt onAdClicked: " + info.adSourceName + "被点击了");
                    EventReporter.logNativeInterstitialEvent("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");

                    AdEventHelper.logAdEvent("native_interstitial_tap", info);

                }

                @Override
                public void onAdImpression(TPAdInfo info) {
                    Logger.log("nf_tp_lib", "TPNativeInt onAdImpression: " + info.adSourceName + "展示了");
                    EventReporter.logNativeInterstitialEvent("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                    AdEventHelper.logAdEvent("native_interstitial_show", info);
                }

                @Override
                public void onAdClosed(TPAdInfo info) {
                    // removeCacheCount receives the closing source's id before the close is
                    // logged.
                    removeCacheCount(info.adSourceId);
                    Logger.log("nf_tp_lib", "TPNativeInt onAdClosed: " + info.adSourceName + "广告关闭");
                    EventReporter.logNativeInterstitialEvent("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
                }

                @Override
                public void onAdShowFailed(TPAdError error, TPAdInfo info) {
                    Logger.log("nf_tp_lib", "TPNativeInt onAdShowFailed: 展示失败，code :" + error.getErrorCode() + ", msg : " + error.getErrorMsg());
                    EventReporter.logNativeInterstitialEvent("nf_tp_lib", "ad_sdk_imp_fail", "fail", "", TradPlusAdManager.getInstance().getCodeText(error.getErrorCode()));
                }
            };
            nativeAd.setAdListener(listener);
            // All layer and bidding callbacks are empty, so none of those events changes state
            // here.
            nativeAd.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                @Override
                public void onAdAllLoaded(boolean anyLoaded) {

                }

                @Override
                public void oneLayerLoadStart(TPAdInfo tpAdInfo) {

                }

                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo) {

                }

                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {

                }

                @Override
                public void onAdStartLoad(String unitId) {

                }

                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {

                }

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo) {

                }
            });
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void applyLayout() {
        // The array is read as left, top, right and bottom in dp, the setMargins order, and
        // converted to pixels in place before use.
        int[] margins = RemoteConfig.getIntArray(R.array.native_interstitial_margins);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nativeContainer.getLayoutParams();
        for (int i = 0; i < margins.length; i++) {
            margins[i] = DensityUtils.dpToPx(mActivity, margins[i]);
        }
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        TextView closeView = container.findViewById(R.id.native_interstitial_close);
        ViewGroup.MarginLayoutParams closeParams = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
        // With left and right margins set, the close button is raised by half its height above the
        // inner box's top edge and drawn white. For example, a top margin of 40 px and a button
        // height of 30 px give a top margin of 25 px. Otherwise it sits half its height from the
        // root's top and is drawn light gray.
        if (margins[0] != 0 && margins[2] != 0) {
            closeParams.topMargin = margins[1] - (closeParams.height / 2);
            closeParams.rightMargin = margins[2] - closeParams.width * 2;
            closeView.setTextColor(Color.WHITE);
        } else {
            closeParams.topMargin = closeParams.height / 2;
            closeView.setTextColor(Color.LTGRAY);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button leads to closeAd, which hides the views and loads the next ad.
                closeAd();
            }
        });
    }

    // Reports the failed show and, in debug mode, shows a toast.
    private void notifyShowFailed() {
        // Every refused or failed show reports event 2 with the flag true. The not-ready toast
        // appears only in debug mode.
        AdEventHelper.dispatchAdEvent(2, mType, mPlaceId, null, true);
        if (Logger.isDebug()) {
            ToastUtil.show(mActivity, RemoteConfig.getResString(R.string.native_interstitial_not_ready));
        }
    }

    @Override
    public void showAd(String pPlaceId, int pOffSetX, int pOffSetY) {
        // The root moves only when the offset changes. Because the fields start at 0, a first call
        // with (0, 0) leaves its position alone.
        if (offsetX != pOffSetX || offsetY != pOffSetY) {
            offsetX = pOffSetX;
            offsetY = pOffSetY;
            container.setX(offsetX);
            container.setY(offsetY);
        }
        showAd(pPlaceId);
    }

    @Override
    public void showAd(String pPlaceId) {
        try {
            // Unlike the banner, the given id always replaces mPlaceId; an empty id becomes the
            // text "null".
            mPlaceId = pPlaceId;
            if (StringUtil.isEmpty(mPlaceId)){
                mPlaceId = "null";
            }
            // A second show while one is on screen (status 2) is reported as a failure, not
            // ignored.
            if (mAdStatus == 2) {
                notifyShowFailed();
                return;
            }
            EventReporter.logNativeInterstitialEvent("nf_tp_lib", "ad_request", mPlaceId, "", "");
            // The scene lookup uses the raw id passed in, not the "null" substitute.
            String scene = TradPlusAdManager.getInstance().getSceneText(pPlaceId);
            if (nativeAd != null&&!StringUtil.isEmpty(scene)) {
                nativeAd.entryAdScenario(scene);
            }
            // Readiness comes straight from nativeAd. Any exception from this point on, a null
            // nativeAd included, is caught below and reported as a failed show.
            if (isReady()) {
                if (container == null) {
                    notifyShowFailed();
                    return;
                }

                EventReporter.logNativeInterstitialEvent("nf_tp_lib", "ad_show", mPlaceId, "", "");

                // Status 2 is set before the show is posted, so a second showAd is refused by
                // the check above even before this show runs on the UI thread.
                mAdStatus = 2;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("nf_tp_lib", "TPNativeInt 开始展示广告");
                        // Renders the loaded ad into the inner container using the interstitial
                        // layout, then reveals the root.
                        nativeAd.showAd(nativeContainer, R.layout.native_interstitial_ad);
                        container.setVisibility(View.VISIBLE);
                    }
                });

            } else {//显示hint接口
                notifyShowFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyShowFailed();
        }
    }

    @Override
    public boolean isReady() {
        return nativeAd.isReady();
    }


    @Override
    public void loadAd() {
        // Loading needs both the ad object and the root view. The SDK load is posted to the UI
        // thread and checks nativeAd again there.
        if (nativeAd != null) {
            Logger.log("nf_tp_lib", "TPNativeInt onAdLoaded: " + "开始加载TPNativeInt");
            if (mActivity == null || container == null) {
                return;
            }

            EventReporter.logNativeInterstitialEvent("nf_tp_lib", "ad_load", "load", "", "");

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (nativeAd != null) {
                        Logger.log("nf_tp_lib", "TPNativeInt 开始 loadAd: " + mUnitId);
                        nativeAd.loadAd();
                    }
                }
            });
        }
    }

    @Override
    public void closeAd() {
        Logger.debug("nf_tp_lib", "TPNativeInt closeAd" + (mAdStatus == 2) + (mActivity != null && nativeAd != null && container != null));
        // Views are cleared, the root hidden and the next ad loaded only for a showing ad. Status
        // always ends at 3, which lets the next showAd pass its status check.
        if (mAdStatus == 2) {
            if (mActivity != null && nativeAd != null && container != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("nf_tp_lib", "TPNativeInt closeAd removeView");
                        nativeContainer.removeAllViews();
                        container.setVisibility(View.GONE);
                        // Reloading right after the close gives the next showAd a fresh ad to
                        // check for readiness.
                        loadAd();
                    }
                });
            }
            EventReporter.logNativeInterstitialEvent("nf_tp_lib", "ad_close", mPlaceId, "", "");
            AdEventHelper.dispatchAdEvent(15, mType, mPlaceId, null, false);
        }
        mAdStatus = 3;

    }

    @Override
    public void onDestroy() {
        // Only the SDK object is destroyed; the view fields are kept.
        if (nativeAd != null) nativeAd.onDestroy();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }


}
