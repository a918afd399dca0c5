/*
 * Stand-in for the platform's field control in form metadata: shows the entity field of its key.
 */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp<FieldAp> {
}
