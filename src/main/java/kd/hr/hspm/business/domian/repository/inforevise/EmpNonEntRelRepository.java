/*
 * Queries hrpi_empnonentrel rows, which are versioned by boid with iscurrentversion, datastatus
 * and initstatus flags. Callers reach a single instance through getInstance, and every method uses
 * the shared static HRBaseServiceHelper. The id and sibling-version lookups load whole objects.
 * The employee and boid lookups select only named fields. All status-based filters require
 * initstatus "2".
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

public class EmpNonEntRelRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_empnonentrel");

    private EmpNonEntRelRepository() {
    }

    /**
     * Holder is loaded on the first call only, so one instance is built and then reused by every
     * caller.
     */
    public static EmpNonEntRelRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final EmpNonEntRelRepository INSTANCE = new EmpNonEntRelRepository();
    }

    /**
     * @param pkIdList 数据标识
     * @return DynamicObject[] 非本企业信息
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        // Fetches every listed id without filtering on version or status.
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    /**
     * @param boId 业务数据标识
     * @param fid 数据标识
     * @return DynamicObject[] 非本企业信息
     */
    public DynamicObject[] queryEffectiveHisDataByBoIds(Long boId,Long fid) {
        QFilter boidFilter = new QFilter("boid", QCP.equals, boId);
        // fid is excluded. For example, with boId 7 having versions 4 and 5 and fid 5, at most
        // version 4 is returned, and only if it is non-current with an EFFECTING or INVALIDED
        // status.
        QFilter fidFilter = new QFilter("id", QCP.not_equals, fid);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(
                EnumHisDataVersionStatus.EFFECTING.getStatus(),
                EnumHisDataVersionStatus.INVALIDED.getStatus()));
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, fidFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * @param employeeIdList 人员
     * @return DynamicObject[] 查询人员当前有效非本企业信息
     */
    public DynamicObject[] queryIsJobByEmployeeIdList(List<Long> employeeIdList) {
        QFilter employeeIdFilter = new QFilter("employee", QCP.in, employeeIdList);
        QFilter curFilter = new QFilter("iscurrentversion", QCP.equals,"1");
        List<String> statusList = Arrays.asList(
                EnumHisDataVersionStatus.EFFECTING.getStatus(),
                EnumHisDataVersionStatus.INVALIDED.getStatus()
        );
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, statusList);
        QFilter initStatusFilter = new QFilter("initstatus",QCP.equals,"2");
        // Selects a fixed column list. Current rows whose status is either EFFECTING or INVALIDED
        // are included.
        return SERVICE_HELPER.query("id, boid,  startdate, enddate, employee, jobvid", new QFilter[]{employeeIdFilter, curFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * @param boids 业务关联标识
     * @return DynamicObject[] 查询人员当前有效非本企业信息
     */
    public DynamicObject[] queryEmployeeByBoId(List<Long> boids) {
        QFilter idFilter = new QFilter("boid", QCP.in, boids);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        // Only EFFECTING current rows pass, so invalidated current rows for these boids are
        // omitted.
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals,
                EnumHisDataVersionStatus.EFFECTING.getStatus());
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        // All four conditions in the array must hold together.
        return SERVICE_HELPER.query("id,boid,employee", new QFilter[]{idFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }
}
