/*
 * Loads hrpi_reviserecord rows by one id or a list of ids and saves arrays of them. All calls
 * share one helper behind a lazily built singleton.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ReviseRecordRepository {
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_reviserecord");

    private ReviseRecordRepository() {
    }

    public static ReviseRecordRepository getInstance() {
        return ReviseRecordRepository.Holder.INSTANCE;
    }

    /**
     * Class initialization on the first getInstance call builds the single instance.
     */
    private static class Holder {
        static final ReviseRecordRepository INSTANCE = new ReviseRecordRepository();
    }

    public DynamicObject[] loadByPkIdList(List<Long> pkIdList) {
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    public DynamicObject loadByPkId(Long pkId) {
        return SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("id", QCP.equals, pkId)});
    }

    public void save(DynamicObject[] dynArr) {
        // Passes the whole array to the helper in one call, so callers collect all changed records
        // first and save them once.
        SERVICE_HELPER.save(dynArr);
    }
}
