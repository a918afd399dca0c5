/*
 * Stand-in for the HR metadata extension's multi-select query property.
 */
package kd.bos.ext.hr.metadata.prop;

import kd.bos.entity.property.MulBasedataProp;

public class MulQueryProp extends MulBasedataProp {
}
