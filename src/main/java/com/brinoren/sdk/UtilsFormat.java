package com.brinoren.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Number and time helpers.
 */
final class UtilsFormat {

    /**
     * @return true when value parses as the given Number type (Integer, Long, Float, Double), false
     * for null, empty or anything else; the type's own valueOf(String) decides.
     */
    static boolean isValidNumber(Class<? extends Number> type, String value) {
        try {
            type.getMethod("valueOf", String.class).invoke(null, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The local wall-clock time now, cut to the pattern's precision and read as if it were UTC, in
     * seconds since the epoch.
     */
    static long getEpochLocalTime(String pattern) {
        SimpleDateFormat utcFormat = new SimpleDateFormat(pattern, Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return utcFormat.parse(new SimpleDateFormat(pattern, Locale.US).format(new Date())).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The local time zone's offset from GMT now, in minutes.
     */
    static int getGMTOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }
}
