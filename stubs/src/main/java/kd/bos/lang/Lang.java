/*
 * Stand-in for the platform's language enum.
 */
package kd.bos.lang;

import java.util.Locale;

public enum Lang {
    zh_CN, zh_TW, en_US;

    public String getLangTag() {
        return name().replace('_', '-');
    }

    public Locale getLocale() {
        String[] parts = name().split("_");
        return new Locale(parts[0], parts[1]);
    }
}
