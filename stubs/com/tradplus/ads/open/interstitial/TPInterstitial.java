// Stand-in for the TradPlus SDK's TPInterstitial: loads on the main looper; a show reports
// impression, video start/end and close, and spends the ad.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.StandInAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public class TPInterstitial extends StandInAd {
    private InterstitialAdListener listener;
    // Kept only; the stand-in never reloads by itself.
    private final boolean autoReload;

    public TPInterstitial(Context context, String unitId, boolean autoReload) {
        super(unitId, "Interstitial");
        this.autoReload = autoReload;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        startLoad();
    }

    @Override
    protected void onLoaded(TPAdInfo info) {
        if (listener != null) listener.onAdLoaded(info);
    }

    @Override
    protected void onLoadFailed(TPAdError error) {
        if (listener != null) listener.onAdFailed(error);
    }

    public void showAd(Activity activity, String scene) {
        final boolean shown = ready;
        ready = false;
        final TPAdInfo info = info();
        post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l == null) return;
                if (!shown) {
                    l.onAdVideoError(info, notReady());
                    return;
                }
                // Nothing is displayed, and all four callbacks fire in one task, while TradPlus
                // reports the close only once the user dismisses the ad.
                l.onAdImpression(info);
                l.onAdVideoStart(info);
                l.onAdVideoEnd(info);
                l.onAdClosed(info);
            }
        });
    }

    public void onDestroy() {
        ready = false;
        listener = null;
    }
}
