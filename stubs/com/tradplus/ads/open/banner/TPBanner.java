// Stand-in for the TradPlus SDK's TPBanner: a view whose load finishes on the main looper; the
// loaded ad reports one impression once the view is attached to a window.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.tradplus.ads.base.StandInAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public class TPBanner extends FrameLayout {
    private BannerAdListener listener;
    private String scenario;
    private boolean autoDestroy = true;
    private boolean destroyed;
    // Info of the loaded ad, null while none is loaded.
    private TPAdInfo loaded;
    private boolean impressed;

    public TPBanner(Context context) {
        super(context);
    }

    protected String format() {
        return "Banner";
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** When on (the default), detaching the view destroys it. */
    public void setAutoDestroy(boolean autoDestroy) {
        this.autoDestroy = autoDestroy;
    }

    public void entryAdScenario(String scenario) {
        this.scenario = scenario;
    }

    public void loadAd(String unitId) {
        destroyed = false;
        final TPAdInfo info = StandInAd.info(unitId, format());
        final TPAdError error = StandInAd.loadError(unitId);
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (error != null) {
                    if (listener != null) listener.onAdLoadFailed(error);
                    return;
                }
                loaded = info;
                impressed = false;
                if (listener != null) listener.onAdLoaded(info);
                reportImpression();
            }
        });
    }

    private void reportImpression() {
        if (loaded != null && !impressed && !destroyed && isAttachedToWindow()) {
            impressed = true;
            if (listener != null) listener.onAdImpression(loaded);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoDestroy) onDestroy();
    }

    public void onDestroy() {
        destroyed = true;
        loaded = null;
    }
}
