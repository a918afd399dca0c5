/*
 * Queries hrpi_contrworkloc rows, which are versioned by boid with iscurrentversion, datastatus
 * and initstatus flags. All reads share one static HRBaseServiceHelper, and callers obtain the
 * class through getInstance. Each status-based method also demands initstatus "2". The id lookup
 * skips every status check. The employee and boid lookups return only a few selected columns
 * instead of whole objects.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

public class ContrWorklocRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_contrworkloc");

    private ContrWorklocRepository() {
    }

    /**
     * Holder's static field is created on the first getInstance call, and every later call returns
     * that same object.
     */
    public static ContrWorklocRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final ContrWorklocRepository INSTANCE = new ContrWorklocRepository();
    }

    /**
     * @param pkIdList 数据标识
     * @return DynamicObject[] 获取工作安排-工作地点信息
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        // No version or status condition is applied, so any row with a listed id comes back,
        // whatever its state.
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    /**
     * @param boId 业务数据标识
     * @param fid  数据标识
     * @return DynamicObject[] 查询工作安排-工作地点同一业务标识的数据
     */
    public DynamicObject[] queryEffectiveHisDataByBoIds(Long boId, Long fid) {
        QFilter boidFilter = new QFilter("boid", QCP.equals, boId);
        // The not_equals condition drops the row fid from the sibling versions of boId. If fid
        // belongs to another boid, nothing is dropped.
        QFilter fidFilter = new QFilter("id", QCP.not_equals, fid);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(
                EnumHisDataVersionStatus.EFFECTING.getStatus(),
                EnumHisDataVersionStatus.INVALIDED.getStatus()));
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        // The array elements are ANDed together, so a row must pass all five conditions.
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, fidFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * @param employeeIdList 人员
     * @return DynamicObject[] 查询工作安排-工作地点信息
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
        // The select list is fixed, so a caller needing another column has to add it here. Current
        // rows in either EFFECTING or INVALIDED status match.
        return SERVICE_HELPER.query("id, boid,  startdate, enddate, employee, jobvid", new QFilter[]{employeeIdFilter, curFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * @param boids 业务数据标识
     * @return DynamicObject[] 查询员工业务数据
     */
    public DynamicObject[] queryEmployeeByBoId(List<Long> boids) {
        QFilter idFilter = new QFilter("boid",QCP.in, boids);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        // Only EFFECTING is accepted here, so a current row whose status is INVALIDED is not
        // returned for its boid.
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals,
                EnumHisDataVersionStatus.EFFECTING.getStatus());
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.query("id,boid,employee", new QFilter[]{idFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }
}
