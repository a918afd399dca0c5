/*
 * Stand-in for the platform's text property of an entity field.
 */
package kd.bos.entity.property;


public class TextProp extends FieldProp {

    public TextProp() {
        setPropertyType(String.class);
    }

    @Override
    public Object getDefaultValue() {
        return "";
    }

    @Override
    public Object convert(Object value) {
        return value == null || value instanceof String ? value : String.valueOf(value);
    }
}
