/*
 * Stand-in for the platform's integer property of an entity field.
 */
package kd.bos.entity.property;


public class IntegerProp extends FieldProp {

    public IntegerProp() {
        setPropertyType(Integer.class);
    }

    @Override
    public Object getDefaultValue() {
        return 0;
    }

    @Override
    public Object convert(Object value) {
        if (value instanceof String) {
            return ((String) value).isEmpty() ? 0 : Integer.valueOf((String) value);
        }
        return value instanceof Number ? ((Number) value).intValue() : value;
    }
}
