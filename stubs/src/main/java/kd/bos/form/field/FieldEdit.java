/*
 * Stand-in for the platform's field control: a control bound to a field of the form's entity.
 */
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class FieldEdit extends Control {

    public FieldEdit(String key) {
        super(key);
    }
}
