/*
 * Stand-in for the platform's base class of a control on an open form.
 */
package kd.bos.form.control;

public class Control {

    public Control(String key) {
    }
}
