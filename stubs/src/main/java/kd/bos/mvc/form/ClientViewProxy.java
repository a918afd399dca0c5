/*
 * Stand-in for the platform's client proxy: records each action sent to the browser.
 */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IClientViewProxy;

public class ClientViewProxy implements IClientViewProxy {

    private final List<Object[]> actions = new ArrayList<>();

    public void addAction(String action, Object param) {
        actions.add(new Object[]{action, param});
    }

    /** Each action sent: its name and parameter. */
    public List<Object[]> getActions() {
        return actions;
    }
}
