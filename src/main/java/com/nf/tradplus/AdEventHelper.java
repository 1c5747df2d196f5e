/*
 * Turns TradPlus SDK callbacks into the app's AdInfo records, hands them to the AdListener held by
 * the TradPlusAdManager singleton, and pushes analytics events. sendAdStatus is the non-reward
 * entry into dispatchAdEvent. For revenue-bearing events, dispatchAdEvent derives revenue from
 * ecpm and forwards it through NFNotification and, when registered, the Singular adapter.
 * setAdListener must run before events arrive, because events dispatched with no listener are
 * dropped rather than queued. logAdEvent is a separate analytics path that does not need a
 * listener.
 */
package com.nf.tradplus;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.notification.NFNotification;
import com.tradplus.ads.base.bean.TPAdInfo;

import core.sdk.ad.AdManager;
import com.nf.singular.SingularMgr;
import core.sdk.util.EventBundle;
import core.sdk.util.Logger;

public class AdEventHelper {
    protected static void sendAdStatus(int status, int type, String placeId, TPAdInfo tpAdInfo) {
        dispatchAdEvent(status, type, placeId, tpAdInfo, false);
    }

    /**
     * Takes a pooled AdInfo and runs four steps in order: revenue reporting, the reward callback,
     * the status remap, then AdStatusListen. sendInfo goes to AdInfo.Recycle at the end, so each
     * record is used only within this call.
     */
    protected static void dispatchAdEvent(int status, int type, String placeId, TPAdInfo tpAdInfo, boolean reward) {
        if (getAdListener() != null) {
            AdInfo sendInfo = AdInfo.Create();
            sendInfo.mAdPlatform = "tradPlus";
            sendInfo.mType = type;
            sendInfo.mStatus = status;
            sendInfo.mPlaceId = placeId;
            if (null != tpAdInfo) {
                sendInfo.ecpm = tpAdInfo.ecpm;
                sendInfo.mNetWorkId = tpAdInfo.adNetworkId;
                sendInfo.adUnitId = tpAdInfo.tpAdUnitId;
                sendInfo.mFormat = tpAdInfo.format;
                sendInfo.adSourceName = tpAdInfo.adSourceName;
            } else {
                // With no SDK info, ecpm is "0" so the parse below yields revenue 0 instead of
                // parsing a missing value.
                sendInfo.ecpm = "0";
            }
            // Revenue is reported for status 8 on types 4, 3, 12 or 7, or for status 18 on any
            // type; for example, ecpm "2.5" gives revenue 0.0025.
            if (((type == 4 || type == 3 || type == 12 || type == 7) && status == 8) || status == 18) {
                // ecpm is the price per thousand impressions
                sendInfo.mRevenue = Double.parseDouble(sendInfo.ecpm) / 1000;
                NFNotification.Push("Firebase_onEvent", "LogEvent_AdInfo", sendInfo);
                // The lookup is null when no adapter is registered under this key, and then only
                // the Firebase push above happens.
                SingularMgr singular = (SingularMgr) AdManager.getAdapterManager().getAdapter("nf_singular_lib");
                if(singular != null) {
                    JSONObject json = new JSONObject();
                    json.put("OnEvent", "AdRevenue");
                    json.put("adPlatform", "TradPlus");
                    json.put("currency", "USD");
                    json.put("revenue", sendInfo.mRevenue);
                    json.put("adapterClassName", sendInfo.adSourceName);
                    json.put("adGroupId", sendInfo.adUnitId);
                    singular.onEvent(json);
                }
            }
            if (reward) {
                getAdListener().OnVideoAdReward(sendInfo);
            }
            // For types 4 and 12, status 4 or 1 reaches AdStatusListen as 15; the revenue check
            // and the reward call above still saw the original status.
            if ((type == 4 || type == 12) && (status == 4 || status == 1)) {
                sendInfo.mStatus = 15;
            }
            getAdListener().AdStatusListen(sendInfo);
            Logger.debug(TradPlusAdManager.TAG, "AddListener=" + JSON.toJSONString(sendInfo));
            AdInfo.Recycle(sendInfo);
        }
    }

    /**
     * Goes through getInstance, so the first call here creates and registers the manager.
     */
    public static AdListener getAdListener() {
        return TradPlusAdManager.getInstance().GetListener();
    }

    /**
     * Each bundle carries ad_network "2"; placement and platform ids are added only when SDK info
     * is present.
     */
    protected static void logAdEvent(String event, TPAdInfo tpAdInfo) {
        EventBundle bundle = EventBundle.create("ad_network", "2");
        if (tpAdInfo != null) {
            bundle.put("ad_placement_id", tpAdInfo.adSourceId);
            bundle.put("ad_platform", tpAdInfo.adNetworkId);
        }
        NFNotification.Push("HPAnalytics", "LogEvent_NFBundle", event, bundle);
    }

    public static void initTradPlus(Activity activity) {
        TradPlusAdManager.getInstance().initActivity(activity);
    }

    public static void setAdListener(AdListener listener) {
        TradPlusAdManager.getInstance().SetListener(listener);
    }
}
