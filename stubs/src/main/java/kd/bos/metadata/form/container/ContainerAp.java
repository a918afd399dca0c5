/*
 * Stand-in for the platform's container control in form metadata: its child controls in layout
 * order.
 */
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.form.ControlAp;

public abstract class ContainerAp<T extends ContainerAp<?>> extends ControlAp<T> {

    private final List<ControlAp<?>> items = new ArrayList<>();

    public List<ControlAp<?>> getItems() {
        return items;
    }
}
