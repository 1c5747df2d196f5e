/*
 * Keeps one ad object per ad type for the TradPlus SDK and routes the host framework's show,
 * check, close and load requests to it by type number. initActivity loads the properties files and
 * creates an object for each type whose unit id is configured. It then starts SDK setup on a
 * background task, and at the end of that task per-type init messages are posted to a main-looper
 * handler unless manual load is configured. A type with no configured unit id has no map entry, so
 * requests for it log a message and return false or do nothing. onDestroy destroys every object
 * and empties the map.
 */
package com.nf.tradplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nf.ad.AdBase;
import com.nf.ad.AdInfo;
import com.nf.ad.AdInterface;
import com.nf.ad.AdParam;
import com.nf.notification.NFNotification;
import com.tradplus.ads.mobileads.util.SegmentUtils;
import com.tradplus.ads.mobileads.util.TestDeviceUtil;
import com.tradplus.ads.open.TradPlusSdk;

import java.util.HashMap;
import java.util.Map;

import core.sdk.ad.AdManager;
import core.sdk.thread.TaskRunner;
import core.sdk.util.Logger;
import core.sdk.util.PropertiesUtil;
import core.sdk.util.RemoteConfig;
import core.sdk.util.StringUtil;

public class TradPlusAdManager extends AdBase {
    final static String TAG = "nf_tp_lib";
    private static TradPlusAdManager instance;
    private Activity activity = null;
    /**
     * Keyed by the type number as a decimal string, so type 12 is stored under "12"; it is static,
     * filled by createAdInterfaces and emptied by onDestroy.
     */
    public static Map<String, AdInterface> adInterfaces = new HashMap<>();

    /**
     * Set only when lib_tp_file_name is configured, and used by getSceneText as the properties
     * file to read.
     */
    protected String sceneFileName;
    /**
     * Set to tpCode.properties in initActivity and read by getCodeText.
     */
    protected String codeFileName;
    protected boolean hasSceneFile = false;
    /**
     * Read from remote config in scheduleLoads; when true, no delayed init is posted and onLoadAD
     * runs initAd before each load.
     */
    protected boolean manualLoad = false;
    /**
     * Message 9320 sets this back to true.
     */
    protected boolean loadEnabled = true;

