/*
 * Static entry points that turn string-based requests into AdManager calls or into
 * NFNotification.Push messages, each keyed by a channel name and an action. Where a JniDelegate is
 * registered, most of them also hand the request to it. The delegate is read afresh through
 * JniDelegate.getDelegate() on each use, so registering or clearing it takes effect on the next
 * call. Parameters arrive as JSON text parsed with org.json. In customMethod a parse failure
 * becomes a LogException push, while onEventCount and the two-argument customMethodByString pass
 * JSONException on to their caller.
 */
package com.nf.jni;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import core.sdk.ad.AdManager;
import core.sdk.util.DeviceInfo;
import core.sdk.util.EventBundle;
import core.sdk.util.RemoteConfig;
import core.sdk.util.StringUtil;

import com.nf.notification.NFNotification;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JniService {

    public static void OnLoadConfigAd(String AdFeature) {

    }

    public static boolean CheckConfigAd(String AdFeature) {
        return AdManager.getConfigAdManager().CheckConfigAd(AdFeature);
    }

    //SDK显示配置中指定的广告
    public static void ShowConfigAd(String AdFeature) {
        AdManager.getConfigAdManager().ShowConfigAd(AdFeature);
    }


    //SDK关闭配置中指定的广告
    public static void CloseConfigAd(String AdFeature) {
        AdManager.getConfigAdManager().CloseConfigAd(AdFeature);
    }

    //系统权限是否已打开
    public static boolean CheckPermission(String permission) {
        return AdManager.getAppManager().hasPermission(permission);
    }


    //给Unity发送消息
    public static void UnitySendMessage(String nfDelegate_gameobjectname, String nfDelegate_methodname, String nfDelegate_parameter) {
        // With no registered delegate the message is dropped without any notice.
        if (JniDelegate.getDelegate() != null) {
            JniDelegate.getDelegate().UnitySendMessage(nfDelegate_gameobjectname, nfDelegate_methodname, nfDelegate_parameter);
        }
    }

    /**
     * Every method name, including unknown ones, reaches the delegate after the switch. This
     * happens only if no JSONException occurred first, since the catch jumps past that forwarding.
     */
    public static void customMethod(String method, String JsonParams) {

        try {
            switch (method) {
                // 更多游戏
                case "MoreGame":
                    NFNotification.Push("HPMutual", "MoreGame");
                    break;
                case "SubmitScore":
                    JSONObject obj = new JSONObject(JsonParams);
                    // Expects JSON such as {"type_int":2,"score_long":1500}, which pushes the
                    // delegate's leaderboard id for 2 and the long 1500. A missing key throws
                    // JSONException.
                    NFNotification.Push("GPGames_customMethod", "SubmitScore", JniDelegate.getDelegate() != null ? JniDelegate.getDelegate().getLeaderBoardId(obj.getInt("type_int")) : "", obj.getLong("score_long"));
                    break;

                case "LeaderboardScores":
                    String leaderboardId = null;
                    if (!StringUtil.isEmpty(JsonParams)) {
                        JSONObject jsonObject = new JSONObject(JsonParams);
                        if (jsonObject.has("type_int")) {
                            if (JniDelegate.getDelegate() != null) {
                                leaderboardId = JniDelegate.getDelegate().getLeaderBoardId(jsonObject.getInt("type_int"));
                            }
                        }
                    }
                    // A null or empty parameter, an absent type_int, no delegate or an empty id
                    // from the delegate all fall back to showAllLeaderboards.
                    if (StringUtil.isEmpty(leaderboardId)) {
                        NFNotification.Push("GPGames_customMethod", "LeaderboardScores", "showAllLeaderboards");
                    } else {
                        NFNotification.Push("GPGames_customMethod", "LeaderboardScores", "showLeaderboard", leaderboardId);
                    }
                    break;
                //跳转评论
                case "GotoReview":
                    // The whole parameter must be a plain integer. A non-numeric value throws
                    // NumberFormatException, which the JSONException catch does not handle, so it
                    // reaches the caller.
                    NFNotification.Push("GooglePlayCore_customMethod", "GotoReview", Integer.parseInt(JsonParams));
                    break;
                case "CopyTextToClipboard":
                    // The raw parameter string is placed on the clipboard under the label "text",
                    // using the Activity held by AdManager.
                    ClipboardManager clipboard = (ClipboardManager) AdManager.getAppManager().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", JsonParams));
                    break;
                //崩溃错误异常回调字符错误
                case "LogExceptionStr":
                    NFNotification.Push("Firebase_Data_Log", "LogExceptionStr", JsonParams);
                    break;
                case "LogPerfStart":
                    NFNotification.Push("Firebase_Data_Log", "LogPerfStart", JsonParams);
                    break;
                case "LogPerfStop":
                    NFNotification.Push("Firebase_Data_Log", "LogPerfStop", JsonParams);
                    break;
                case "LogNormal":
                    NFNotification.Push("Firebase_Data_Log", "LogNormal", JsonParams);
                    break;
                case "Personal":
                    NFNotification.Push("Ohayoo", "Personal", JsonParams);
                    break;
                case "RealName":
                    NFNotification.Push("Ohayoo", "RealName", JsonParams);
                    break;
                case "LocalNotification":
                    JSONObject pushAlarmObj = new JSONObject(JsonParams);
                    // Needs title, content and time_long keys, and is pushed under the action
                    // "ShareText".
                    NFNotification.Push("LocalNotification", "ShareText", pushAlarmObj.getString("title"), pushAlarmObj.getString("content"), pushAlarmObj.getLong("time_long"));
                    break;

                // No local action for ExitGame; the name still reaches the delegate below.
                case "ExitGame":
                    break;

                case "ShowSplashStatus":
                    // Boolean.parseBoolean yields true only for "true" in any letter case. Any
                    // other text, including null, turns the setting off.
                    AdManager.getAppManager().setAdEnabled(Boolean.parseBoolean(JsonParams));
                    break;

                /*显示Android自动权限弹窗*/
                case "ShowAutoDialog":
                    NFNotification.Push("Firebase_cloud_messaging", "ShowAutoDialog", new JSONObject(JsonParams));
                    break;
                /*跳转到自动权限设置页面*/
                case "GotoAutoPermission":
                    JSONObject gotoAuto = new JSONObject(JsonParams);
                    NFNotification.Push("Firebase_cloud_messaging", "GotoAutoPermission", gotoAuto.getBoolean("open"), gotoAuto.getBoolean("newTask"));
                    break;
                default:
                    break;
            }
            if (JniDelegate.getDelegate() != null) {
                JniDelegate.getDelegate().customMethod(method, JsonParams);
            }

        } catch (JSONException e) {
            // Parse failures are reported through the same Firebase log channel instead of being
            // thrown.
            logException(e);
        }


    }

    public static void logException(Throwable throwable) {
        // Passes the Throwable itself, not a message string, as the push argument.
        NFNotification.Push("Firebase_Data_Log", "LogException", throwable);
    }

    public static boolean isIphoneX() {
        // Checks the current Activity for a display notch.
        return DeviceInfo.hasNotch(AdManager.getAppManager().getActivity());
    }

    public static String getAppVersion() {
        return RemoteConfig.getAppVersion();
    }


    public static String getChannel() {
        return RemoteConfig.channel;
    }

    // Unity的事件统计
    public static void onEventCount(String eventName, String nfDelegate_eventParam) throws JSONException {
        EventBundle bundle = EventBundle.obtain();
        JSONObject jsonObject = null;
        // For an empty string jsonObject stays null, so BytePlusEvent receives null while the
        // other channels get an empty bundle.
        if (!nfDelegate_eventParam.isEmpty()) {
            jsonObject = new JSONObject(nfDelegate_eventParam);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.put(key, jsonObject.getString(key));
            }
        }
        //Firebase
        NFNotification.Push("Firebase_onEvent", "LogEvent_NFBundle", eventName, bundle);

        NFNotification.Push("GameAnalytics", "LogEvent_NFBundle", eventName, bundle);

        //友盟
        NFNotification.Push("Umeng_Event", "LogEvent_NFBundle", eventName, bundle);

        //Appsflyer
        NFNotification.Push("Appsflyer_customMethod", "LogEvent_NFBundle", eventName, bundle);
        NFNotification.Push("Appsflyer_OnEvent", "LogEvent_NFBundle", eventName, bundle);

        //TalkingData
        NFNotification.Push("TalkingData_OnEvent", "LogEvent_NFBundle", eventName, bundle);
        NFNotification.Push("BytePlusEvent", "LogEvent_JSON", eventName, jsonObject);
        // Level stats are reported only for the exact name "level_end", after all pushes.
        if (eventName.equals("level_end")) {
            AdManager.getAdTracker().reportLevelStats();
        }
        if (JniDelegate.getDelegate() != null) {
            JniDelegate.getDelegate().onEventCount(eventName, bundle);
        }
        // The bundle from EventBundle.obtain() is handed back here, after its last use by the
        // pushes and the delegate.
        bundle.recycle();
    }

    // Unity的用户属性设置
    public static void onEventUserProperty(String key, String value) {
        //Firebase
        NFNotification.Push("Firebase_setUserProperty", "LogEvent", key, value);

        NFNotification.Push("BytePlusEvent", "UserProperty", key, value);

    }

    // Unity的购买
    public static void toPay(int productId, int type) {
        // Type 1 sends Pay and type 2 sends PaySubs, with the id as decimal text, so 7 becomes
        // "7". Any other type pushes nothing but still reaches the delegate.
        if (type == 1) {
            NFNotification.Push("GooglePay_onGooglePayListener", "Pay", productId + "");
        } else if (type == 2) {
            NFNotification.Push("GooglePay_onGooglePayListener", "PaySubs", productId + "");
        }
        if (JniDelegate.getDelegate() != null) {
            JniDelegate.getDelegate().toPay(productId, type);
        }

    }

    public static String customMethodByString(String method, String nfDelegate_jsonStr) throws JSONException {

        // Names matched in the switch return at once and never reach the delegate, unlike the
        // two-argument customMethod, which forwards every name.
        switch (method) {
            case "GetShareFilePath":
                return AdManager.getAppManager().getShareFilePath();
            case "AutoPermissionAvailable":
                return NFNotification.PushGetObject("Firebase_cloud_messaging", "AutoPermissionAvailable", new JSONObject(nfDelegate_jsonStr).getBoolean("onlyIfSupported")).toString();
            case "CheckRomHadAutoStart":
                return NFNotification.PushGetObject("Firebase_cloud_messaging", "CheckRomHadAutoStart", nfDelegate_jsonStr).toString();
            case "CheckPermission":
                // The JSON must carry a "permission" key. The boolean answer comes back as the
                // text "true" or "false".
                return CheckPermission(new JSONObject(nfDelegate_jsonStr).getString("permission")) ? "true" : "false";
            case "ExitGame":
                // Here the method name itself becomes the push channel, with the raw JSON as the
                // action argument.
                return NFNotification.PushGetObject(method, nfDelegate_jsonStr).toString();
        }
        // Names not matched above go to the delegate; with none set the answer is empty.
        if (JniDelegate.getDelegate() == null) {
            return "";
        }
        return JniDelegate.getDelegate().customMethodByString(method, nfDelegate_jsonStr);


    }

    public static void customMethod(String method, String nfDelegate_param1, String nfDelegate_param2) {
        // Either the delegate or NFNotification handles the call, never both; the method name
        // serves as the channel on the fallback path.
        if (JniDelegate.getDelegate() != null) {
            JniDelegate.getDelegate().customMethod(method, nfDelegate_param1, nfDelegate_param2);
        } else {
            NFNotification.Push(method, nfDelegate_param1, nfDelegate_param2);
        }

    }

    public static String customMethodByString(String method, String nfDelegate_param1, String nfDelegate_param2) {
        // Same either-or routing as the three-argument customMethod, but returning a string
        // answer.
        if (JniDelegate.getDelegate() != null) {
            return JniDelegate.getDelegate().customMethodByString(method, nfDelegate_param1, nfDelegate_param2);
        } else {
            return NFNotification.PushGetString(method, nfDelegate_param1, nfDelegate_param2);
        }
    }
}
