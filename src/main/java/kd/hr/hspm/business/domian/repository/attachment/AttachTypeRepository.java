/*
 * Reads all hspm_attachtype rows without a filter, ordered by modifytime, selecting name, parent
 * and the enable field.
 */
package kd.hr.hspm.business.domian.repository.attachment;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachTypeRepository {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("hspm_attachtype");

    public static DynamicObject[] queryAll() {
        return HELPER.query("name, parent, enable", new QFilter[]{}, "modifytime");
    }
}
