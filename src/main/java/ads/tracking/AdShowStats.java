/*
 * Keeps running totals of ad shows and watched-ad time in Preferences, and sends an analytics
 * event each time a total reaches the next threshold from a remote-config list.
 * onInterstitialShown and onRewardedShown both load the thresholds once, stamp showStartTime, and
 * bump show counters in three scopes: all time, the first 24 hours after first_open_time, and a
 * separate per-type counter read from its own key. onClose then adds the time since the latest
 * stamp to two watched-time totals. Each threshold list has its own persisted index that only
 * moves forward here, so progress survives restarts.
 */
package ads.tracking;

import com.nf.common.lib.R;
import com.nf.notification.NFNotification;

import java.util.List;

public class AdShowStats {
    /**
     * Set by either shown callback and read by onClose; stays 0 until a show has been recorded on
     * this instance.
     */
    private long showStartTime;
    /**
     * Guards loadConfig so remote config is parsed only once per instance, even when parsing
     * threw.
     */
    private boolean loaded = false;
    /**
     * Threshold lists parsed from remote-config JSON arrays of integers: seconds for the two time
     * lists, show counts for the six others. Each stays null when its config string is empty,
     * which switches its tracking branch off.
     */
    private List<Integer> adsTime24hours = null;
    private List<Integer> lifetimeAdsTimes = null;
    private List<Integer> naturalDayIntShows = null;
    private List<Integer> int24hShows = null;
    private List<Integer> intAllTimeShows = null;
    private List<Integer> naturalDayRvShows = null;
    private List<Integer> rv24hShows = null;
    private List<Integer> rvAllTimeShows = null;

    /**
     * Sets loaded before parsing, so a failure is not retried. Lists parsed before the exception
     * keep their values and the rest stay null, and the exception goes to NFNotification instead
     * of reaching the shown callbacks.
     */
    private void loadConfig() {
        if (loaded) return;
        loaded = true;

        try {
            String text = core.sdk.util.RemoteConfig.getString(R.string.bi_ads_time_24hours);
            if (!core.sdk.util.StringUtil.isEmpty(text)) {
                adsTime24hours = com.alibaba.fastjson.JSON.parseArray(text, Integer.class);
            }

            text = core.sdk.util.RemoteConfig.getString(R.string.bi_lifetime_ads_time);
            if (!core.sdk.util.StringUtil.isEmpty(text)) {
                lifetimeAdsTimes = com.alibaba.fastjson.JSON.parseArray(text, Integer.class);
            }

            text = core.sdk.util.RemoteConfig.getString(R.string.bi_int_natural_day);
            if (!core.sdk.util.StringUtil.isEmpty(text)) {
                naturalDayIntShows = com.alibaba.fastjson.JSON.parseArray(text, Integer.class);
            }

            text = core.sdk.util.RemoteConfig.getString(R.string.bi_int_24hours);
            if (!core.sdk.util.StringUtil.isEmpty(text)) {
                int24hShows = com.alibaba.fastjson.JSON.parseArray(text, Integer.class);
            }

            text = core.sdk.util.RemoteConfig.getString(R.string.bi_int_all_time);
            if (!core.sdk.util.StringUtil.isEmpty(text)) {
                intAllTimeShows = com.alibaba.fastjson.JSON.parseArray(text, Integer.class);
            }

            text = core.sdk.util.RemoteConfig.getString(R.string.bi_rv_24hours);
            if (!core.sdk.util.StringUtil.isEmpty(text)) {
                rv24hShows = com.alibaba.fastjson.JSON.parseArray(text, Integer.class);
            }

            text = core.sdk.util.RemoteConfig.getString(R.string.bi_rv_natural_day);
            if (!core.sdk.util.StringUtil.isEmpty(text)) {
                naturalDayRvShows = com.alibaba.fastjson.JSON.parseArray(text, Integer.class);
            }

            text = core.sdk.util.RemoteConfig.getString(R.string.bi_rv_all_time);
            if (!core.sdk.util.StringUtil.isEmpty(text)) {
                rvAllTimeShows = com.alibaba.fastjson.JSON.parseArray(text, Integer.class);
            }
        } catch (Exception e) {
            NFNotification.Push("Firebase_Data_Log", "LogException", e);
        }
    }

