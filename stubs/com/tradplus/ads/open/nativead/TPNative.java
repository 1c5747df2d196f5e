// Stand-in for the TradPlus SDK's TPNative: loads on the main looper; a show inflates the given
// layout into the container, reports impression and spends the ad.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.StandInAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

public class TPNative extends StandInAd {
    private NativeAdListener listener;
    private View shownView;

    public TPNative(Context context, String unitId) {
        super(unitId, "Native");
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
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

    public void showAd(ViewGroup container, int layoutId) {
        final TPAdInfo info = info();
        final boolean shown = ready && container != null;
        if (shown) {
            ready = false;
            removeShownView();
            // Inflates the layout but fills in no ad content, while TradPlus binds the ad's title,
            // images and other assets into it.
            shownView = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            container.addView(shownView);
        }
        post(new Runnable() {
            @Override
            public void run() {
                NativeAdListener l = listener;
                if (l == null) return;
                if (shown) {
                    l.onAdImpression(info);
                } else {
                    l.onAdShowFailed(notReady(), info);
                }
            }
        });
    }

    private void removeShownView() {
        if (shownView != null && shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
    }

    /** Drops the loaded ad and removes the view the last show inflated. */
    public void onDestroy() {
        ready = false;
        removeShownView();
    }
}
