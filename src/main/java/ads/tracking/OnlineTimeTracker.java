/*
 * Accumulates online time that the caller measures and passes in, and sends an analytics event
 * when a total reaches the next minute threshold from remote config. init loads three threshold
 * lists and the event-naming mode. trackOnline then adds elapsedMillis to an all-time total and,
 * within 24 hours of first_open_time, to two first-day totals, each with its own persisted index.
 * Nothing here measures time, and every call adds its whole elapsedMillis, so each call should
 * report only time not yet passed in.
 */
package ads.tracking;

import com.nf.common.lib.R;
import com.nf.notification.NFNotification;

import java.util.List;

public class OnlineTimeTracker {
    private List<Integer> list24hours = null;
    private List<Integer> listOnceIn24hours = null;
    private List<Integer> listTotal = null;
    private int mode = 0;

    /**
     * Has no loaded guard: every call resets mode and re-parses. A list is replaced only when its
     * config string is non-empty, so an empty string keeps the list parsed earlier. Until init
     * runs, every list is null and trackOnline does nothing.
     */
    public void init(int mode) {
        try {
            this.mode = mode;
            String text = core.sdk.util.RemoteConfig.getString(R.string.bi_online_24hours);
            if (!core.sdk.util.StringUtil.isEmpty(text)) {
                list24hours = com.alibaba.fastjson.JSON.parseArray(text, Integer.class);
            }

            text = core.sdk.util.RemoteConfig.getString(R.string.bi_online_24hours_once);
            if (!core.sdk.util.StringUtil.isEmpty(text)) {
                listOnceIn24hours = com.alibaba.fastjson.JSON.parseArray(text, Integer.class);
            }

            text = core.sdk.util.RemoteConfig.getString(R.string.bi_online_all_time);
            if (!core.sdk.util.StringUtil.isEmpty(text)) {
                listTotal = com.alibaba.fastjson.JSON.parseArray(text, Integer.class);
            }

        } catch (Exception e) {
            NFNotification.Push("Firebase_Data_Log", "LogException", e);
        }
    }

    /**
     * now is used only for the 24-hour window tests; the all-time total ignores it.
     */
    public void trackOnline(long elapsedMillis, long now) {
        if (listTotal != null && listTotal.size() > 0) {
            long duration = core.sdk.util.Preferences.getLong("online_all_time");
            duration += elapsedMillis;
            core.sdk.util.Preferences.putLong("online_all_time", duration);

            int idx = core.sdk.util.Preferences.getInt("online_all_time_idx");
            // Only one threshold is checked per call. With [5, 10], a stored total of 0 and an
            // elapsedMillis of 12 minutes, the total becomes 720000, fires the 5-minute event and
            // moves the index to 1. The next call fires the 10-minute event, because 720000 is
            // already at least 600000.
            if (idx < listTotal.size()) {
                int mins = listTotal.get(idx);
                boolean triggered = duration >= mins * 60 * 1000;
                if (triggered) {
                    String eventName;

                    // In mode 1, the last entry is reported as an open-ended bucket named after
                    // the entry before it. With [5, 10, 30], reaching 30 logs duration_10m+. A
                    // one-entry list has no entry before it, so [5] logs duration_5m.
                    if (mode == 1) {
                        if (idx > 0 && idx == listTotal.size() - 1) {
                            int last = listTotal.get(idx - 1);
                            eventName = "duration_" + last + "m+";
                        } else {
                            eventName = "duration_" + mins + "m";
                        }
                    } else {
                        eventName = "online_" + mins + "mins_alltime";
                    }

                    // The index is advanced only after the name is built, because the mode 1
                    // naming reads idx before the increment.
                    idx += 1;
                    core.sdk.util.Preferences.putInt("online_all_time_idx", idx);

                    if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                        core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Long.toString(duration));
                    } else {
                        core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                    }
                    core.sdk.util.Logger.log("nf_common_lib_bi", "总在线时长" + eventName);
                }
            }
        }

        if (list24hours != null && list24hours.size() > 0) {
            long first_open_time = core.sdk.util.Preferences.getLong("first_open_time");
            // Once 24 hours have passed since first_open_time, both first-day totals stop growing
            // and fire nothing more.
            if (now - first_open_time <= 86400000) {
                long duration = core.sdk.util.Preferences.getLong("online_24hours");
                duration += elapsedMillis;
                core.sdk.util.Preferences.putLong("online_24hours", duration);

                int idx = core.sdk.util.Preferences.getInt("online_24hours_idx");

                if (idx < list24hours.size()) {
                    int mins = list24hours.get(idx);
                    boolean triggered = duration >= mins * 60 * 1000;
                    if (triggered) {
                        idx += 1;
                        core.sdk.util.Preferences.putInt("online_24hours_idx", idx);

                        String eventName = "online_" + mins + "mins_24hours";
                        if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                            core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Long.toString(duration));
                        } else {
                            core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                        }
                        core.sdk.util.Logger.log("nf_common_lib_bi", "24小时内在线时长" + eventName);
                    }
                }
            }
        }

        // Works exactly like the total above but with its own keys, index and event suffix, so the
        // two can be driven by different threshold lists.
        if (listOnceIn24hours != null && listOnceIn24hours.size() > 0) {
            long first_open_time = core.sdk.util.Preferences.getLong("first_open_time");
            if (now - first_open_time <= 86400000) {
                long duration = core.sdk.util.Preferences.getLong("online_24hours_once");
                duration += elapsedMillis;
                core.sdk.util.Preferences.putLong("online_24hours_once", duration);

                int idx = core.sdk.util.Preferences.getInt("online_24hours_once_idx");

                if (idx < listOnceIn24hours.size()) {
                    int mins = listOnceIn24hours.get(idx);
                    boolean triggered = duration >= mins * 60 * 1000;
                    if (triggered) {
                        idx += 1;
                        core.sdk.util.Preferences.putInt("online_24hours_once_idx", idx);

                        String eventName = "online_" + mins + "mins_24hours_once";
                        if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                            core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Long.toString(duration));
                        } else {
                            core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                        }
                        core.sdk.util.Logger.log("nf_common_lib_bi", "24小时内单句在线时长" + eventName);
                    }
                }
            }
        }
    }
}
