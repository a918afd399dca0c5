/*
 * Reads hrpi_empentrel rows, which are versioned by boid with iscurrentversion, datastatus and
 * initstatus flags. Every method uses one static HRBaseServiceHelper, and callers reach it through
 * the lazily built singleton. The lookups cover loading by id, sibling versions of a boid, the
 * current EFFECTING rows of one employee, and the non-current rows of several employees. All
 * results are whole objects, and every status-based filter requires initstatus "2".
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

public class EmpentrelRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_empentrel");

    private EmpentrelRepository() {
    }

    /**
     * The nested Holder is initialized on the first call, so all callers get the same instance.
     */
    public static EmpentrelRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final EmpentrelRepository INSTANCE = new EmpentrelRepository();
    }


    /**
     * @param pkIdList 数据标识
     * @return DynamicObject[] 员工任职履历信息
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        // No version or status filter is applied to the listed ids.
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    /**
     * @param boId 业务数据标识
     * @param fid  数据标识
     * @return DynamicObject[] 员工任职履历信息
     */
    public DynamicObject[] queryEffectiveHisDataByBoIds(Long boId, Long fid) {
        QFilter boidFilter = new QFilter("boid", QCP.equals, boId);
        // Removes fid from the result, leaving only the other non-current versions of boId in
        // EFFECTING or INVALIDED status.
        QFilter fidFilter = new QFilter("id", QCP.not_equals, fid);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(
                EnumHisDataVersionStatus.EFFECTING.getStatus(),
                EnumHisDataVersionStatus.INVALIDED.getStatus()));
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, fidFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * @param employeeId 员工id
     * @return DynamicObject[] 员工任职履历信息
     */
    public DynamicObject[] queryByEmployeeId(Long employeeId) {
        // Takes a single employee and keeps only current rows in EFFECTING status, so an
        // invalidated current row is not returned.
        QFilter idFilter = new QFilter("employee", QCP.equals, employeeId);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals,
                EnumHisDataVersionStatus.EFFECTING.getStatus());
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{idFilter, hisFilter, dataStatusFilter,initStatusFilter});
    }

    /**
     * @param employeeId 员工id
     * @return DynamicObject[] 员工任职履历信息
     */
    public DynamicObject[] queryhisByEmployeeId(List<Long> employeeId) {
        // Despite the singular name, this takes a list and matches with IN. It returns only
        // non-current rows, in either EFFECTING or INVALIDED status.
        QFilter idFilter = new QFilter("employee", QCP.in, employeeId);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(
                EnumHisDataVersionStatus.EFFECTING.getStatus(),
                EnumHisDataVersionStatus.INVALIDED.getStatus()));
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{idFilter, hisFilter, dataStatusFilter,initStatusFilter});
    }
}
