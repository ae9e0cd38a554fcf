package com.evvolor.app.utils;

/**
 * Stores a Long array as one comma-separated column. Null slots are written as "null", so
 * [5, null, 9] gives "5,null,9" and reads back the same.
 */
public class ArraySerializeUtil {

    public static String convert(Long[] array) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                result.append(",");
            }
            result.append(array[i]);
        }
        return result.toString();
    }

    /**
     * A null or empty string gives an empty array.
     */
    public static Long[] convert(String value) {
        if (value == null || value.isEmpty()) {
            return new Long[0];
        }
        String[] parts = value.split(",", -1);
        Long[] result = new Long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = "null".equals(parts[i]) ? null : Long.valueOf(parts[i]);
        }
        return result;
    }
}
