package com.evvolor.app.utils;

/**
 * Analytics names for product types and album sources. Event names keep to letters, digits and
 * '_' and stay under 40 characters.
 */
public class AnalyticUtils {

    public static String getMetricsByType(int type) {
        switch (type) {
            case 1:
                return "4x6";
            case 2:
                return "5x7";
            case 3:
                return "8x10";
            case 4:
                return "4x4";
            case 5:
                return "5x5";
            case 6:
                return "8x8";
            case 54:
                return "album_7x5";
            case 55:
                return "album_8x8";
            default:
                return "other";
        }
    }

    public static String getEventsByType(int type) {
        return "prints_selection_" + getMetricsByType(type) + "_clicked";
    }

    /**
     * Albums (54, 55) are already named as such; every other type is a print.
     */
    public static String getCategoryByType(int type) {
        return type == 54 || type == 55 ? getMetricsByType(type) : "prints_" + getMetricsByType(type);
    }

    /**
     * Source 0 is the device, 1 Facebook and 2 Instagram.
     */
    public static String getMetricsBySource(int source) {
        switch (source) {
            case 0:
                return "device";
            case 1:
                return "facebook";
            case 2:
                return "instagram";
            default:
                return "other";
        }
    }

    public static String getEventsBySource(int source) {
        return "album_selection_" + getMetricsBySource(source) + "_clicked";
    }
}
