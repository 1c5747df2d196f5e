// Stand-in for the TradPlus SDK's TPReward: loads on the main looper; a show reports
// impression, video start/end, reward and close, and spends the ad.
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.StandInAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * Plays no ad: showAd posts impression, video start and end, reward and close at once, or a video
 * error when unloaded, unlike the TradPlus SDK, which shows a full-screen ad.
 */
public class TPReward extends StandInAd {
    private RewardAdListener listener;
    // Kept only; the stand-in never reloads by itself.
    private final boolean autoReload;

    public TPReward(Context context, String unitId, boolean autoReload) {
        super(unitId, "RewardVideo");
        this.autoReload = autoReload;
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        startLoad();
    }

    @Override
    protected TPAdInfo info() {
        TPAdInfo info = super.info();
        info.rewardName = "reward";
        info.rewardNumber = 1;
        return info;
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
                RewardAdListener l = listener;
                if (l == null) return;
                if (!shown) {
                    l.onAdVideoError(info, notReady());
                    return;
                }
                l.onAdImpression(info);
                l.onAdVideoStart(info);
                l.onAdVideoEnd(info);
                l.onAdReward(info);
                l.onAdClosed(info);
            }
        });
    }

    public void onDestroy() {
        ready = false;
        listener = null;
    }
}
