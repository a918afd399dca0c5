/*
 * Stand-in for the platform's date and time property of an entity field.
 */
package kd.bos.entity.property;

import java.util.Date;

public class DateTimeProp extends FieldProp {

    public DateTimeProp() {
        setPropertyType(Date.class);
    }
}
