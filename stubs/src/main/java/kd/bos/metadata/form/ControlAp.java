/*
 * Stand-in for the platform's base class of a control in form metadata: the states it is visible
 * in (all of them unless the metadata says otherwise), the states it is locked in, and its position
 * in its container.
 */
package kd.bos.metadata.form;

import kd.bos.metadata.AbstractElement;

public abstract class ControlAp<T extends ControlAp<?>> extends AbstractElement {

    private String visible = "init,new,edit,view";
    private String lock;
    private int index;

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
