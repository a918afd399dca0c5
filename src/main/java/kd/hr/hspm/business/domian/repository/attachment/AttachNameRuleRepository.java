/*
 * Reads hspm_attachnamerule records: queryRules returns the ids of rows whose issyspreset is "1",
 * sorted by number ascending, and queryById loads one full record by primary key.
 */
package kd.hr.hspm.business.domian.repository.attachment;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachNameRuleRepository {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("hspm_attachnamerule");

    public static DynamicObject[] queryRules() {
        QFilter filter = new QFilter("issyspreset", "=", "1");
        return HELPER.query("id", new QFilter[]{filter}, "number asc");
    }

    public static DynamicObject queryById(Object id) {
        return HELPER.loadSingle(id);
    }
}
