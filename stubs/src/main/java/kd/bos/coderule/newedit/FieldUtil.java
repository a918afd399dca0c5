/*
 * Stand-in for the platform's code-rule editor field helper: writes a field of an entry row of
 * the form's model.
 */
package kd.bos.coderule.newedit;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FieldUtil {

    private final IDataModel model;

    public FieldUtil(AbstractFormPlugin plugin, IDataModel model) {
        this(plugin, model, false);
    }

    /** isCreateNewData: whether the rows written are new ones; rows are written where they stand. */
    public FieldUtil(AbstractFormPlugin plugin, IDataModel model, boolean isCreateNewData) {
        this.model = model;
    }

    public void setFieldValue(String key, String value, int row) {
        model.setValue(key, value, row);
    }
}
