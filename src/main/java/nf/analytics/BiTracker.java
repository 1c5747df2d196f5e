/*
 * Collects usage analytics. init computes whole days since the first open. When that count differs
 * from the stored one, init sends a retention event if the day is in a remote-configured list, and
 * it zeroes stored per-day counters. init then starts a timer. On each tick while the app is in
 * the background, the timer sends one queued event once the push side reports ready, and it
 * reports the background time in the elapsed window. init expects onAppStart to have run first,
 * otherwise first_open_time and sessionStartTime are still zero. onResume and onPause accumulate
 * foreground time, and recordPurchase may add a second, revenue event through a remote SKU map.
 */
package nf.analytics;

import android.content.Context;

import ads.tracking.AdShowStats;
import ads.tracking.LevelCompleteTracker;
import ads.tracking.OnlineTimeTracker;
import core.sdk.base.FirebaseTracker;
import core.sdk.ad.AdManager;
import core.sdk.util.EventBundle;
import core.sdk.util.Logger;
import core.sdk.util.Preferences;
import core.sdk.util.RemoteConfig;
import core.sdk.util.StringUtil;
import core.sdk.util.TimeUtils;

import com.alibaba.fastjson.JSONObject;
import com.nf.common.lib.R;
import com.nf.notification.NFNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BiTracker {

    /**
     * Events waiting until isInitialized is true. Each background tick sends and removes at most
     * one, the oldest first.
     */
    private final List<String> pendingEvents = new ArrayList<>();
    /**
     * Foreground milliseconds since the last timer report. onPause adds to it, and each background
     * tick subtracts it from the window and then resets it to 0.
     */
    long foregroundTotal;
    /**
     * Set only by onResume after init. While it is still 0, onPause adds nothing.
     */
    long foregroundStartTime;
    /**
     * Caches only a true answer. While it is false, every isInitialized call queries the push
     * channel again.
     */
    boolean pushInitialized = false;
    /**
     * Start of the current reporting window. onAppStart sets it, and each background tick moves it
     * to the current time.
     */
    private long sessionStartTime;
    long runningDays = 0;
    private List<Integer> retentionDays = null;
    boolean inForeground = false;
    boolean started = false;
    private List<String> resetKeys = null;
    /**
     * Becomes 1 when the remote feature string contains BI_MI, otherwise stays 0. It selects the
     * retention event naming and is passed to both trackers.
     */
    private int biMode = 0;
    private final LevelCompleteTracker levelTracker = new LevelCompleteTracker();
    /**
     * Maps a SKU to a revenue suffix. It stays null if the remote string is empty or does not
     * parse.
     */
    private JSONObject purchaseMap = null;

    private final AdShowStats counter = new AdShowStats();
    private final OnlineTimeTracker sessionStats = new OnlineTimeTracker();

    /**
     * Example: for day 3 this gives "Retention3" in mode 1 and "d3_retention" otherwise.
     */
    private String retentionKey(long day) {
        if (biMode == 1)
            return "Retention" + day;
        else
            return "d" + day + "_retention";
    }

    private void reportStats() {
        sessionStats.init(biMode);
    }

    /**
     * Set before any parsing, so the mapping is read at most once, even when parsing fails.
     */
    private boolean configLoaded = false;

    private void loadPurchaseData() {
        if (!configLoaded) {
            configLoaded = true;

            try {
                String mapping = RemoteConfig.getString(R.string.r);
                if (!StringUtil.isEmpty(mapping)) {
                    try {
                        purchaseMap = com.alibaba.fastjson.JSON.parseObject(mapping);
                    } catch (Exception e) {
                        Logger.error("nf_common_lib_bi", e.getMessage() + "===" + mapping);
                    }
                }
            } catch (Exception e) {
                NFNotification.Push("Firebase_Data_Log", "LogException", e);
            }
        }
    }

    private void reportSession(long sessionTime, long reportTime) {
        sessionStats.trackOnline(sessionTime, reportTime);
    }

    public long getRunningDays() {
        return runningDays;
    }

    public void resetCounter() {
        counter.onClose();
    }

    public void addPendingEvent(String event) {
        pendingEvents.add(event);
    }

    /**
     * value may be null, as in the one-argument overload. Logging to Firebase happens only when a
     * tracker is registered, but the push forward always happens, and the bundle is recycled last.
     */
    public void sendEvent(final String event, final String value) {
        EventBundle bundle = EventBundle.create("nf_value", value);
        FirebaseTracker tracker = AdManager.getAdapterManager().getTracker("nf_firebase_lib");
        if (tracker != null)
            tracker.logEvent(event, bundle.toBundle());

        NFNotification.Push("HPAnalytics", "LogEvent_NFBundle", event, bundle);
        bundle.recycle();
    }

    public void sendEvent(final String event) {
        sendEvent(event, null);
    }

    public boolean isLogValueEnabled() {
        return RemoteConfig.getBoolean("lib_bi_log_value");
    }

    public boolean isInitialized() {
        if (!pushInitialized)
            pushInitialized = NFNotification.PushGetBool("Firebase_GetData", "Init");
        return pushInitialized;
    }

    public void init(Context app) {
        try {
            String featureSet = RemoteConfig.getString(R.string.k);
            if (featureSet.contains("BI_MI")) {
                biMode = 1;
            }
            // With first_open_time still 0 (onAppStart not yet called), this counts days since the
            // epoch.
            runningDays = TimeUtils.daysSince(Preferences.getLong("first_open_time"));
            Logger.info("nf_common_lib_bi", "running_days=" + runningDays);
            // The block runs only when the day count changed since it was last stored, so
            // retention and resets happen once per new value.
            if (runningDays != Preferences.getLong("running_days")) {
                Preferences.putLong("running_days", runningDays);
               
                // 留存用单独一次性发
                String retention = RemoteConfig.getString(R.string.s);
                if (!StringUtil.isEmpty(retention)) {
                    try {
                        // retentionDays is parsed only inside this block. On a run where the day
                        // count is unchanged it stays null.
                        retentionDays = com.alibaba.fastjson.JSON.parseArray(retention, Integer.class);
                    } catch (Exception e) {
                        Logger.error("nf_common_lib_bi", e.getMessage() + "===" + retention);
                    }
                }
                if (retentionDays != null) {
                    for (int i = 0; i < retentionDays.size(); ++i) {
                        // Example: with list [1,3,7] and runningDays 3 in mode 0, this sends
                        // "d3_retention" with value "3", or queues it. break stops at the first
                        // match.
                        if (retentionDays.get(i) == runningDays) {
                            String event = retentionKey(runningDays);
                            if (isInitialized())
                                sendEvent(event, Long.toString(runningDays));
                            else
                                pendingEvents.add(event);
                            Logger.info("nf_common_lib_bi", "UniversalRBI " + "登录天数" + event);
                            break;
                        }
                    }
                }
                
                // These stored counters are zeroed only on a day change, never on other launches.
                Preferences.putInt("int_natural_day_count", 0);
                Preferences.putInt("int_natural_day_idx", 0);
                Preferences.putInt("rv_natural_day_count", 0);
                Preferences.putInt("rv_natural_day_idx", 0);
                Preferences.putLong("", 0L);
                Preferences.putInt("natural_day_level_idx", 0);
                Preferences.putBoolean("app_update_long", false);
                if (resetKeys != null) {
                    for (String k : resetKeys) {
                        Preferences.putLong(k, 0L);
                    }
                }
            }
            // Set even when the day count is unchanged. It enables foreground timing in onResume
            // and onPause.
            started = true;

            // Zeroed on every init, unlike the per-day keys above.
            Preferences.putLong("online_24hours_once", 0L);
            reportStats();
            // While in background: flush one pending event and report session time
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!inForeground) {
                        long nowTs = System.currentTimeMillis();
                        // Example: with a 60000 ms window and 45000 ms in the foreground,
                        // reportTime is 60000 and sessionTime is 15000.
                        long reportTime = nowTs - sessionStartTime;
                        long sessionTime = reportTime - foregroundTotal;

                        if(isInitialized() && pendingEvents.size() > 0){
                            String event = pendingEvents.get(0);
                            // The event name is also sent as its own value.
                            sendEvent(event,event);
                            // remove(Object) deletes the first equal entry, which is the one just
                            // sent from index 0.
                            pendingEvents.remove(event);
                        }

                        reportSession(sessionTime, nowTs);
                        foregroundTotal = 0;
                        sessionStartTime = nowTs;
                    }
                }
            };
            Timer timer = new Timer();
            // First run after 1000 ms, then every 5000 ms. Because inForeground starts false,
            // ticks report until onResume is first called.
            timer.schedule(timerTask, 1000, 5000);
        } catch (Exception e) {
            Logger.error("nf_common_lib_bi", "init " + e.getMessage());
        }
    }

    /**
     * first_open_time is written only while it is 0, so it keeps the first launch time.
     */
    public void onAppStart() {
        if (Preferences.getLong("first_open_time") == 0)
            Preferences.putLong("first_open_time", System.currentTimeMillis());
        sessionStartTime = System.currentTimeMillis();

    }

    public void stopCounter() {
        counter.onInterstitialShown();
    }

    public void reportLevelStats() {
        levelTracker.onLevelComplete(biMode);
    }

    public void onResume() {
        inForeground = true;

        if (started) {
            foregroundStartTime = System.currentTimeMillis();
        }
    }

    public void onPause() {
        // Skips pauses with no timed resume since init, which would otherwise add the whole epoch
        // time.
        if (started && foregroundStartTime>0) {
            foregroundTotal += System.currentTimeMillis() - foregroundStartTime;
        }
        inForeground = false;
    }

    public void clearCounter() {
        counter.onRewardedShown();
    }

    /**
     * Example: with the map {"gem":"199"} and sku "gem", this sends "purchase_success_times" and
     * then "purchase_redvenue_199", each with the value "gem".
     */
    public void recordPurchase(String sku) {
        loadPurchaseData();
        sendEvent("purchase_success_times", sku);
        if (purchaseMap != null && purchaseMap.containsKey(sku))
            sendEvent("purchase_redvenue_" + purchaseMap.getString(sku), sku);
    }
}
