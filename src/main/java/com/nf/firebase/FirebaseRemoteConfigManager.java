/*
 * Sets up Firebase Remote Config and hands its values to a static AdCallback. start stores the
 * callback, registers a new instance with the adapter manager and calls init. init configures the
 * client, applies XML defaults, pre-loads ad JSON entries from the same XML, and starts an
 * asynchronous fetch-and-activate. When the fetch succeeds, or after the fourth failed attempt,
 * applyConfigs sends ad JSON values to the config ad manager and the other keys to the callback.
 * The getters read from the client once it exists and fall back to fixed or caller-given values
 * before then.
 */
package com.nf.firebase;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

import core.sdk.base.FirebaseTracker;
import com.nf.ad.AdCallback;
import core.sdk.ad.AdManager;
import core.sdk.util.Logger;
import core.sdk.util.RemoteConfig;
import core.sdk.util.StringUtil;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.nf.common.lib.R;
import com.nf.model.ConfigEntry;
import com.nf.model.ConfigList;
import com.nf.notification.NFNotification;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirebaseRemoteConfigManager extends FirebaseTracker {
    /**
     * Static and shared by every instance; start sets it before init runs, and applyConfigs does
     * nothing while it is null.
     */
    protected static AdCallback callback;
    protected Activity activity;
    private FirebaseRemoteConfig remoteConfig = null;
    /**
     * Counts failed fetches across retries and is never reset, so any later fetchConfig call
     * shares the same retry budget.
     */
    private int fetchRetryCount = 0;

    /**
     * Entry point: keeps the callback, registers the library as "nf_firebase_lib" and starts it.
     */
    public static void start(Activity activity, AdCallback adCallback) {
        callback = adCallback;
        FirebaseRemoteConfigManager instance = new FirebaseRemoteConfigManager();
        AdManager.getAdapterManager().register("nf_firebase_lib", instance);
        instance.init(activity);
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        this.activity = activity;
        initRemoteConfig(R.xml.remote_config_defaults, true, 3600);
    }

    @Override
    public double getDouble(String key) {
        // remoteConfig stays null until initRemoteConfig assigns it, so before that this returns
        // 0.
        if(this.remoteConfig!=null){
            return remoteConfig.getDouble(key);
        }

        return 0;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if(this.remoteConfig!=null){
            return remoteConfig.getLong(key);
        }else{
            // Before the client exists, these two keys get fixed fallbacks (300 and 1) and ignore
            // defaultValue; once the client exists, defaultValue is never used.
            if(key.equals("InterstitialCd")){
                return 300;
            }else if(key.equals("BackToMainAd")){
                return 1;
            }
        }

        return defaultValue;
    }

    /**
     * xmlId feeds both the SDK defaults and the local ad JSON parse; init passes 3600, so fetched
     * values less than an hour old may be served from cache.
     */
    protected void initRemoteConfig(@XmlRes int xmlId, boolean requestFireTaskAuthToken, int minimumFetchIntervalInSeconds){
        try{
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder();
            // The shorter fetch timeout applies only in debug builds.
            if(Logger.isDebug()){
                remoteConfigSettings.setFetchTimeoutInSeconds(10);
            }

            FirebaseRemoteConfigSettings configSettings =
                    remoteConfigSettings.setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds).build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.setDefaultsAsync(xmlId);
            // Ad JSON from the defaults is registered synchronously, so ads have a configuration
            // before the asynchronous fetch returns.
            loadAdJsonFromXml(xmlId);

            fetchConfig();

            if(requestFireTaskAuthToken){
                requestInstallationToken();
            }

        }catch(Throwable t){
            // Any setup failure is logged and pushed as a notification, and it is not rethrown;
            // remoteConfig may already be assigned at this point.
            Logger.error("mFirebaseRemoteConfig=="+this.remoteConfig);
            NFNotification.Push("Firebase_Data_Log", "LogException", t);
            t.printStackTrace();
        }
    }

    private void loadAdJsonFromXml(@XmlRes int xmlId){
        // When ads are disabled, no ad JSON is needed, so the parse is skipped.
        if(!AdManager.getAppManager().adEnabled){
            return;
        }

        XmlResourceParser xrp = activity.getResources().getXml(xmlId);
        try {
            //开始读取Xml文件
            // Entries are collected as "key===value&&&"
            StringBuilder builder = new StringBuilder("");
            // Each key's text is followed by "===" and each value's text by "&&&", so a pair with
            // key a and value b becomes "a===b&&&".
            while(xrp.getEventType()!=XmlPullParser.END_DOCUMENT){
                if(xrp.getEventType()==XmlPullParser.START_TAG){
                    String tagName = xrp.getName();
                    if(tagName.equals("key")) {
                        builder.append(xrp.nextText()+"===");
                    }
                    if(tagName.equals("value")) {
                        builder.append(xrp.nextText()+"&&&");
                    }
                }
                xrp.next();
            }

            String configString = builder.toString();
            // "x_ad_json===J&&&y===1&&&" splits into "x_ad_json===J" and "y===1".
            String[] entries = configString.split("&&&");
            for(int i=0;i<entries.length;i++){
                String[] keyVal= entries[i].split("===");
                // Java's split drops trailing empty strings, so a key with an empty value ("k===")
                // yields one element and is skipped here.
                if(keyVal.length<2){
                    continue;
                }

                if(!keyVal[0].contains("_ad_json")){
                    continue;
                }

                if(!TextUtils.isEmpty(keyVal[1])){
                    AdManager.getConfigAdManager().AddAdObject(keyVal[1]);
                }
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The parser is closed whether parsing finished or threw.
            xrp.close();
        }

    }

    protected void fetchConfig(){
        if(this.remoteConfig!=null){
            Task<Boolean> fetchAndActivateTask = this.remoteConfig.fetchAndActivate();
            // The listener is registered with the activity, so the Tasks API removes it when the
            // activity stops and the result is then never applied.
            fetchAndActivateTask.addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        //更新成功
                        boolean updated = task.getResult();
                        Logger.log("nf_firebase_lib", "FBRemoteConfig Config params updated: "+ updated);
                        applyConfigs();
                    } else {
                        // Retry up to three times before falling back to the current values
                        fetchRetryCount++;
                        // Each failure increments the counter. Failures 1 to 3 retry, and the
                        // fourth calls applyConfigs with whatever values are active, which may be
                        // only the defaults.
                        if(fetchRetryCount>3){
                            Logger.log("nf_firebase_lib", "FBRemoteConfig Config params updated: Fetch failed");
                            applyConfigs();
                        }else {
                            // Each retry starts a new fetch task with its own listener.
                            fetchConfig();
                            Logger.log("nf_firebase_lib", "FBRemoteConfig Config params updated: Fetch failed reconnect times "+fetchRetryCount);
                        }
                    }
                }
            });
        }
    }

    private void applyConfigs(){
        if(callback!=null) {

            ConfigList<ConfigEntry> entries = null;

            // If the flag is disabled, entries stays null and the callback receives null.
            if(RemoteConfig.isEnabled(R$bool.boolResId)){
                entries = new ConfigList<>();

                Map<String, FirebaseRemoteConfigValue> config = remoteConfig.getAll();
                if(Logger.isDebug()) {
                    Logger.log("nf_firebase_lib","FirebaseRemoteConfigValue:" + com.alibaba.fastjson.JSON.toJSONString(config));
                }

                Set<String> keys = config.keySet();
                for (String key : keys) {
                    // Ad JSON keys go to the ad manager and are not added to the list given to the
                    // callback.
                    if(key.contains("_ad_json")){
                        //远程下发广告数据
                        FirebaseRemoteConfigValue configValue = config.get(key);
                        if (configValue != null) {
                            AdManager.getConfigAdManager().AddAdObject(configValue.asString());
                        }
                        continue;
                    }

                    // An entry is added even if its value is null, in which case only key is set.
                    ConfigEntry entry = new ConfigEntry();
                    entry.key = key;
                    FirebaseRemoteConfigValue configValue = config.get(key);
                    if (configValue != null) {
                        entry.source=configValue.getSource();
                        entry.name = StringUtil.normalize(key);
                        entry.value = configValue.asString();
                    }

                    entries.add(entry);

                }
            }

            // Runs after a successful fetch or after the retries run out, and then posts the
            // app-update notification.
            callback.setConfigs(entries);
            NFNotification.Push("GooglePlayCore_customMethod", "appUpdate");
        }
    }

    public void requestInstallationToken(){
        // Passing true forces a fresh token; the result is only logged.
        FirebaseInstallations.getInstance().getToken(true)
                .addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstallationTokenResult> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            Logger.log("nf_firebase_lib", "FBRemoteConfig Installation auth token: " + task.getResult().getToken());
                        } else {
                            Logger.log("nf_firebase_lib", "FBRemoteConfig Unable to get Installation auth token");
                        }
                    }
                });
    }

}
