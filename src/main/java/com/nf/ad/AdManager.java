/*
 * Singleton gate for configured ad placements: AddAdObject parses AdConfigData JSON into AdObject
 * entries indexed by place id and by group plus type. Show, Check and Close requests, given as
 * JSON or AdParam, are checked against that config before being passed to the adapter named AdLib.
 * A show is allowed only if the placement is on, under its total, past its protection time, passes
 * its conditions or frequency rule, and has finished its cooldown. NoteAdData records each
 * finished show, raising the count persisted in Preferences and setting the last show time that
 * the cooldown reads. Both maps are plain HashMaps with no locking.
 */
package com.nf.ad;

import core.sdk.util.Logger;
import core.sdk.util.Preferences;

import com.alibaba.fastjson.JSON;
import com.nf.notification.NFNotification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Maps place id to AdObject; this map holds the counts, last show time and config used by
     * every check.
     */
    private final Map<String, AdObject> mAdObjectHandlers = new HashMap<>();
    /**
     * Key is the group name joined with the ad type, so group A with type 3 gives key A3; it maps
     * to the first AdObject registered for that pair.
     */
    private final Map<String, AdObject> mAdObjectGroupHandlers = new HashMap<>();

    public AdObject GetAdObject(String key) {
        if (mAdObjectHandlers.containsKey(key)) {
            return mAdObjectHandlers.get(key);
        }
        return null;
    }

    public AdObject GetAdObjectByGroup(String group, int type) {
        String key = group + type;
        if (mAdObjectGroupHandlers.containsKey(key)) {
            return mAdObjectGroupHandlers.get(key);
        }
        return null;
    }

    public void AddAdObject(String data) {
        try {
            AdConfigData adConfigData = JSON.parseObject(data, AdConfigData.class);
            // An existing place id only takes the new config; its count and last show time stay as
            // they were.
            if (mAdObjectHandlers.containsKey(adConfigData.CpPlaceId)) {
                AdObject adObject = mAdObjectHandlers.get(adConfigData.CpPlaceId);
                if (adObject != null) {
                    adObject.mAdConfigData = adConfigData;
                }
            } else {
                AdObject adObject = new AdObject();
                adObject.mAdConfigData = adConfigData;
                // Restores the show count saved under Ad_ plus the place id, so the Total cap
                // holds across launches.
                adObject.mCount = Preferences.getInt("Ad_" + adObject.mAdConfigData.CpPlaceId);
                mAdObjectHandlers.put(adObject.mAdConfigData.CpPlaceId, adObject);
                // Later placements with the same group and type do not replace the first one in
                // the group map.
                String key = adObject.mAdConfigData.AdGroup + adObject.mAdConfigData.AdType;
                if (!mAdObjectGroupHandlers.containsKey(key)) {
                    mAdObjectGroupHandlers.put(key, adObject);
                }
            }

        } catch (Exception e) {
            // Bad JSON or a null parse result ends here and is logged as an exception event.
            NFNotification.Push("Firebase_Data_Log", "LogException", e);
        }

    }

    public void init() {
    }

    /**
     * Call after an ad closes. With Total 9999 the count is not kept; otherwise it rises by one
     * and is saved at once. For types 3, 4 and 12 the close time starts the cooldown. Other types
     * never set mLastTime, so CdTime never holds them back.
     */
    public void NoteAdData(int type, String placeId) {
        AdObject adObject = mAdObjectHandlers.get(placeId);
        if (adObject == null) {
            Logger.error("Ad does not exist " + placeId);
            return;
        }
        if (adObject.mAdConfigData.Total != 9999) {
            adObject.mCount += 1;
            Preferences.putInt("Ad_" + placeId, adObject.mCount);
        }
        if (type == 3 || type == 4 || type ==12) {
            //时间限制
            adObject.mLastTime = System.currentTimeMillis();
        }
    }

    public void SetAllData(){
        if (!mAdObjectHandlers.containsKey("")) {
            AdObject adObject = new AdObject();
            adObject.mAdConfigData = JSON.parseObject("", AdConfigData.class);
            adObject.mCount = Preferences.getInt("Ad_" + "");
            mAdObjectHandlers.put("", adObject);
        }
    }

    /**
     * Checks run in this order, and the first failure returns false: switch, total count,
     * protection period since first open, conditions or frequency, then cooldown. The closed
     * switch, count, rule and cooldown failures are logged, as is an unknown place id; the
     * protection period is not.
     */
    private boolean CheckAdStatus(AdParam param) {
        if (mAdObjectHandlers.containsKey(param.mCpPlaceId)) {
            AdObject adObject = mAdObjectHandlers.get(param.mCpPlaceId);
            if (adObject != null) {
                long firstOpenTime = Preferences.getLong("first_open_time");
                //广告开关
                if (adObject.mAdConfigData.Status == 0) {
                    String logData = "Ads is closed！ " + adObject.mAdConfigData.toString();
                    Logger.log(logData);
                    NFNotification.Push("Firebase_Data_Log", "LogNormal", logData);
                    return false;
                }
                //次数限制
                if (adObject.mCount >= adObject.mAdConfigData.Total
                        && adObject.mAdConfigData.Total != 9999) {
                    // Example: Total 5 with 5 shows noted blocks further shows, while Total 9999
                    // skips this check.
                    String logData = "Ads have been shown! target =" + adObject.mAdConfigData.Total + "; curCount=" + adObject.mCount;
                    NFNotification.Push("Firebase_Data_Log", "LogNormal", logData);
                    Logger.log(logData);
                    return false;
                }
                //保护期
                if (System.currentTimeMillis() - firstOpenTime < adObject.mAdConfigData.ProtectionTime * 1000L) {
                    // ProtectionTime is in seconds from first_open_time; with 60 and a first open
                    // 30 seconds ago, 30000 < 60000 blocks the ad.
                    return false;
                }
                //条件判断
                if (adObject.mAdConfigData.Conditions != null && adObject.mAdConfigData.Conditions.size() > 0) {
                    // A non-empty Conditions list wins, and FrequencyType is then ignored.
                    if (!CheckConditions(adObject, param)) {
                        String logData = "Ads is CheckConditions false！ " + param.mCpPlaceId;
                        NFNotification.Push("Firebase_Data_Log", "LogNormal", logData);
                        Logger.log(logData);
                        return false;
                    }
                } else {
                    // Only FrequencyType 100 to 199 is checked; 0 and any other value skip the
                    // frequency rule.
                    if(adObject.mAdConfigData.FrequencyType >= 100 && adObject.mAdConfigData.FrequencyType < 200) {
                        if (!CheckFrequency(adObject, param)) {
                            String logData = "Ads is CheckFrequency false！ " + param.mCpPlaceId;
                            NFNotification.Push("Firebase_Data_Log", "LogNormal", logData);
                            Logger.log(logData);
                            return false;
                        }
                    }
                }
                //cd
                if (adObject.mLastTime == 0) {
                    // No recorded show time means no cooldown applies.
                    return true;
                }
                long elapsed = System.currentTimeMillis() - adObject.mLastTime;
                // CdTime is in seconds; with 30 and the last show 20 seconds ago, 20000 < 30000,
                // so the ad is still cooling down.
                if (elapsed >= adObject.mAdConfigData.CdTime * 1000) {
                    return true;
                } else {
                    String logData = "Ad cd! targetCd =" + adObject.mAdConfigData.CdTime + "; curTime=" + elapsed;
                    NFNotification.Push("Firebase_Data_Log", "LogNormal", logData);
                    Logger.log(logData);
                    return false;
                }
            }
        } else {
            String logData = "Ads is null！ " + param.mCpPlaceId;
            NFNotification.Push("Firebase_Data_Log", "LogNormal", logData);
            Logger.log(logData);
        }
        return false;
    }

    /**
     * Folds the rules from left to right: the first sets the result, each later rule with extra &&
     * is ANDed in, and any other extra is ORed in and stops the loop once the result is true.
     * Unknown expressions count as false. Example: GameCount >= 3, then || Stage == 5, with game
     * count 2 and stage 5 gives false and then true, so the result is true.
     */
    private boolean CheckConditions(AdObject adObject, AdParam param) {
        boolean conditionData = false;
        for (int i = 0; i < adObject.mAdConfigData.Conditions.size(); i++) {
            AdCondition item = adObject.mAdConfigData.Conditions.get(i);
            // Keys other than GameCount, RoundCount and Stage read as 0.
            int value = GetParamByKey(item, param);
            boolean temp = false;
            if (item.expression.equals(">")) {
                if (value > item.value) {
                    temp = true;
                }
            } else if (item.expression.equals("<")) {
                if (value < item.value) {
                    temp = true;
                }
            } else if (item.expression.equals("==")) {
                if (value == item.value) {
                    temp = true;
                }
            } else if (item.expression.equals(">=")) {
                if (value >= item.value) {
                    temp = true;
                }
            } else if (item.expression.equals("<=")) {
                if (value <= item.value) {
                    temp = true;
                }
            } else if (item.expression.equals("%")) {
                // % passes when value is a multiple of item.value, such as 6 with 3; !% passes in
                // the other case.
                if (value % item.value == 0) {
                    temp = true;
                }
            } else if (item.expression.equals("!%")) {
                if (value % item.value != 0) {
                    temp = true;
                }
            }else if (item.expression.equals("!=")) {
                if (value != item.value) {
                    temp = true;
                }
            }
            if (i == 0) {
                conditionData = temp;
            } else {
                if (item.extra.equals("&&")) {
                    conditionData = conditionData && temp;
                } else {
                    if (conditionData || temp) {
                        conditionData = true;
                    } else {
                        conditionData = false;
                    }
                    // Stopping early means rules after a true OR, including later && rules, are
                    // not evaluated.
                    if (conditionData) {
                        break;
                    }
                }
            }
        }
        Logger.log("nf_firebase_lib", "CheckConditions:  " + conditionData);
        return conditionData;
    }

    /**
     * Compares AdParam.mValue with Frequency using the operator FrequencyType sets; a type outside
     * 100 to 104 returns false.
     */
    private boolean CheckFrequency(AdObject adObject, AdParam param) {
        int type = adObject.mAdConfigData.FrequencyType;
        if(type == 100){
            if(param.mValue == adObject.mAdConfigData.Frequency){
                return true;
            }
        }else if(type == 101){
            if(param.mValue > adObject.mAdConfigData.Frequency){
                return true;
            }
        }else if(type == 102){
            if(param.mValue >= adObject.mAdConfigData.Frequency){
                return true;
            }
        }else if(type == 103){
            if(param.mValue < adObject.mAdConfigData.Frequency){
                return true;
            }
        }else if(type == 104){
            if(param.mValue <= adObject.mAdConfigData.Frequency){
                return true;
            }
        }
        return false;
    }

    private int GetParamByKey(AdCondition item, AdParam param) {
        if (Objects.equals(item.key, "GameCount")) {
            return param.mGameCount;
        } else if(Objects.equals(item.key, "RoundCount")){
            return param.mRoundCount;
        }else if(Objects.equals(item.key, "Stage")){
            return param.mStage;
        }
        return 0;
    }

    /**
     * A failed check is reported to the adapter's listener as a failed show through OnFailed, so
     * the caller still gets a status 2 event.
     */
    void OnShowConfigAd(AdParam param) {
        AdBase adBase = core.sdk.ad.AdManager.getAdapterManager().getAdBase("AdLib");
        if (adBase != null) {
            if (CheckAdStatus(param)) {
                adBase.ShowConfigAd(param);
            } else {
                Logger.log("Ad not filling well！" + param.mCpPlaceId);
                adBase.OnFailed(param.mType, param.mCpPlaceId);
            }
        } else {
            Logger.error("Ad does not exist " + param.mCpPlaceId);
        }
    }

    void OnCloseConfigAd(AdParam param) {
        AdBase adBase = core.sdk.ad.AdManager.getAdapterManager().getAdBase("AdLib");
        if (adBase != null) {
            adBase.CloseConfigAd(param);
        }
    }

    /**
     * Both the config rules here and the adapter's own CheckConfigAd must pass.
     */
    boolean OnCheckConfigAd(AdParam param) {
        AdBase adBase = core.sdk.ad.AdManager.getAdapterManager().getAdBase("AdLib");
        if (adBase != null) {
            if (CheckAdStatus(param)) {
                return adBase.CheckConfigAd(param);
            } else {
                Logger.log("Ad not filling well！" + param.mCpPlaceId);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The String overloads parse an AdParam from JSON and then behave like the AdParam overloads.
     */
    public void CloseConfigAd(String data) {
        AdParam param = JSON.parseObject(data, AdParam.class);
        OnCloseConfigAd(param);
    }

    public void CloseConfigAd(AdParam param) {
        OnCloseConfigAd(param);
    }

    public boolean CheckConfigAd(String data) {
        AdParam param = JSON.parseObject(data, AdParam.class);
        return OnCheckConfigAd(param);
    }

    public boolean CheckConfigAd(AdParam param) {
        return OnCheckConfigAd(param);
    }

    public void ShowConfigAd(String data) {
        AdParam param = JSON.parseObject(data, AdParam.class);
        OnShowConfigAd(param);
    }

    public void ShowConfigAd(AdParam param) {
        OnShowConfigAd(param);
    }
}
