/*
 * Stand-in for the platform's code-rule editor number helper.
 */
package kd.bos.coderule.newedit;

public final class NumberUtil {

    private static final String DIGITS = "零一二三四五六七八九";
    private static final String[] UNITS = {"", "十", "百", "千"};

    private NumberUtil() {
    }

    /** A number from 0 to 9999 in Chinese numerals: "10" gives 十, "105" gives 一百零五. */
    public static String toChinese(String number) {
        String digits = String.valueOf(Integer.parseInt(number.trim()));
        if ("0".equals(digits)) {
            return "零";
        }
        StringBuilder text = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            if (digit == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                text.append('零');
                zero = false;
            }
            text.append(DIGITS.charAt(digit)).append(UNITS[digits.length() - 1 - i]);
        }
        return text.length() > 1 && text.charAt(0) == '一' && text.charAt(1) == '十' ? text.substring(1) : text.toString();
    }
}
