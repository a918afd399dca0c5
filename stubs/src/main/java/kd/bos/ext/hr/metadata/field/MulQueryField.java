/*
 * Stand-in for the HR metadata extension's multi-select query field element of entity metadata:
 * the form it looks its values up in.
 */
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.EntityItem;

public class MulQueryField extends EntityItem<MulQueryField> {

    private String billFormId;

    public String getBillFormId() {
        return billFormId;
    }
}
