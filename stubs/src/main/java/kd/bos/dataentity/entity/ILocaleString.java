/*
 * Stand-in for the platform's multi-language text contract.
 */
package kd.bos.dataentity.entity;

public interface ILocaleString {

    String getLocaleValue();

    void setLocaleValue(String value);

    void setItem(String lang, String value);

    /** The languages that hold a text. */
    java.util.Set<String> keySet();

    String getOrDefault(Object lang, String defaultValue);
}
