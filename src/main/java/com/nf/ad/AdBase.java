/*
 * Default, do-nothing ad adapter: every lifecycle, show, close and check method here is empty or
 * returns false, so a subclass overrides only what its network supports. It holds one AdListener
 * set by SetListener, and OnFailed uses that listener to report a failed show.
 */
package com.nf.ad;

import android.app.Activity;

import com.nf.adapter.BaseAdapter;

public class AdBase extends BaseAdapter {

    protected AdListener mListener;
    public AdBase() {

    }

    public void SetListener(AdListener listener) {
        this.mListener = listener;
    }

    public AdListener GetListener(){
        return mListener;
    }

    public void initAd(Activity activity){}

    public void showAd(int type, String id){}

    public void showAd(int type, String id, int x, int y){}

    public void closeAd(int type){}

    public void onLoadAD(int type, String id){}

    public boolean checkAD(int type){
        return false;
    }
    public boolean checkAD(int type, String id){
        return false;
    }
    public boolean isShowAds() {
        return false;
    }

    public void enterForeground(){}

    public void initActivity(Activity activity){}

    public void onDestroy(){}

    public void onResume(){}

    public void onPause(){}

    /**
     * Reports a failure through OnVideoAdReward with status 2, using a pooled AdInfo. The object
     * goes back to the pool right after the call, so a listener must not keep it. Nothing is sent
     * when no listener is set.
     */
    public void OnFailed(int type, String id){
        if(GetListener() != null) {
            AdInfo info = AdInfo.Create();
            info.mType = type;
            info.mStatus = 2;
            info.mPlaceId = id;
            GetListener().OnVideoAdReward(info);
            AdInfo.Recycle(info);
        }
    }

    public boolean isInterstitial() {return false;}
    public boolean CheckConfigAd(AdParam param) {return false;}
    public void ShowConfigAd(AdParam param) {}
    public void CloseConfigAd(AdParam param) {}
    public void OnLoadConfigAd(AdParam param){}
}
