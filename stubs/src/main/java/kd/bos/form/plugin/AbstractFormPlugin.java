/*
 * Stand-in for the platform's base class of form plugins: the host hands the plugin its view.
 */
package kd.bos.form.plugin;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public abstract class AbstractFormPlugin {

    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }
}
