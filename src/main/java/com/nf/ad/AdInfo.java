/*
 * Ad event record passed to AdListener callbacks, with a static free list so events can be reused
 * instead of allocated each time. Create takes an object from the pool or makes a new one, then
 * resets the ecpm, ad source, unit id, error and network strings. Recycle and ToRecycle return an
 * object, but only once a pool exists, which the first Create call builds. Fields that Create does
 * not reset, such as mType, mStatus, mPlaceId and the transient ones, keep whatever the previous
 * user set, so callers set what they need.
 */
package com.nf.ad;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.model.ModelBase;
import com.nf.notification.NFNotification;

import java.util.ArrayList;
import java.util.List;

public class AdInfo extends ModelBase {

    @JSONField(name = "mErrorCode")
    public String mErrorCode;
    @JSONField(name = "mErrorMessage")
    public String mErrorMessage;

    @JSONField(name = "mNetWorkId")
    public String mNetWorkId;
    @JSONField(name = "mType")
    public int mType;       //AdType
    @JSONField(name = "mStatus")
    public int mStatus;     //2:失败
    @JSONField(name = "mPlaceId")
    public String mPlaceId;

    @JSONField(name = "mAdPlatform")
    public transient String mAdPlatform; //广告平台
    @JSONField(name = "mFormat")
    public transient String mFormat;
    @JSONField(name = "ecpm")
    public String ecpm; //cpm
    @JSONField(name = "mPrecisionType")
    public transient int mPrecisionType = 0;
    @JSONField(name = "adSourceName")
    public String adSourceName;//广告源名称
    @JSONField(name = "adUnitId")
    public String adUnitId;//广告ID
    @JSONField(name = "adSourceId")
    public String adSourceId;//广告源ID
    @JSONField(name = "mRevenue")
    public transient double mRevenue = 0; //收入

    /**
     * Shared by every caller with no locking; null until the first Create.
     */
    private static List<AdInfo> mAdInfoPool = null;
    public static void Clear(){
        if(mAdInfoPool != null){
            mAdInfoPool.clear();
        }
    }
    public static AdInfo Create(int type, int status, String placeId){
        AdInfo info = Create();
        info.mType = type;
        info.mStatus = status;
        info.mPlaceId = placeId;
        return info;
    }
    public static AdInfo Create(){
        if(mAdInfoPool == null){
            mAdInfoPool = new ArrayList<>();
        }
        AdInfo adInfo = null;
        if(mAdInfoPool.size() > 0){
            adInfo = mAdInfoPool.get(0);
            mAdInfoPool.remove(adInfo);
            // A null entry taken from the pool is replaced with a new object and logged as an
            // exception event.
            if(adInfo == null){
                adInfo = new AdInfo();
                NFNotification.Push("Firebase_Data_Log", "LogException", "adInfo is null");
            }
        }
        if(adInfo == null){
            adInfo = new AdInfo();
        }
        adInfo.ecpm = "0";
        adInfo.adSourceName = "";
        adInfo.adUnitId = "";
        adInfo.adSourceId = "";
        adInfo.mErrorCode = "";
        adInfo.mErrorMessage = "";
        adInfo.mNetWorkId = "";
        return adInfo;
    }
    /**
     * Fields are not cleared. A recycled object may be handed out again by the next Create, so the
     * caller must stop using it after this.
     */
    public static void Recycle(AdInfo adInfo){
        if(mAdInfoPool != null) {
            mAdInfoPool.add(adInfo);
        }
    }
    public void ToRecycle(AdInfo adInfo){
        if(mAdInfoPool != null) {
            mAdInfoPool.add(adInfo);
        }
    }
}
