/*
 * Connects the Singular SDK to the app's ad framework as a single shared adapter. start creates
 * the instance on first use and registers it with the AdManager adapter manager under
 * "nf_singular_lib". It then initializes Singular with a key and secret read through RemoteConfig.
 * After that, the framework delivers events to onEvent, which forwards only "AdRevenue" events to
 * reportAdRevenue. That method builds a SingularAdData from the event fields and sends it with
 * Singular.adRevenue.
 */
package com.nf.singular;

import android.app.Activity;

import com.nf.adapter.BaseAdapter;
import core.sdk.ad.AdManager;
import core.sdk.util.Logger;
import core.sdk.util.RemoteConfig;
import core.sdk.util.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.singular.sdk.SingularConfig;

public class SingularMgr extends BaseAdapter {
    /**
     * Set by the first getInstance call and returned by each later call.
     */
    private static SingularMgr instance;

    public static void start(Activity activity){
        SingularMgr.getInstance().init(activity);
    }

    protected static SingularMgr getInstance(){
        if (instance == null){
            instance = new SingularMgr();
            // Registration sits inside the null check, so the adapter is registered only once
            // however often start or getInstance runs.
            AdManager.getAdapterManager().register("nf_singular_lib", instance);
        }
        return instance;
    }

    @Override
    public void onEvent(JSONObject params) {
        // Null params and other event names are ignored. For a missing "revenue" key, fastjson's
        // getDoubleValue yields 0, so the event is still sent with revenue 0.
        if (params != null && params.containsKey("OnEvent") && "AdRevenue".equals(params.getString("OnEvent"))) {
            reportAdRevenue(params.getString("adPlatform"),
                    params.getString("currency"),
                    params.getDoubleValue("revenue"),
                    params.getString("adUnitId"),
                    params.getString("adGroupId"),
                    params.getString("adapterClassName"),
                    params.getString("adType"),
                    params.getString("impressionId"),
                    params.getString("adPlacementName")
            );
        }
    }

    /**
     * 上报广告收益
     * @param adPlatform 投放平台
     * @param currency 货币类型
     * @param revenue 收益
     * @param adUnitId 广告单元ID
     * @param adGroupId 广告组ID
     * @param adapterClassName 适配器类名
     * @param adType 广告格式
     * @param impressionId 展示ID
     * @param adPlacementName 广告位置
     */

    public void reportAdRevenue(String adPlatform, String currency, double revenue, String adUnitId, String adGroupId, String adapterClassName, String adType, String impressionId, String adPlacementName){
        SingularAdData event = new SingularAdData(adPlatform,currency,revenue);
        // Optional fields are attached only when non-empty, but the network name below is set
        // without any check, even when adapterClassName is null or empty.
        if (!StringUtil.isEmpty(adUnitId)){
            event.withAdUnitId(adUnitId);
        }
        if (!StringUtil.isEmpty(adGroupId)){
            event.withAdGroupId(adGroupId);
        }
        event.withNetworkName(adapterClassName);
        if (!StringUtil.isEmpty(adType)){
            event.withAdType(adType);
        }
        if (!StringUtil.isEmpty(impressionId)){
            event.withImpressionId(impressionId);
        }
        if (!StringUtil.isEmpty(adPlacementName)){
            event.withAdPlacementName(adPlacementName);
        }
        Singular.adRevenue(event);
    }

    @Override
    public void init(Activity activity){
        // mActivity comes from BaseAdapter and is the context later handed to Singular.init.
        mActivity = activity;
        RemoteConfig.getBoolean(R$bool.boolResId);
        //从资源文件读取singular的key和secret
        String sdk_key = RemoteConfig.getString(R$string.sdkKeyResId);
        String sdk_secret = RemoteConfig.getString(R$string.sdkSecretResId);
        // Singular is initialized only when both values are non-blank; otherwise only an error is
        // logged and Singular.init is not called.
        if (!StringUtil.isBlank(sdk_key) && !StringUtil.isBlank(sdk_secret)) {
            SingularConfig sconfig = new SingularConfig(sdk_key, sdk_secret);
            Singular.init(mActivity,sconfig);
        } else {
            Logger.error("nf_singular_lib","sdk_key or sdk_secret is null");
        }
    }
}