    /**
     * Each message id maps to one type in handleMessage: 9100 to 2, 9200 to 8, 9300 to 3, 9400 to
     * 4, 9500 to 7, 9600 to 5, 9700 to 12 and 9800 to 13.
     */
    final int msgBanner = 9100;
    final int msgNativeBanner = 9200;
    final int msgInterstitial = 9300;
    final int msgRewarded = 9400;
    final int msgSplash = 9500;
    final int msgNative = 9600;
    final int msgInterRewarded = 9700;
    final int msgNativeInterstitial = 9800;
    // Handles the delayed init and load messages scheduled by scheduleLoads()
    @SuppressLint("HandlerLeak")
    protected Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler sits on the main looper, so initAd runs on the UI thread even though
            // scheduleLoads posts from the TaskRunner task.
            switch (msg.what) {
                case msgBanner: {
                    initAdByType(2);
                    break;
                }
                case msgInterstitial: {
                    initAdByType(3);
                    break;
                }
                // Resets the type 3 object's status to 0 through setAdStatus.
                case 9310: {
                    AdInterface ad = getAdInterface(3);
                    if (ad != null) {
                        ad.setAdStatus(0);
                    }
                    break;
                }
                case 9320: {
                    loadEnabled = true;
                    break;
                }
                case msgRewarded: {
                    initAdByType(4);
                    break;
                }
                case msgSplash: {
                    initAdByType(7);
                    break;
                }
                case msgNative: {
                    initAdByType(5);
                    break;
                }
                // Loads the type 8 object directly, without calling initAd first.
                case 9201: {
                    AdInterface ad = getAdInterface(8);
                    if (ad != null) {
                        ad.loadAd();
                    }
                    break;
                }
                // Type 12 is the only init message that also starts a load right after initAd.
                case msgInterRewarded: {
                    initAdByType(12);
                    AdInterface ad = getAdInterface(12);
                    if (ad != null) {
                        ad.loadAd();
                    }
                    break;
                }
                case msgNativeBanner: {
                    initAdByType(8);
                    break;
                }
                case msgNativeInterstitial: {
                    initAdByType(13);
                    break;
                }
            }
        }
    };

    /**
     * Construction happens only through getInstance.
     */
    private TradPlusAdManager() {
    }

    /**
     * A null return means the type was not configured or the map was cleared, and every caller
     * checks for it.
     */
    private AdInterface getAdInterface(int adType) {
        String key = adType + "";
        if (adInterfaces.containsKey(key)) {
            return adInterfaces.get(key);
        }
        return null;
    }

    /**
     * The first call creates the manager and registers it with the adapter manager under "AdLib";
     * later calls return that same object.
     */
    public static TradPlusAdManager getInstance() {
        if (instance == null) {
            instance = new TradPlusAdManager();
            AdManager.getAdapterManager().register("AdLib", instance);
        }
        return instance;
    }

    /**
     * Does nothing for an unconfigured type; repeat calls are left to the ad object, and
     * TradPlusSplashAd returns early once it is initialised.
     */
    private void initAdByType(int adType) {
        AdInterface ad = getAdInterface(adType);
        if (ad != null) {
            ad.initAd();
        }
    }

    /**
     * Each type gets an entry only when its unit id is non-empty, and the stored activity is
     * passed to every constructor, so initActivity sets it before this runs. The native
     * interstitial id comes from a string resource instead of a remote key. A second call replaces
     * entries that share a key.
     */
    private void createAdInterfaces() {
        String rvUnitId = RemoteConfig.getString("lib_tp_rv_unit_Id");
        if (!StringUtil.isEmpty(rvUnitId)) {
            TradPlusRewardVideoAd rewardVideo = new TradPlusRewardVideoAd(activity, rvUnitId);
            adInterfaces.put("4", rewardVideo);
        }
        String rewardInterUnitId = RemoteConfig.getString("lib_tp_int_rv_unit_Id");
        if (!StringUtil.isEmpty(rewardInterUnitId)) {
            TradPlusRewardInterstitialAd rewardInter = new TradPlusRewardInterstitialAd(activity, rewardInterUnitId);
            adInterfaces.put("12", rewardInter);
        }
        String bannerUnitId = RemoteConfig.getString("lib_tp_b_unit_Id");
        if (!StringUtil.isEmpty(bannerUnitId)) {
            TradPlusBanner banner = new TradPlusBanner(activity, bannerUnitId, 2);
            adInterfaces.put("2", banner);
        }
        String interUnitId = RemoteConfig.getString("lib_tp_int_unit_Id");
        if (!StringUtil.isEmpty(interUnitId)) {
            TradPlusInterstitialAd inter = new TradPlusInterstitialAd(activity, interUnitId);
            adInterfaces.put("3", inter);
        }
        String splashUnitId = RemoteConfig.getString("lib_tp_splash_unit_Id");
        if (!StringUtil.isEmpty(splashUnitId)) {
            TradPlusSplashAd splash = new TradPlusSplashAd(activity, splashUnitId);
            adInterfaces.put("7", splash);
        }
        String nativeBannerUnitId = RemoteConfig.getString("lib_tp_nb_unit_Id");
        if (!StringUtil.isEmpty(nativeBannerUnitId)) {
            NativeBannerAd nativeBanner = new NativeBannerAd(activity, nativeBannerUnitId, 8);
            adInterfaces.put("8", nativeBanner);
        }
        String nativeUnitId = RemoteConfig.getString("lib_tp_native_unit_Id");
        if (!StringUtil.isEmpty(nativeUnitId)) {
            TradPlusNativeAd nativeAd = new TradPlusNativeAd(activity, nativeUnitId, 5);
            adInterfaces.put("5", nativeAd);
        }
        String nativeInterUnitId = RemoteConfig.getResString(R.string.tp_native_int_unit_id);
        if (!StringUtil.isEmpty(nativeInterUnitId)) {
            NativeInterstitialAd nativeInter = new NativeInterstitialAd(activity, nativeInterUnitId, 13);
            adInterfaces.put("13", nativeInter);
        }
    }

    /**
     * Must run after createAdInterfaces, because it posts a message only for types that already
     * have an entry. Each delay is read from remote config and passed to sendEmptyMessageDelayed
     * in milliseconds.
     */
    private void scheduleLoads() {
        manualLoad = RemoteConfig.getBoolean("lib_tp_manual_load");
        if (!manualLoad) {
            if (getAdInterface(2) != null) {
                sendDelayedMessage(msgBanner, RemoteConfig.getLong("lib_tp_b_delay"));
            }
            if (getAdInterface(8) != null) {
                sendDelayedMessage(msgNativeBanner, RemoteConfig.getLong("lib_tp_nb_delay"));
            }
            if (getAdInterface(3) != null) {
                sendDelayedMessage(msgInterstitial, RemoteConfig.getLong("lib_tp_int_delay"));
            }
            if (getAdInterface(4) != null) {
                sendDelayedMessage(msgRewarded, RemoteConfig.getLong("lib_tp_rv_delay"));
            }
            if (getAdInterface(12) != null) {
                sendDelayedMessage(msgInterRewarded, RemoteConfig.getLong("lib_tp_int_rv_delay"));
            }
            if (getAdInterface(7) != null) {
                sendDelayedMessage(msgSplash, RemoteConfig.getLong("lib_tp_splash_delay"));
            }
            if (getAdInterface(5) != null) {
                sendDelayedMessage(msgNative, RemoteConfig.getLong("lib_tp_native_delay"));
            }
            if (getAdInterface(13) != null) {
                sendDelayedMessage(msgNativeInterstitial, RemoteConfig.getLong("lib_tp_native_int_delay"));
            }
        }
    }

    @Override
    public boolean CheckConfigAd(AdParam adParam) {
        // Returns false when the requested type has no entry.
        AdInterface ad = getAdInterface(adParam.mType);
        if (ad != null) {
            return ad.isReady();
        }
        Logger.debug(TAG, "CheckConfigAd " + adParam.mType + " obj is null");
        return false;
    }

    @Override
    public void CloseConfigAd(AdParam adParam) {
        AdInterface ad = getAdInterface(adParam.mType);
        if (ad != null) {
            ad.closeAd();
        } else {
            Logger.debug(TAG, "CloseConfigAd " + adParam.mType + " obj is null");
        }
    }

    @Override
    public void OnLoadConfigAd(AdParam adParam) {
    }

    @Override
    public void ShowConfigAd(AdParam adParam) {
        Logger.debug(TAG, "ShowConfigAd type=" + adParam.mType + ";placeId=" + adParam.mCpPlaceId);
        AdInterface ad = getAdInterface(adParam.mType);
        if (ad != null) {
            ad.showAd(adParam.mCpPlaceId);
        } else {
            Logger.debug(TAG, "ShowConfigAd " + adParam.mType + " obj is null");
        }
    }

    /**
     * Looks up "code_<code>" in the code properties file and falls back to "tp_<code>", so code
     * 1001 with no entry gives "tp_1001".
     */
    public String getCodeText(int code) {
        String key = "code_" + code;
        String text = PropertiesUtil.getValue(codeFileName, key);
        if (StringUtil.isEmpty(text)) {
            text = "tp_" + code;
        }
        return text;
    }

    /**
     * An empty or missing scene text is only logged, and the value is returned as found.
     */
    public String getSceneText(String sceneId) {
        final String text = PropertiesUtil.getValue(sceneFileName, sceneId);
        if (StringUtil.isEmpty(text)) {
            Logger.error(TAG, "scene id " + sceneId + " is null");
        }
        return text;
    }

    @Override
    public boolean checkAD(int adType) {
        AdInterface ad = getAdInterface(adType);
        if (ad != null) {
            return ad.isReady();
        }
        Logger.debug(TAG, "checkAD Ad " + adType + " obj is null");
        return false;
    }

    @Override
    public void closeAd(int adType) {
        AdInterface ad = getAdInterface(adType);
        if (ad != null) {
            ad.closeAd();
        } else {
            Logger.debug(TAG, "closeAd Ad " + adType + " obj is null");
        }
    }

    @Override
    public void initActivity(Activity mainActivity) {
        this.activity = mainActivity;
        String fileName = RemoteConfig.getString("lib_tp_file_name");
        if (!StringUtil.isEmpty(fileName)) {
            hasSceneFile = true;
            sceneFileName = fileName;
            PropertiesUtil.load(activity, fileName);
        }
        codeFileName = "tpCode.properties";
        PropertiesUtil.load(activity, codeFileName);
        Logger.debug(TAG, "init tp");
        createAdInterfaces();
        initSdk();
    }

    @Override
    public void initSdk() {
        // Read on the calling thread before the task starts; it controls both the test-device
        // switch and the SDK debug mode.
        final boolean debug = RemoteConfig.getBoolean("lib_tp_debug");
        TaskRunner.run("TradPlus", new Runnable() {
            @Override
            public void run() {
                if(debug) {
                    TestDeviceUtil.getInstance().setNeedTestDevice(true);
                }
                // The user_id custom map is set only when the ad id returned through the
                // notification bus is non-empty.
                String adId = NFNotification.PushGetString("Adjust_Get_Event", "GetAdId");
                if(!StringUtil.isEmpty(adId)) {
                    HashMap<String, String> customInfoMap = new HashMap<>();
                    customInfoMap.put("user_id", adId);
                    SegmentUtils.initCustomMap(customInfoMap);
                    Logger.info(TAG, "TP UserId is set!");
                }

                final String appId = RemoteConfig.getString("lib_tp_app_id");
                // An empty app id is only logged; the SDK init below still runs with it.
                if (StringUtil.isEmpty(appId)) {
                    Logger.error(TAG, "tp app id is null");
                }
                TradPlusSdk.initSdk(activity, appId);
                TradPlusSdk.setDebugMode(debug);
                // Runs last in the background task, so the delayed init messages are posted only
                // after TradPlusSdk.initSdk has returned.
                scheduleLoads();
            }
        }, "initSdk");
    }

    @Override
    public void onLoadAD(int adType, String action) {
        // In manual mode nothing was initialised by scheduleLoads, so initAd runs before every
        // load.
        AdInterface ad = getAdInterface(adType);
        if (ad != null) {
            if (manualLoad) {
                initAdByType(adType);
            }
            ad.loadAd();
        } else {
            Logger.debug(TAG, "onLoadAD Ad " + adType + " obj is null");
        }
    }

    public void sendDelayedMessage(int msgId, long delay) {
        // Sends with the given delay in milliseconds; sending the same id twice posts two
        // messages.
        if (delayHandler != null){
            delayHandler.sendEmptyMessageDelayed(msgId, delay);
        }
    }

    @Override
    public void onDestroy() {
        // Each object is destroyed before the map is cleared, and AdInfo.Clear runs after that.
        // Every lookup then returns null until initActivity runs createAdInterfaces again.
        for (Map.Entry<String, AdInterface> item : adInterfaces.entrySet()) {
            AdInterface adItem = item.getValue();
            if (adItem != null) {
                adItem.onDestroy();
            }
        }
        adInterfaces.clear();
        AdInfo.Clear();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void showAd(int adType, String action) {
        Logger.debug(TAG, "type=" + adType + ";placeId=" + action);
        AdInterface ad = getAdInterface(adType);
        if (ad != null) {
            ad.showAd(action);
        } else {
            Logger.debug(TAG, "showAd Ad " + adType + " obj is null");
        }
    }

    @Override
    public boolean checkAD(int adType, String action) {
        AdInterface ad = getAdInterface(adType);
        if (ad != null) {
            return ad.isReady(2, action);
        }
        Logger.debug(TAG, "checkAD Ad " + adType + " obj is null");
        return false;
    }
}