    /**
     * Does not load config itself; it depends on a prior shown callback both for the lists and for
     * showStartTime. Before any show, every list is still null and only the log line runs. Both
     * totals grow on every close while their list is present, and for the 24-hour total while
     * inside the window, even after the index has passed the last entry.
     */
    public void onClose() {
        long now = System.currentTimeMillis();
        long adTime = now - showStartTime;
        core.sdk.util.Logger.log("nf_common_lib_bi", "Close=" + adTime);

        if (adsTime24hours != null && adsTime24hours.size() > 0) {
            long first_open_time = core.sdk.util.Preferences.getLong("first_open_time");
            // 86400000 ms is 24 hours; once that much time has passed since first_open_time, the
            // 24-hour total is frozen and nothing more fires from it.
            if (now - first_open_time <= 86400000) {
                long ads_time = core.sdk.util.Preferences.getLong("ads_time_24hours");
                ads_time += adTime;
                core.sdk.util.Preferences.putLong("ads_time_24hours", ads_time);

                int idx = core.sdk.util.Preferences.getInt("ads_time_24hours_idx");
                // Only one threshold is checked per close, so one long ad can satisfy several
                // entries but moves the index by one. With [30, 60] and a stored total of 0, a 70
                // s ad stores 70000, fires adstime_30s_24hours and sets the index to 1. The next
                // close, of any length, then fires adstime_60s_24hours, because 70000 plus the new
                // time is already at least 60000.
                if (idx < adsTime24hours.size()) {
                    int seconds = adsTime24hours.get(idx);
                    boolean triggered = ads_time >= seconds * 1000;
                    core.sdk.util.Logger.log("nf_common_lib_bi", "UniversalRBI ads_time_24hours_list" + idx + ";ads_time_24hours" + ads_time / 1000);

                    if (triggered) {
                        idx += 1;
                        core.sdk.util.Preferences.putInt("ads_time_24hours_idx", idx);

                        String eventName = "adstime_" + seconds + "s_24hours";
                        // With value logging on, the running total in milliseconds is attached to
                        // the event; otherwise only the name is sent.
                        if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                            core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Long.toString(ads_time));
                        } else {
                            core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                        }
                        core.sdk.util.Logger.log("nf_common_lib_bi", "24广告时间=" + eventName);
                    }
                }
            }
        }

        // Unlike the total above, this one has no time window: every close adds to it while the
        // list is present, despite the 24hours in its key names.
        if (lifetimeAdsTimes != null && lifetimeAdsTimes.size() > 0) {
            long lifetime_ads_24hours = core.sdk.util.Preferences.getLong("lifetime_ads_24hours");
            lifetime_ads_24hours += adTime;
            core.sdk.util.Preferences.putLong("lifetime_ads_24hours", lifetime_ads_24hours);

            int idx = core.sdk.util.Preferences.getInt("lifetime_ads_24hours_idx");
            // Passing the last entry leaves the index equal to the list size, which stops further
            // checks while the total keeps growing.
            if (idx < lifetimeAdsTimes.size()) {
                int seconds = lifetimeAdsTimes.get(idx);
                boolean triggered = lifetime_ads_24hours >= seconds * 1000;
                core.sdk.util.Logger.log("nf_common_lib_bi", "UniversalRBI lifetime_ads_24hours_list" + idx + ";lifetime_ads_24hours" + lifetime_ads_24hours / 1000);
                if (triggered) {
                    idx += 1;
                    core.sdk.util.Preferences.putInt("lifetime_ads_24hours_idx", idx);

                    String eventName = "lifetime_ads_24hours_s_" + seconds;
                    if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                        core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Long.toString(lifetime_ads_24hours));
                    } else {
                        core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                    }
                    core.sdk.util.Logger.log("nf_common_lib_bi", "总广告时间" + eventName);
                }
            }
        }
    }

    /**
     * Must run before onClose for the same ad, since it stamps the start time that onClose
     * subtracts. The three counters are independent: each is incremented only when its own list is
     * present, so an absent list leaves its counter untouched.
     */
    public void onInterstitialShown() {
        loadConfig();

        showStartTime = System.currentTimeMillis();
        core.sdk.util.Logger.log("nf_common_lib_bi", "intShow1=" + showStartTime);

        if (intAllTimeShows != null && intAllTimeShows.size() > 0) {
            long int_total_count = core.sdk.util.Preferences.getLong("int_total_count");
            int_total_count += 1;
            core.sdk.util.Preferences.putLong("int_total_count", int_total_count);
            core.sdk.util.Logger.log("nf_common_lib_bi", "总插屏次数1=" + int_total_count);

            int idx = core.sdk.util.Preferences.getInt("int_show_all_time_idx");
            // Thresholds match by equality, not by at-least. With [1, 5, 10] and index 1, only the
            // 5th show fires int_show_alltime_5 and moves the index to 2. An entry not above the
            // count already stored is never hit again, and it holds every later entry back.
            if (idx < intAllTimeShows.size() && int_total_count == intAllTimeShows.get(idx)) {
                idx += 1;
                core.sdk.util.Preferences.putInt("int_show_all_time_idx", idx);

                String eventName = "int_show_alltime_" + int_total_count;
                if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                    core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Long.toString(int_total_count));
                } else {
                    core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                }
                core.sdk.util.Logger.log("nf_common_lib_bi", "总插屏次数=" + eventName);
            }
        }

        if (int24hShows != null && int24hShows.size() > 0) {
            long first_open_time = core.sdk.util.Preferences.getLong("first_open_time");
            // Takes a fresh clock reading rather than reusing showStartTime; shows after the first
            // 24 hours are not counted at all.
            if (System.currentTimeMillis() - first_open_time <= 86400000) {
                int int_show_in24hours_count = core.sdk.util.Preferences.getInt("int_show_in24hours_count");
                int_show_in24hours_count += 1;
                core.sdk.util.Preferences.putInt("int_show_in24hours_count", int_show_in24hours_count);
                core.sdk.util.Logger.log("nf_common_lib_bi", "24小时插屏次数1=" + int_show_in24hours_count);
                int idx = core.sdk.util.Preferences.getInt("int_show_in24hours_idx");
                if (idx < int24hShows.size() && int_show_in24hours_count == int24hShows.get(idx)) {
                    idx += 1;
                    core.sdk.util.Preferences.putInt("int_show_in24hours_idx", idx);

                    String eventName = "int_show_in24hours_" + int_show_in24hours_count;
                    if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                        core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Integer.toString(int_show_in24hours_count));
                    } else {
                        core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                    }
                    core.sdk.util.Logger.log("nf_common_lib_bi", "24小时插屏次数=" + eventName);
                }
            }
        }

        // This counter and its index are only read and incremented here; nothing in this class
        // resets them.
        if (naturalDayIntShows != null && naturalDayIntShows.size() > 0) {

            int int_natural_day_count = core.sdk.util.Preferences.getInt("int_natural_day_count");
            int_natural_day_count += 1;
            core.sdk.util.Preferences.putInt("int_natural_day_count", int_natural_day_count);
            core.sdk.util.Logger.log("nf_common_lib_bi", "自然日插屏次数1=" + int_natural_day_count);

            int idx = core.sdk.util.Preferences.getInt("int_natural_day_idx");
            if (idx < naturalDayIntShows.size() && int_natural_day_count == naturalDayIntShows.get(idx)) {
                idx += 1;
                core.sdk.util.Preferences.putInt("int_natural_day_idx", idx);

                String eventName = "int_show_" + int_natural_day_count;
                if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                    core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Long.toString(int_natural_day_count));
                } else {
                    core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                }
                core.sdk.util.Logger.log("nf_common_lib_bi", "自然日插屏次数=" + eventName);
            }
        }
    }

    /**
     * Mirrors onInterstitialShown with rv keys and also restarts the timer that onClose reads.
     * Interstitial and rewarded shows share the one showStartTime, so whichever call came last
     * sets the start.
     */
    public void onRewardedShown() {
        loadConfig();

        showStartTime = System.currentTimeMillis();

        if (rvAllTimeShows != null && rvAllTimeShows.size() > 0) {
            long rv_total_count = core.sdk.util.Preferences.getLong("rv_total_count");
            rv_total_count += 1;
            core.sdk.util.Preferences.putLong("rv_total_count", rv_total_count);
            core.sdk.util.Logger.log("nf_common_lib_bi", "总激励次数1=" + rv_total_count);

            int idx = core.sdk.util.Preferences.getInt("rv_show_all_time_idx");
            if (idx < rvAllTimeShows.size() && rv_total_count == rvAllTimeShows.get(idx)) {
                idx += 1;
                core.sdk.util.Preferences.putInt("rv_show_all_time_idx", idx);

                String eventName = "rv_show_alltime_" + rv_total_count;
                // This branch sends the count as the event value whatever isLogValueEnabled
                // reports, unlike the other branches.
                core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Long.toString(rv_total_count));
                core.sdk.util.Logger.log("nf_common_lib_bi", "总激励次数" + eventName);
            }
        }

        if (rv24hShows != null && rv24hShows.size() > 0) {
            long first_open_time = core.sdk.util.Preferences.getLong("first_open_time");
            // Same 24-hour window test as the other first-day branches, measured from
            // first_open_time.
            if (System.currentTimeMillis() - first_open_time <= 86400000) {
                int rv_show_in24hours_count = core.sdk.util.Preferences.getInt("rv_show_in24hours_count");
                rv_show_in24hours_count += 1;
                core.sdk.util.Preferences.putInt("rv_show_in24hours_count", rv_show_in24hours_count);
                int idx = core.sdk.util.Preferences.getInt("rv_show_in24hours_idx");
                if (idx < rv24hShows.size() && rv_show_in24hours_count == rv24hShows.get(idx)) {
                    idx += 1;
                    core.sdk.util.Preferences.putInt("rv_show_in24hours_idx", idx);

                    String eventName = "rv_show_in24hours_" + rv_show_in24hours_count;
                    if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                        core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Integer.toString(rv_show_in24hours_count));
                    } else {
                        core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                    }
                    core.sdk.util.Logger.log("nf_common_lib_bi", "24小时激励次数" + eventName);
                }
            }
        }

        if (naturalDayRvShows != null && naturalDayRvShows.size() > 0) {

            int rv_natural_day_count = core.sdk.util.Preferences.getInt("rv_natural_day_count");
            rv_natural_day_count += 1;
            core.sdk.util.Preferences.putInt("rv_natural_day_count", rv_natural_day_count);

            int idx = core.sdk.util.Preferences.getInt("rv_natural_day_idx");
            // The event name is rv_show_ followed by the count, so [3] fires rv_show_3 on the
            // third counted show.
            if (idx < naturalDayRvShows.size() && rv_natural_day_count == naturalDayRvShows.get(idx)) {
                idx += 1;
                core.sdk.util.Preferences.putInt("rv_natural_day_idx", idx);

                String eventName = "rv_show_" + rv_natural_day_count;
                if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                    core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Integer.toString(rv_natural_day_count));
                } else {
                    core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                }
                core.sdk.util.Logger.log("nf_common_lib_bi", "自然日激励次数" + eventName);
            }
        }
    }
}
