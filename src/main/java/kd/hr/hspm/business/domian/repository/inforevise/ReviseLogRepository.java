package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.business.revise.helper.ReviseEntityNameHelperEnum;

public class ReviseLogRepository {
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_reviselog");

    private ReviseLogRepository() {
    }

    public static ReviseLogRepository getInstance() {
        return ReviseLogRepository.Holder.INSTANCE;
    }

    private static class Holder {
        static final ReviseLogRepository INSTANCE = new ReviseLogRepository();
    }

    public DynamicObject[] loadByPkIdList(List<Long> pkIdList) {
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    public DynamicObject loadByPkId(Long pkId) {
        return SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("id", QCP.equals, pkId)});
    }

    public DynamicObject[] loadByRecordId(String baseEntityName, List<Long> reviseRecordIdList) {
        // The log entity is chosen from the base entity name, so each base entity writes its logs
        // to its own table. A new helper is built per call for that entity. SERVICE_HELPER, bound
        // to hrpi_reviselog, is not used here.
        final String logEntityName = ReviseEntityNameHelperEnum.getLogEntityNameByBaseEntityName(baseEntityName);
        final HRBaseServiceHelper helper = new HRBaseServiceHelper(logEntityName);
        // Matches every log row linked to any of the given revise records. An id with no logs adds
        // nothing to the result.
        QFilter recordIdFilter = new QFilter("reviserecord", QCP.in, reviseRecordIdList);
        return helper.loadDynamicObjectArray(new QFilter[]{recordIdFilter});
    }
}
