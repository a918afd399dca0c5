/*
 * Reads employee records from the hrpi_employee entity, plus one lookup in hrpi_empentrel, for
 * information-revision logic. Each public method builds an array of QFilter conditions and hands
 * it to one shared HRBaseServiceHelper. Methods that call loadDynamicObjectArray or
 * loadDynamicObject return whole objects, while methods that call query return only the fields
 * they name. The class keeps no state beyond that helper, so its methods may be called in any
 * order.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 员工基础信息
 */
public class EmployeeRepository {

    /**
     * Built once when the class is initialized and shared by every call, so all queries here read
     * the same entity.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_employee");


    private EmployeeRepository() {
    }

    /**
     * Lazy singleton: Holder is initialized only on the first call, and JVM class initialization
     * makes that creation happen exactly once, even under concurrent callers.
     */
    public static EmployeeRepository getInstance() {
        return EmployeeRepository.Holder.INSTANCE;
    }

    private static class Holder {
        final static EmployeeRepository INSTANCE = new EmployeeRepository();
    }

    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    public DynamicObject queryByPkId(Long pkId) {
        return SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("id", QCP.equals, pkId)});
    }

    /**
     * Returns the non-current versions of one business object; the current version is excluded by
     * the iscurrentversion filter.
     */
    public DynamicObject[] queryEffectiveHisDataByBoIds(Long boId) {
        // 根据业务Id获取所有历史数据
        QFilter boidFilter = new QFilter("boid", QCP.equals, boId);
        // 过滤未生效历史版本
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        // 数据状态过滤-生效或失效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * Narrows the historical query to versions whose bsed and bsled both equal the given dates
     * exactly. A version with the same start date but a different end date is not returned.
     */
    public DynamicObject[] queryHisDataByBoIdAndBsed(final Long boId, final Date bsed, final Date bsled) {
        // 根据业务Id获取所有历史数据
        QFilter boidFilter = new QFilter("boid", QCP.equals, boId);
        // 根据生效日期、失效日期获取未生效历史版本
        QFilter bsedFilter = new QFilter("bsed", QCP.equals, bsed).and(new QFilter("bsled", QCP.equals, bsled));
        // 过滤未生效历史版本
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        // 数据状态过滤-生效或失效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, hisFilter, dataStatusFilter, initStatusFilter, bsedFilter});
    }

    /**
     * When several rows share one employee, the merge function keeps the one that comes later in
     * the result. For example, rows (id 5, employee 1) and then (id 7, employee 1) give {1=7}.
     */
    public Map<Long, Long> queryEmpEntRelMap(Set<Long> empIdSet) {
        QFilter qFilter = new QFilter("employee", "in", empIdSet);
        // The return value of and() is discarded, so this relies on and() adding the condition to
        // qFilter itself.
        qFilter.and(QFilterUtil.getCurrentQf());
        return new HRBaseServiceHelper("hrpi_empentrel")
                .queryOriginalCollection("id,employee", qFilter.toArray())
                .stream()
                .collect(Collectors.toMap(dy -> dy.getLong("employee"),
                        dy -> dy.getLong("id"), (k1, k2) -> k2));
    }


    public DynamicObject[] queryDynArrayByMIdSet(Set<Long> mIdSet, String orderBy) {
        QFilter mIdFilter = new QFilter("mid", QCP.in, mIdSet);
        mIdFilter.and(QFilterUtil.getCurrentQf());
        // 数据状态
        mIdFilter.and(QFilterUtil.getDataStatusFilter());
        // Only five fields are selected, and rows come back in the order named by orderBy.
        return SERVICE_HELPER.query("id, mid, boid, startdate, enddate",
                new QFilter[]{mIdFilter}, orderBy);
    }
}
