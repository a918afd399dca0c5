/*
 * Reads hrpi_empjobrel rows, which are versioned by boid and flagged by iscurrentversion,
 * datastatus and initstatus. All queries go through one static HRBaseServiceHelper, and callers
 * reach it via getInstance. The id lookup has no status check. The sibling-version lookup loads
 * whole objects. The employee and boid lookups select a fixed set of columns. Every status-based
 * query requires initstatus "2".
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

public class EmpJobRelRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_empjobrel");

    private EmpJobRelRepository() {
    }

    /**
     * The JVM creates the instance once, when Holder is first touched, so all callers share it.
     */
    public static EmpJobRelRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final EmpJobRelRepository INSTANCE = new EmpJobRelRepository();
    }

    /**
     * @param pkIdList 数据标识
     * @return DynamicObject[] 工作任职经历信息
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        // Returns full objects for every listed id, whatever their version or status.
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    /**
     * @param boId 业务数据标识
     * @param fid  数据标识
     * @return DynamicObject[] 工作任职经历信息
     */
    public DynamicObject[] queryEffectiveHisDataByBoIds(Long boId, Long fid) {
        QFilter boidFilter = new QFilter("boid", QCP.equals, boId);
        // Leaves out the row fid so that only the other versions of boId remain. Those versions
        // must also be non-current, EFFECTING or INVALIDED, and have initstatus "2".
        QFilter fidFilter = new QFilter("id", QCP.not_equals, fid);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(
                EnumHisDataVersionStatus.EFFECTING.getStatus(),
                EnumHisDataVersionStatus.INVALIDED.getStatus()));
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, fidFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * @param employeeIdList 人员id
     * @return DynamicObject[] 工作任职经历信息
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
        // Only id, boid, startdate, enddate, employee and jobvid are selected. Current rows in
        // either EFFECTING or INVALIDED status qualify.
        return SERVICE_HELPER.query("id, boid,  startdate, enddate, employee, jobvid", new QFilter[]{employeeIdFilter, curFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * @param boids 业务数据标识
     * @return DynamicObject[] 工作任职经历信息
     */
    public DynamicObject[] queryEmployeeByBoId(List<Long> boids) {
        QFilter idFilter = new QFilter("boid", QCP.in, boids);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        // The status check is narrower than in the employee lookup: INVALIDED current rows are
        // excluded, leaving only EFFECTING ones.
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals,
                EnumHisDataVersionStatus.EFFECTING.getStatus());
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.query("id,boid,employee", new QFilter[]{idFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }
}
