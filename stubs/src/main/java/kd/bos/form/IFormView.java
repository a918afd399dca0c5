/*
 * Stand-in for the platform's form view: what form code asks of an open form.
 */
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    FormShowParameter getFormShowParameter();

    String getPageId();

    /** The entity the form shows. */
    String getEntityId();

    IDataModel getModel();

    IPageCache getPageCache();

    /** The form this one was opened from, or null. */
    IFormView getParentView();

    <T extends Control> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void openUrl(String url);

    void showTipNotification(String message);

    void setVisible(Boolean visible, String... keys);

    /** Changes the metadata of a control on the open form (e.g. its "caption"). */
    void updateControlMetadata(String key, Map<String, Object> config);
}
