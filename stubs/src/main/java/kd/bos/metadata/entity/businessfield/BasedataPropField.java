/*
 * Stand-in for the platform's base data property field element of entity metadata: shows a
 * property of the base data that another field (by its element id) references.
 */
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.EntityItem;

public class BasedataPropField extends EntityItem<BasedataPropField> {

    private String refBaseFieldId;

    public String getRefBaseFieldId() {
        return refBaseFieldId;
    }

    public void setRefBaseFieldId(String refBaseFieldId) {
        this.refBaseFieldId = refBaseFieldId;
    }
}
