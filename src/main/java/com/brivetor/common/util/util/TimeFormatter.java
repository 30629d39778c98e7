/*
 * Formats a count of seconds as clock text and looks up today's weekday name in a seven-entry
 * string table.
 */
package com.brivetor.common.util.util;

import android.content.Context;

import com.brivetor.common.ResourceIds;

import java.util.Calendar;
import java.util.Locale;

public class TimeFormatter {

    private static final int[] WEEKDAYS = {
            ResourceIds.StringIds.week_zero, ResourceIds.StringIds.week_one, ResourceIds.StringIds.week_two,
            ResourceIds.StringIds.week_three, ResourceIds.StringIds.week_four, ResourceIds.StringIds.week_five,
            ResourceIds.StringIds.week_six};

    /** Seconds as "HH:mm:ss". */
    public static String formatTime(long seconds) {
        // Negative input is clamped, so -5 gives "00:00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 3725 gives 1 hour, 3725 / 60 = 62 % 60 = 2 minutes, and 5 seconds, which
        // formats as "01:02:05". Hours do not wrap, so 90000 gives "25:00:00".
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatDuration(long seconds) {
        return formatTime(seconds);
    }

    /** Today's weekday name; week_zero is Sunday. */
    public static String getWeekday(Context context) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and subtracting SUNDAY gives
        // indexes 0 to 6, so Monday maps to week_one.
        return context.getString(WEEKDAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]);
    }
}
