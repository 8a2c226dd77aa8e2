/*
 * Reports which part of the day the device clock is in and the default time zone ID, either raw or
 * URL-encoded. Also formats a count of seconds as a clock string.
 */
package app.util;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    private static final int MORNING_START_HOUR = 5;
    private static final int NOON_START_HOUR = 12;
    private static final int EVENING_START_HOUR = 19;

    public static final int PERIOD_MORNING = -1;
    public static final int PERIOD_AFTERNOON = 0;
    public static final int PERIOD_NIGHT = 1;

    /**
     * 当天时间段
     */
    public static int getTimeOfDayPeriod() {
        // Hours 5 to 11 give PERIOD_MORNING (-1), hours 12 to 18 give PERIOD_AFTERNOON (0), and
        // every other hour, including 0 to 4, gives PERIOD_NIGHT (1). The device's default time
        // zone is used.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= MORNING_START_HOUR && hour < NOON_START_HOUR) {
            return PERIOD_MORNING;
        } else if (hour >= NOON_START_HOUR && hour < EVENING_START_HOUR) {
            return PERIOD_AFTERNOON;
        } else {
            return PERIOD_NIGHT;
        }
    }

    public static String getEncodedTimeZoneId() {
        String id = getTimeZoneId();
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        try {
            // The "/" in the ID is encoded, so "Europe/Paris" becomes "Europe%2FParis". An
            // encoding failure returns "".
            return URLEncoder.encode(id, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * time is in seconds. 3725 gives hour 1, minute 2, second 5, so "01:02:05". 125 has no hour
     * part and gives "02:05".
     */
    public static String formatDuration(int time) {
        int second = time % 60;
        int minute = (time - second) / 60;
        int hour = minute / 60;
        minute = minute % 60;
        if (hour == 0) {
            return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }
    }
}
