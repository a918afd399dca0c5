/*
 * Stand-in for the HR metadata extension's query property: a base data reference looked up in a
 * form.
 */
package kd.bos.ext.hr.metadata.prop;

import kd.bos.entity.property.BasedataProp;

public class QueryProp extends BasedataProp {

    private String billFormId;

    public String getBillFormId() {
        return billFormId;
    }
}
