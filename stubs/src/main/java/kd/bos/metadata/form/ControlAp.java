/*
 * Stand-in for the platform's base class of a control in form metadata.
 */
package kd.bos.metadata.form;

public abstract class ControlAp<T extends ControlAp<?>> {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
