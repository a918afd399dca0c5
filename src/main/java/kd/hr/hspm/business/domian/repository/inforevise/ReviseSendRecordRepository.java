/*
 * Loads hrpi_revisesendrecord rows by one id or a list of ids and saves arrays of them. All calls
 * go through one shared helper held by a lazily created singleton.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ReviseSendRecordRepository {
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_revisesendrecord");

    private ReviseSendRecordRepository() {
    }

    public static ReviseSendRecordRepository getInstance() {
        return ReviseSendRecordRepository.Holder.INSTANCE;
    }


    /**
     * The instance is built once, when Holder is first referenced from getInstance.
     */
    private static class Holder {
        static final ReviseSendRecordRepository INSTANCE = new ReviseSendRecordRepository();
    }

    public DynamicObject[] loadByPkIdList(List<Long> pkIdList) {
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    public DynamicObject loadByPkId(Long pkId) {
        return SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("id", QCP.equals, pkId)});
    }

    public void save(DynamicObject[] dynArr) {
        // The array is handed to the helper unchanged, so every record in it is saved in a single
        // call.
        SERVICE_HELPER.save(dynArr);
    }
}
