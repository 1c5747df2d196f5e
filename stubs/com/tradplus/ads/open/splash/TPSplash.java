// Stand-in for the TradPlus SDK's TPSplash: loads on the main looper; a show reports impression
// then close, and spends the ad. Nothing is drawn into the container.
package com.tradplus.ads.open.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.tradplus.ads.base.StandInAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

public class TPSplash extends StandInAd {
    private SplashAdListener listener;

    public TPSplash(Context context, String unitId) {
        super(unitId, "Splash");
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** The container is not used: the stand-in draws nothing. */
    public void loadAd(ViewGroup container) {
        startLoad();
    }

    @Override
    protected void onLoaded(TPAdInfo info) {
        if (listener != null) listener.onAdLoaded(info, new TPBaseAd());
    }

    @Override
    protected void onLoadFailed(TPAdError error) {
        if (listener != null) listener.onAdLoadFailed(error);
    }

    /** Does nothing unless an ad is ready. */
    public void showAd() {
        if (!ready) return;
        ready = false;
        final TPAdInfo info = info();
        post(new Runnable() {
            @Override
            public void run() {
                SplashAdListener l = listener;
                if (l == null) return;
                l.onAdImpression(info);
                l.onAdClosed(info);
            }
        });
    }

    public void onDestroy() {
        ready = false;
        listener = null;
    }
}
