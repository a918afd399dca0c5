/*
 * Reads employment-record versions from hrpi_empposorgrel through one shared HRBaseServiceHelper.
 * Every method ANDs an identifying filter (id, boid or employee) with version filters:
 * iscurrentversion "0" for historical rows or "1" for the current one, a datastatus set, and
 * initstatus "2". Methods built on loadDynamicObjectArray return whole objects. Those built on
 * query return only the listed fields, so a caller reading any other field from their result will
 * not find it.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

/**
 * 任职经历
 */
public class EmpposorgrelRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_empposorgrel");

    /**
     * Private, so getInstance is the only way to reach the single instance.
     */
    private EmpposorgrelRepository() {
    }

    public static EmpposorgrelRepository getInstance() {
        return EmpposorgrelRepository.Holder.INSTANCE;
    }

    private static class Holder {
        final static EmpposorgrelRepository INSTANCE = new EmpposorgrelRepository();
    }

    /**
     * Applies no version or status filter, so a record of any version or status can be fetched by
     * its primary key.
     */
    public DynamicObject loadDataByPkId(final Long pkId) {
        QFilter idFilter = new QFilter("id", QCP.equals, pkId);

        return SERVICE_HELPER.loadDynamicObject(new QFilter[]{idFilter});
    }

    /**
     * Returns the historical versions of one business object except the record whose id is fid.
     * For example, boid 100 with historical versions 1, 2 and 3 and fid 2 yields versions 1 and 3,
     * provided each is effective or invalidated and has finished initializing.
     */
    public DynamicObject[] queryEffectiveHisDataByBoIds(Long boId, Long fid) {
        // 根据业务Id获取所有历史数据
        QFilter boidFilter = new QFilter("boid", "=", boId);
        // 过滤另一条生效版本
        QFilter fidFilter = new QFilter("id", "!=", fid);
        // 过滤未生效历史版本
        QFilter hisFilter = new QFilter("iscurrentversion", "=", "0");
        // 数据状态过滤-生效或失效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, fidFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }


    /**
     * Despite the method name, the filter takes the current version (iscurrentversion "1") for
     * each boid in the list. Both effective and invalidated statuses are accepted.
     */
    public DynamicObject[] queryEffectiveHisDataByBoIds(List<Long> boIds) {
        // 根据业务Id获取所有历史数据
        QFilter boidFilter = new QFilter("boid", QCP.in, boIds);
        // 当前版本
        QFilter hisFilter = new QFilter("iscurrentversion", "=", "1");
        // 数据状态过滤-生效或失效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }


    /**
     * Uses the same filters as the historical boid query but matches the records' own ids. An id
     * that belongs to a current version therefore yields nothing.
     */
    public DynamicObject[] queryEffectiveHisDataByIds(List<Long> ids) {
        // 根据id获取所有历史数据
        QFilter idFilter = new QFilter("id", QCP.in, ids);
        // 过滤未生效历史版本
        QFilter hisFilter = new QFilter("iscurrentversion", "=", "0");
        // 数据状态过滤-生效或失效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{idFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * 获取职位相关字段
     */
    public DynamicObject[] queryColEffectiveHisDataByIds(List<Long> ids) {
        // 根据id获取所有历史数据
        QFilter idFilter = new QFilter("id", QCP.in, ids);
        // 过滤未生效历史版本
        QFilter hisFilter = new QFilter("iscurrentversion", "=", "0");
        // 数据状态过滤-生效或失效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
        // Only these four fields are selected; any other field is absent from the returned
        // objects.
        return SERVICE_HELPER.query("id, apositiontype, jobvid, job", new QFilter[]{idFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }


    /**
     * 根据boIds获取当前版本数据
     */
    public DynamicObject[] queryCurrentVersionDataByBoIds(List<Long> boId) {
        // 根据业务Id获取所有历史数据
        QFilter boidFilter = new QFilter("boid", "in", boId);
        // 当前版本
        QFilter hisFilter = new QFilter("iscurrentversion", "=", "1");
        // 数据状态过滤-生效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
        // Unlike the historical queries, only the effective status is accepted, so a current
        // version that is invalidated is left out.
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * 根据员工id查询主任职经历
     *
     * @param employeeId 员工id
     */
    public DynamicObject[] queryIsPrimaryDataByEmployeeId(Long employeeId) {
        // 根据员工id获取所有数据
        QFilter employeeIdFilter = new QFilter("employee", "=", employeeId);
        // 当前版本
        QFilter curFilter = new QFilter("iscurrentversion", "=", "1");
        // 数据状态过滤-生效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
        //是否主职
        QFilter isPrimaryFilter = new QFilter("isprimary", QCP.equals, "1");
        // Returns an array, so every current, effective record flagged isprimary for this employee
        // is included, each carrying only the listed fields.
        return SERVICE_HELPER.query("id, boid, depemp, cmpemp, startdate, enddate, adminorgvid, "
                        + "apositiontype, positionvid, jobvid, stdpositionvid",
                new QFilter[]{employeeIdFilter, curFilter, dataStatusFilter, initStatusFilter, isPrimaryFilter});
    }

    /**
     * 根据员工id查询主任职经历
     *
     * @param employeeIdList 员工id
     */
    public DynamicObject[] queryIsPrimaryDataByEmployeeIdList(List<Long> employeeIdList) {
        // 根据员工id获取所有数据
        QFilter employeeIdFilter = new QFilter("employee", "in", employeeIdList);
        // 当前版本
        QFilter curFilter = new QFilter("iscurrentversion", "=", "1");
        // 数据状态过滤-生效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
        //是否主职
        QFilter isPrimaryFilter = new QFilter("isprimary", QCP.equals, "1");
        // Same filters as the single-employee query. The employee field is added to the selection
        // so rows from many employees can be told apart.
        return SERVICE_HELPER.query("id, boid, depemp, cmpemp, startdate, enddate, adminorgvid, "
                        + "apositiontype, positionvid, jobvid, stdpositionvid, employee",
                new QFilter[]{employeeIdFilter, curFilter, dataStatusFilter, initStatusFilter, isPrimaryFilter});
    }

    /**
     * 根据员工id查询生效数据（主职、兼职都查询）
     *
     * @param employeeId 员工id
     */
    public DynamicObject[] queryEffectDataByEmployeeId(Long employeeId) {
        // 根据员工id获取所有数据
        QFilter employeeIdFilter = new QFilter("employee", "=", employeeId);
        // 当前版本
        QFilter curFilter = new QFilter("iscurrentversion", "=", "1");
        // 数据状态过滤-生效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
        // Differs from queryIsPrimaryDataByEmployeeId only in dropping the isprimary filter and
        // selecting just id, boid, startdate and enddate.
        return SERVICE_HELPER.query("id, boid, startdate, enddate",
                new QFilter[]{employeeIdFilter, curFilter, dataStatusFilter, initStatusFilter});
    }
}
