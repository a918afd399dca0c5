/*
 * Stand-in for the platform's multi-language text property of an entity field.
 */
package kd.bos.entity.property;


public class MuliLangTextProp extends TextProp {

}
