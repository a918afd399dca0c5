/*
 * Queries hrpi_baselocation rows. Each row is one version of a record: versions share a boid and
 * are told apart by iscurrentversion, datastatus and initstatus. Every method goes through the one
 * static HRBaseServiceHelper, and callers reach the class through getInstance. Lookups by id load
 * whole objects. The employee and boid lookups select only named fields. All status-based queries
 * require initstatus "2".
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

public class BaseLocationRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_baselocation");

    private BaseLocationRepository() {
    }

    /**
     * Holder is initialized by the JVM on the first call only, giving one shared instance without
     * synchronization.
     */
    public static BaseLocationRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final BaseLocationRepository INSTANCE = new BaseLocationRepository();
    }

    /**
     * @param pkIdList 数据标识
     * @return DynamicObject[] 获取基础信息-工作地点
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        // Loads whole objects for the ids with no version or status check, so non-current and
        // invalidated rows are returned as well.
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    /**
     * @param boId 业务关联标识
     * @param fid  业务数据标识
     * @return DynamicObject[] 查询同一业务标识的有效历史数据
     */
    public DynamicObject[] queryEffectiveHisDataByBoIds(Long boId, Long fid) {
        QFilter boidFilter = new QFilter("boid", QCP.equals, boId);
        // Excludes fid itself. For example, boId 10 with versions 1, 2 and 3 and fid 2 returns at
        // most 1 and 3, and only those flagged non-current with an EFFECTING or INVALIDED status.
        QFilter fidFilter = new QFilter("id", QCP.not_equals, fid);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(
                EnumHisDataVersionStatus.EFFECTING.getStatus(),
                EnumHisDataVersionStatus.INVALIDED.getStatus()));
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        // The filters in the array are combined with AND.
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, fidFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * @param employeeIdList 人员
     * @return DynamicObject[] 查询基础信息-工作地点有效，且状态正常的数据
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
        // Only the listed fields are selected, so other properties cannot be read from these rows.
        // Both EFFECTING and INVALIDED current rows are accepted.
        return SERVICE_HELPER.query("id, boid,  startdate, enddate, employee, jobvid", new QFilter[]{employeeIdFilter, curFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * @param boids 业务关联数据标识
     * @return DynamicObject[] 查询基础信息-工作地点生效且有效的数据
     */
    public DynamicObject[] queryEmployeeByBoId(List<Long> boids) {
        QFilter idFilter = new QFilter("boid", QCP.in, boids);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        // Narrower than the employee lookup: only EFFECTING current rows match, so an invalidated
        // current version of a boid is left out.
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals,
                EnumHisDataVersionStatus.EFFECTING.getStatus());
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.query("id,boid,employee", new QFilter[]{idFilter, hisFilter, dataStatusFilter,initStatusFilter});
    }
}
