/*
 * Stand-in for the platform's multi-language text property of an entity field.
 */
package kd.bos.entity.property;

import java.util.Map;

import kd.bos.dataentity.entity.OrmLocaleValue;

public class MuliLangTextProp extends TextProp {

    /** Every language the value holds, as a text of its own; a plain text is the current language's. */
    @Override
    public Object convert(Object value) {
        if (value == null) {
            return null;
        }
        OrmLocaleValue text = new OrmLocaleValue();
        if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((lang, one) -> text.setItem(String.valueOf(lang), one == null ? null : one.toString()));
        } else {
            text.setLocaleValue(value.toString());
        }
        return text;
    }
}
