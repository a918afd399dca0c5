/*
 * Reads hrpi_depemp rows, which are versioned by boid with iscurrentversion, datastatus and
 * initstatus flags. Every method uses the same static HRBaseServiceHelper behind a lazily created
 * singleton. The methods cover loading by id, listing non-current versions of a boid with or
 * without an exact date range, and fetching one current row by id with a caller-chosen field list.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.common.util.HRStringUtils;

public class DepEmpRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_depemp");

    private DepEmpRepository() {
    }

    /**
     * The first call triggers Holder's initialization, and all later calls return that same
     * instance.
     */
    public static DepEmpRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final DepEmpRepository INSTANCE = new DepEmpRepository();
    }

    /**
     * @param pkIdList 数据标识
     * @return DynamicObject 工作安排-部门数据信息
     */
    public DynamicObject loadByPkIdList(List<Long> pkIdList) {
        // The whole id list is sent as one IN condition, but a single object is returned rather
        // than an array.
        return SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    /**
     * @param pkIdList 数据标识
     * @return DynamicObject[] 工作安排-部门数据信息
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        // Applies no version or status check, so rows in any state with these ids are returned.
        return SERVICE_HELPER.query(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    /**
     * @param boId 业务数据标识
     * @return DynamicObject[] 人员工作安排-部门信息
     */
    public DynamicObject[] queryEffectiveHisDataByBoIds(Long boId) {
        // Unlike the sibling repositories, no id is excluded here, so every non-current EFFECTING
        // or INVALIDED version of boId comes back.
        QFilter boidFilter = new QFilter("boid", QCP.equals, boId);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(
                EnumHisDataVersionStatus.EFFECTING.getStatus(),
                EnumHisDataVersionStatus.INVALIDED.getStatus()));
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * @param boId 业务数据标识
     * @param bsed 生效日期
     * @param bsled 失效日期
     * @return DynamicObject[] 工作安排-部门信息历史数据
     */
    public DynamicObject[] queryHisDataByBoIdAndBsed(Long boId, Date bsed,Date bsled) {
        QFilter boidFilter = new QFilter("boid", QCP.equals, boId);
        // Both dates must match exactly. For example, a version valid from 2020-01-01 to
        // 2020-12-31 matches only when bsed and bsled are those two dates, not a date range inside
        // them. The two conditions are nested into one filter.
        QFilter bsedFilter = new QFilter("bsed", QCP.equals, bsed).and(new QFilter("bsled", QCP.equals, bsled));
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(
                EnumHisDataVersionStatus.EFFECTING.getStatus(),
                EnumHisDataVersionStatus.INVALIDED.getStatus()));
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, hisFilter, dataStatusFilter, initStatusFilter, bsedFilter});
    }

    /**
     * @param depEmpId 工作安排id
     * @param props 查询字段，为空时取 id,startdate
     * @return DynamicObject 工作安排业务数据标识
     */
    public DynamicObject queryDepempDy(Long depEmpId,String props) {
        QFilter initFilter = new QFilter("initstatus", QCP.equals,"2");
        // The data status is compared with the literal "1", not with an EnumHisDataVersionStatus
        // value.
        QFilter dataFilter = new QFilter("datastatus", QCP.equals,"1");
        QFilter curFilter = new QFilter("iscurrentversion", QCP.equals,"1");
        QFilter depFilter = new QFilter("id", QCP.equals,depEmpId);

        // A null or empty props falls back to "id,startdate". Any other value is passed through as
        // the select list unchanged.
        if(HRStringUtils.isEmpty(props)){
            props = "id,startdate";
        }
        // Returns one row built from the selected fields. The id must also be the current version
        // and meet both status conditions.
        return SERVICE_HELPER.queryOne(props, new QFilter[]{depFilter,initFilter,dataFilter,curFilter});
    }
}
