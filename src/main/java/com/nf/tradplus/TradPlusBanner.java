/*
 * Runs one TradPlus banner as an AdInterface ad slot. initAd builds the TPBanner once and attaches
 * a listener that sets the loaded flag and reports analytics and status events. It also picks a
 * container view by screen orientation on the UI thread and starts the first load. showAd records
 * a show request; when the banner has loaded, it enters the placement's scene and adds the banner
 * to the container. A show requested before loading is repeated from onAdLoaded. closeAd removes
 * the banner and hides the container, and onDestroy releases both.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.nf.ad.AdInterface;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import core.sdk.util.Logger;
import core.sdk.util.StringUtil;

public class TradPlusBanner extends AdInterface {
    /**
     * Created in initAd and set to null by onDestroy; the other methods check it for null before
     * use.
     */
    TPBanner banner;
    /**
     * Looked up on the UI thread during initAd. It stays null if the orientation is neither
     * landscape nor portrait or the view is not found, and showAd then skips adding the banner.
     */
    ViewGroup bannerContainer;
    public TradPlusBanner(Activity context, String id, int type){
        super(context,id,type);
    }

    @Override
    public void initAd(){
        // mIsInit is set before the work so repeated calls return at once. It is reset when there
        // is no activity, so a later call can try again.
        if (mIsInit)return;
        mIsInit = true;
        if (mActivity == null){
            mIsInit = false;
            return;
        }
        banner = new TPBanner(mActivity);
        // Auto-destroy is off; the same banner view is removed and re-added across show and close,
        // and onDestroy frees it explicitly.
        banner.setAutoDestroy(false);
        banner.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                nf.analytics.EventReporter.logBannerEvent("nf_tp_lib","ad_sdk_load_success","success","","");
                Logger.log("nf_tp_lib","AdBanner onAdLoaded: " + tpAdInfo.adSourceName + "加载成功");
                // isReady returns this flag, so showAd can display the banner from here on.
                mIsLoaded = true;
                AdEventHelper.sendAdStatus(10,mType,mPlaceId,tpAdInfo);

                // 加载前已请求展示则立即展示
                if (mAdStatus == 1) showAd("");
            }

            @Override
            public void onAdLoadFailed(TPAdError tpError) {
                // A failed load is only logged and reported; no reload is started here and
                // mIsLoaded keeps its value.
                Logger.log("nf_tp_lib", "AdBanner onAdLoadFailed: 加载失败，code :"+tpError.getErrorCode() +", msg : " + tpError.getErrorMsg());

                nf.analytics.EventReporter.logBannerEvent("nf_tp_lib","ad_sdk_load_fail","fail","",TradPlusAdManager.getInstance().getCodeText(tpError.getErrorCode()));
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                Logger.log("nf_tp_lib", "AdBanner onAdImpression: " + tpAdInfo.adSourceName + "展示了");
                nf.analytics.EventReporter.logBannerEvent("nf_tp_lib","ad_sdk_impression",mPlaceId,"","");
                AdEventHelper.logAdEvent("banner_show", tpAdInfo);
                AdEventHelper.sendAdStatus(18,mType,mPlaceId,tpAdInfo);
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                Logger.log("nf_tp_lib", "AdBanner onAdClicked: " + tpAdInfo.adSourceName + "被点击了");
                nf.analytics.EventReporter.logBannerEvent("nf_tp_lib","ad_sdk_clicked",mPlaceId,"","");
                AdEventHelper.logAdEvent("banner_tap", tpAdInfo);
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                Logger.log("nf_tp_lib", "AdBanner onAdClosed: " + tpAdInfo.adSourceName + "广告关闭");
                nf.analytics.EventReporter.logBannerEvent("nf_tp_lib","ad_sdk_close",mPlaceId,"","");
            }
        });
        // runOnUiThread runs the lookup at once on the UI thread, and posts it otherwise. In the
        // posted case, loadAd below starts before bannerContainer is set.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int orientation = mActivity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                    bannerContainer = mActivity.findViewById(R.id.banner_landscape);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT){
                    bannerContainer = mActivity.findViewById(R.id.banner_portrait);
                }
            }
        });
        loadAd();
    }

    @Override
    public void loadAd(){
        if (banner != null)
            banner.loadAd(mUnitId);
    }

    @Override
    public void onResume(){
    }

    @Override
    public void onPause(){
    }

    @Override
    public void onDestroy(){
        // Hides and drops the container, then destroys the banner. After this, loadAd does nothing
        // and showAd adds no view. mIsInit is left true, so initAd returns early instead of
        // rebuilding them.
        if (bannerContainer != null){
            bannerContainer.setVisibility(View.GONE);
            bannerContainer = null;
        }
        if (banner != null){
            banner.onDestroy();
            banner = null;
        }
    }

    @Override
    public boolean isReady(int mode, String placeId){
        // mode and placeId are not used; readiness is the loaded flag alone.
        return mIsLoaded;
    }

    @Override
    public void showAd(String placeId){
        // Status 1 marks a pending request. If the banner is not ready, it stays 1, and onAdLoaded
        // later calls showAd("") to finish the show.
        mAdStatus = 1;
        // placeId must be non-null because isEmpty is called on it. An empty id, as in the replay
        // from onAdLoaded, keeps the previous placement; with none set, the placement becomes the
        // text "null".
        if (!placeId.isEmpty())
            mPlaceId = placeId;
        if (StringUtil.isEmpty(mPlaceId))
            mPlaceId = "null";
        nf.analytics.EventReporter.logBannerEvent("nf_tp_lib","ad_request",mPlaceId,"","");
        if (isReady(1, mPlaceId)){
            // Status 2 means shown; closeAd takes the banner down and reports only in this state.
            mAdStatus = 2;

            String scene = TradPlusAdManager.getInstance().getSceneText(mPlaceId);
            // A scene is entered only when getSceneText returns non-empty text for this placement.
            if (banner != null && !StringUtil.isEmpty(scene)){
                banner.entryAdScenario(scene);
            }

            // Without a container, the status event below is still sent, but nothing is added to
            // the screen.
            if (mActivity != null && bannerContainer != null && banner != null){
                nf.analytics.EventReporter.logBannerEvent("nf_tp_lib","ad_show",mPlaceId,"","");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.setVisibility(View.VISIBLE);
                        // Removing first keeps addView from throwing when the banner is already a
                        // child, as on a repeated show.
                        bannerContainer.removeView(banner);
                        bannerContainer.addView(banner);
                    }
                });
            }
            AdEventHelper.sendAdStatus(8,mType,mPlaceId,null);
        }
    }

    @Override
    public void closeAd() {
        // Only a shown banner is removed and reported. Any other status, including a pending
        // request, is simply replaced by 3, which also stops onAdLoaded from showing it later.
        if (mAdStatus == 2){
            if (mActivity != null && bannerContainer != null && banner != null){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.removeView(banner);
                        bannerContainer.setVisibility(View.GONE);
                    }
                });
            }
            nf.analytics.EventReporter.logBannerEvent("nf_tp_lib","ad_close",mPlaceId,"","");
            AdEventHelper.sendAdStatus(15,mType,mPlaceId,null);
        }
        mAdStatus = 3;
    }
}
