// Stand-in for the TradPlus SDK (no vendor counterpart): shared load state and helpers of the
// stand-in ad objects. Loads finish on the main looper; there is no network.
package com.tradplus.ads.base;

import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.TradPlusSdk;

import java.util.Map;

public abstract class StandInAd {
    public static final int ERROR_NOT_INIT = 1;
    public static final int ERROR_NO_UNIT_ID = 2;
    public static final int ERROR_NOT_READY = 3;
    /** System property giving the ecpm of every loaded ad (default "0"). */
    public static final String ECPM_PROPERTY = "tradplus.standin.ecpm";

    protected final String unitId;
    private final String format;
    protected boolean ready;
    private String scenario;
    private Map<String, Object> customParams;
    private LoadAdEveryLayerListener layerListener;

    protected StandInAd(String unitId, String format) {
        this.unitId = unitId;
        this.format = format;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static TPAdInfo info(String unitId, String format) {
        TPAdInfo info = new TPAdInfo();
        info.tpAdUnitId = unitId;
        info.adSourceId = unitId;
        // Every ad gets this fixed network name and id, where TradPlus reports the network that
        // actually served it.
        info.adSourceName = "StandIn";
        info.adNetworkId = "0";
        info.format = format;
        info.ecpm = System.getProperty(ECPM_PROPERTY, "0");
        return info;
    }

    /** Why a load would fail now, or null when it can succeed. */
    public static TPAdError loadError(String unitId) {
        if (!TradPlusSdk.isInit()) {
            return new TPAdError(ERROR_NOT_INIT, "sdk not initialized");
        }
        if (unitId == null || unitId.isEmpty()) {
            return new TPAdError(ERROR_NO_UNIT_ID, "ad unit id is empty");
        }
        return null;
    }

    protected TPAdInfo info() {
        return info(unitId, format);
    }

    protected TPAdError notReady() {
        return new TPAdError(ERROR_NOT_READY, "ad not ready");
    }

    /** Starts a load; the result is reported on the main looper. */
    protected void startLoad() {
        final TPAdInfo info = info();
        final TPAdError error = loadError(unitId);
        post(new Runnable() {
            @Override
            public void run() {
                LoadAdEveryLayerListener l = layerListener;
                if (l != null) {
                    l.onAdStartLoad(unitId);
                    l.oneLayerLoadStart(info);
                }
                if (error == null) {
                    ready = true;
                    if (l != null) l.oneLayerLoaded(info);
                    onLoaded(info);
                } else {
                    if (l != null) l.oneLayerLoadFailed(error, info);
                    onLoadFailed(error);
                }
                if (l != null) l.onAdAllLoaded(error == null);
            }
        });
    }

    protected abstract void onLoaded(TPAdInfo info);

    protected abstract void onLoadFailed(TPAdError error);

    public boolean isReady() {
        return ready;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        layerListener = listener;
    }

    public void entryAdScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setCustomParams(Map<String, Object> params) {
        customParams = params;
    }
}
