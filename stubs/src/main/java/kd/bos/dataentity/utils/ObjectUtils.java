/*
 * Stand-in for the platform's object helpers.
 */
package kd.bos.dataentity.utils;

import kd.hr.hbp.common.util.HRObjectUtils;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isEmpty(Object value) {
        return HRObjectUtils.isEmpty(value);
    }
}
