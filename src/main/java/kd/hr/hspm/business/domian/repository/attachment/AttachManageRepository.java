/*
 * Reads every hspm_attachtype record without any filter, selecting only name and parent and
 * ordering the rows by modifytime.
 */
package kd.hr.hspm.business.domian.repository.attachment;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachManageRepository {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("hspm_attachtype");

    public static DynamicObject[] queryAll() {
        return HELPER.query("name, parent", new QFilter[]{}, "modifytime");
    }
}
