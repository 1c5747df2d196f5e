package core.sdk.util;

import java.util.Calendar;

public class TimeUtils {
    private static long startOfDay(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * Calendar days from that time to today, 0 for today. Rounding absorbs a daylight-saving hour.
     */
    public static long daysSince(long millis) {
        return Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(millis)) / 86400000.0);
    }
}
