/*
 * Stand-in for the platform's list form: a form listing an entity's rows, with the row the user
 * selected.
 */
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.mvc.form.FormView;

public class ListView extends FormView {

    private ListSelectedRow currentSelectedRow;

    /** Opens the list of that entity. */
    public ListView(String entityId) {
        super(entityId);
    }

    /** The form that shows one row of the list's entity. */
    public String getBillFormId() {
        return getEntityId();
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentSelectedRow;
    }

    public void setCurrentSelectedRowInfo(ListSelectedRow row) {
        this.currentSelectedRow = row;
    }
}
