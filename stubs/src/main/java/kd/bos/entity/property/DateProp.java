/*
 * Stand-in for the platform's date property of an entity field.
 */
package kd.bos.entity.property;


public class DateProp extends DateTimeProp {

}
