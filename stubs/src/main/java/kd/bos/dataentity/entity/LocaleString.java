/*
 * Stand-in for the platform's multi-language text: values per language, the current one from the
 * request context.
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.context.RequestContext;

public class LocaleString extends HashMap<String, String> implements ILocaleString {

    private static final long serialVersionUID = 1L;

    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    public String getLocaleValue() {
        String value = get(RequestContext.get().getLang().toString());
        return value != null || isEmpty() ? value : values().iterator().next();
    }

    public void setLocaleValue(String value) {
        put(RequestContext.get().getLang().toString(), value);
    }

    public void setItem(String lang, String value) {
        put(lang, value);
    }

    @Override
    public String toString() {
        String value = getLocaleValue();
        return value == null ? "" : value;
    }
}
