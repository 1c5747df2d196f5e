/*
 * Counts completed levels in three scopes (all time, the first 24 hours after first_open_time, and
 * a natural-day counter) and sends an analytics event when a count equals the next entry of its
 * remote-config list. onLevelComplete calls init first. init parses the lists and caches two of
 * the persisted indexes and the mode, once per instance. The mode picks the event names for the
 * all-time and natural-day counts, and in mode 1 natural-day counting stops once running days
 * reach 2.
 */
package ads.tracking;

import com.nf.common.lib.R;
import com.nf.notification.NFNotification;

import java.util.List;

public class LevelCompleteTracker {
    private boolean loaded = false;
    private List<Integer> totalLevelList = null;
    private List<Integer> newLevelList = null;
    private int newLevelIdx = 0;
    private List<Integer> naturalDayLevelList = null;
    private int naturalDayLevelIdx = 0;
    /**
     * Fixed by the first init call; later onLevelComplete calls with another mode keep the first
     * one because of the loaded guard. Mode 1 selects the game_complete_ and firstday_complete_
     * names, and every other mode selects the game_end names.
     */
    private int mode = 0;

    private String naturalDayEventName(long levelID){
        String eventName ;
        if (mode == 1) {
            eventName = "firstday_complete_" + levelID;
        } else {
            eventName = "game_end_" + levelID;
        }
        return eventName;
    }

    private String totalEventName(long levelID){
        String eventName ;
        if (mode == 1) {
            eventName = "game_complete_" + levelID;
        } else {
            eventName = "game_end_alltime_" + levelID;
        }
        return eventName;
    }

    /**
     * Caches new_level_idx and natural_day_level_idx in fields, so onLevelComplete reads those
     * from memory but reads total_level_idx from Preferences on every call. If a read throws, the
     * lists after it stay null and any index not yet read stays 0.
     */
    private void init(int mode){
        if (loaded) return;
        loaded = true;
        this.mode = mode;

        try {
            String list = core.sdk.util.RemoteConfig.getString(R.string.bi_total_level);
            if (!core.sdk.util.StringUtil.isEmpty(list)) {
                totalLevelList = com.alibaba.fastjson.JSON.parseArray(list, Integer.class);
            }

            newLevelIdx = core.sdk.util.Preferences.getInt("new_level_idx");

            list = core.sdk.util.RemoteConfig.getString(R.string.bi_new_level);
            if (!core.sdk.util.StringUtil.isEmpty(list)) {
                newLevelList = com.alibaba.fastjson.JSON.parseArray(list, Integer.class);
            }

            naturalDayLevelIdx = core.sdk.util.Preferences.getInt("natural_day_level_idx");

            list = core.sdk.util.RemoteConfig.getString(R.string.bi_natural_day_level);
            if (!core.sdk.util.StringUtil.isEmpty(list)) {
                naturalDayLevelList = com.alibaba.fastjson.JSON.parseArray(list, Integer.class);
            }

        } catch (Exception e) {
            NFNotification.Push("Firebase_Data_Log", "LogException", e);
        }
    }

    public void onLevelComplete(int mode) {
        init(mode);

        // 总关卡数
        if (totalLevelList != null && totalLevelList.size() > 0) {
            // Thresholds match by equality. With [1, 10, 50] and index 1, the 10th completion
            // fires game_complete_10 in mode 1 or game_end_alltime_10 otherwise, and the stored
            // index moves to 2.
            int total_level_idx = core.sdk.util.Preferences.getInt("total_level_idx");
            long total_level_count = core.sdk.util.Preferences.getLong("total_level_count");
            total_level_count += 1;
            core.sdk.util.Preferences.putLong("total_level_count", total_level_count);

            if (total_level_idx < totalLevelList.size() && total_level_count == totalLevelList.get(total_level_idx)) {
                total_level_idx += 1;
                core.sdk.util.Preferences.putInt("total_level_idx", total_level_idx);

                String eventName = totalEventName(total_level_count);

                if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                    core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Long.toString(total_level_count));
                } else {
                    core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                }
                core.sdk.util.Logger.log("nf_common_lib_bi", "总关卡数" + eventName);
            }
        }

        // 24小时内关卡数
        if (newLevelList != null && newLevelList.size() > 0) {
            long first_open_time = core.sdk.util.Preferences.getLong("first_open_time");
            // Completions more than 24 hours after first_open_time are not counted.
            if (System.currentTimeMillis() - first_open_time <= 86400000) {
                long new_level_count = core.sdk.util.Preferences.getLong("new_level_count");
                new_level_count += 1;
                core.sdk.util.Preferences.putLong("new_level_count", new_level_count);

                // The cached index is updated in memory and in Preferences together, so both stay
                // in step for later calls on this instance.
                if (newLevelIdx < newLevelList.size() && new_level_count == newLevelList.get(newLevelIdx)) {
                    newLevelIdx += 1;
                    core.sdk.util.Preferences.putInt("new_level_idx", newLevelIdx);

                    String eventName = "game_end_tf_" + new_level_count;
                    if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                        core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Long.toString(new_level_count));
                    } else {
                        core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                    }
                    core.sdk.util.Logger.log("nf_common_lib_bi", "24小时内关卡数" + eventName);
                }
            }
        }

        // 自然日关卡数
        boolean prevAbsent = (this.mode == 1 && core.sdk.ad.AdManager.getAdTracker().getRunningDays() >=2);
        // In mode 1, natural-day counting stops once getRunningDays() reports 2 or more. Other modes
        // always count.
        if (naturalDayLevelList != null && naturalDayLevelList.size() > 0 && !prevAbsent) {
            long natural_day_level_count = core.sdk.util.Preferences.getLong("");
            natural_day_level_count += 1;
            core.sdk.util.Preferences.putLong("", natural_day_level_count);

            // Passing the last entry leaves the index at the list size; after that no event fires,
            // but the count keeps rising.
            if (naturalDayLevelIdx < naturalDayLevelList.size() && natural_day_level_count == naturalDayLevelList.get(naturalDayLevelIdx)) {
                naturalDayLevelIdx += 1;
                core.sdk.util.Preferences.putInt("natural_day_level_idx", naturalDayLevelIdx);

                String eventName = naturalDayEventName(natural_day_level_count);

                if (core.sdk.ad.AdManager.getAdTracker().isLogValueEnabled()) {
                    core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName, Long.toString(natural_day_level_count));
                } else {
                    core.sdk.ad.AdManager.getAdTracker().sendEvent(eventName);
                }
                core.sdk.util.Logger.log("nf_common_lib_bi", "自然日内关卡数" + eventName);
            }
        }
    }
}
