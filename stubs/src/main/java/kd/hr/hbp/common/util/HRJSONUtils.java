/*
 * Stand-in for the HR library's JSON value helper: a custom param of a form, as it arrives (a
 * number of any width or its text), read as a Long.
 */
package kd.hr.hbp.common.util;

public class HRJSONUtils {

    /** The Long of the value; null when the value is null or blank. */
    public static Long getLongValOfCustomParam(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null || value.toString().trim().isEmpty()) {
            return null;
        }
        return Long.valueOf(value.toString().trim());
    }
}
