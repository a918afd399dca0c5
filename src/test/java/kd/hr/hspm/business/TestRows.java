package kd.hr.hspm.business;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Test data: rows saved through the data API the code uses, from field and value pairs. */
public final class TestRows {

    private TestRows() {
    }

    /** Saves a row of the entity with the given field and value pairs; answers the saved row. */
    public static DynamicObject row(String entity, Object... fieldsAndValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return helper.saveOne(row);
    }

    /** Saves a row as {@link #row} does; answers its id. */
    public static long save(String entity, Object... fieldsAndValues) {
        return row(entity, fieldsAndValues).getLong("id");
    }

    /** Saves a current version in effect (iscurrentversion, datastatus "1", initstatus "2", unless the pairs say otherwise); answers its id. */
    public static long current(String entity, Object... fieldsAndValues) {
        Object[] all = new Object[6 + fieldsAndValues.length];
        System.arraycopy(new Object[]{"iscurrentversion", true, "datastatus", "1", "initstatus", "2"}, 0, all, 0, 6);
        System.arraycopy(fieldsAndValues, 0, all, 6, fieldsAndValues.length);
        return save(entity, all);
    }

    /** Puts an attachment (uid, name uid.pdf, url) on a panel of a record; answers its bos_attachment id. */
    public static long attach(String entity, Object pkId, String panel, String uid, String url) {
        Map<String, Object> attach = new LinkedHashMap<>();
        attach.put("uid", uid);
        attach.put("name", uid + ".pdf");
        attach.put("url", url);
        AttachmentServiceHelper.upload(entity, pkId, panel, Collections.singletonList(attach));
        return new HRBaseServiceHelper("bos_attachment").queryOne("id", new QFilter[]{new QFilter("fnumber", "=", uid)}).getLong("id");
    }
}
