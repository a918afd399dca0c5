/*
 * Stand-in for the platform's long property of an entity field.
 */
package kd.bos.entity.property;


public class LongProp extends FieldProp {

    public LongProp() {
        setPropertyType(Long.class);
    }

    @Override
    public Object getDefaultValue() {
        return 0L;
    }

    @Override
    public Object convert(Object value) {
        if (value instanceof String) {
            return ((String) value).isEmpty() ? 0L : Long.valueOf((String) value);
        }
        return value instanceof Number ? ((Number) value).longValue() : value;
    }
}
