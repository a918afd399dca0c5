/*
 * Stand-in for the platform's base field property of an entity field.
 */
package kd.bos.entity.property;


public class FieldProp extends kd.bos.dataentity.metadata.dynamicobject.DynamicProperty {

}
