/*
 * Stand-in for the platform's code-rule editor separator helper.
 */
package kd.bos.coderule.newedit;

public final class SplitsignUtil {

    /** The value a drop-down of separators stores for "no separator". */
    public static final String SPECIAL_EMPTY_VALUE = "[SPECIAL_EMPTY_VALUE]";

    private SplitsignUtil() {
    }

    public static String convertSpecialToEmpty(String splitsign) {
        return SPECIAL_EMPTY_VALUE.equals(splitsign) ? "" : splitsign;
    }
}
