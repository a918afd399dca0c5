/*
 * Recomputes service-length figures in two passes, social work age first and enterprise service
 * length second, and copies each result onto the matching person records in hrpi_pernontsprop.
 * Each pass pages through its source entity in ascending id order, 1000 rows at a time. For every
 * batch it computes, filters by person, saves, and then moves a cursor to the last id it read.
 * Each pass catches its own exceptions, so a failure in the first pass stops that pass but does
 * not prevent the second from running.
 */
package kd.hr.hspm.business.task;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRPerserlenHelper;
import kd.hr.hbp.business.servicehelper.hr.HRServiceLengthCalculateHelper;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

import org.apache.commons.lang.time.StopWatch;

/**
 * 工龄计算任务
 *
 */
public class BusinessDataRefreshTask extends AbstractTask {

    private static final Log LOGGER = LogFactory.getLog(BusinessDataRefreshTask.class);
    /**
     * These helpers are shared by the static query methods and by the save calls, and each one is
     * bound to the entity name shown.
     */
    private static final HRBaseServiceHelper PERSERLEN_HELPER = new HRBaseServiceHelper("hrpi_perserlen");
    private static final HRBaseServiceHelper PERNONTSPROP_HELPER = new HRBaseServiceHelper("hrpi_pernontsprop");
    private static final HRBaseServiceHelper EMPENTREL_HELPER = new HRBaseServiceHelper("hrpi_empentrel");
    protected static final int TOP = 1000;

    /**
     * 定时任务执行逻辑
     *
     * @param requestContext 平台级别参数
     * @param map 传参
     * @throws KDException 定时任务失败异常
     */
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        LOGGER.info("BusinessDataRefreshTask#execute_start");
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // StopWatch split times are measured from start(), so the second logged value is
        // cumulative and covers both passes, not just the empentrel pass.
        try {
            this.perserlenStart();
            stopWatch.split();
            LOGGER.info("BusinessDataRefreshTask#execute_perserlenUse time is: {} ms.", stopWatch.getSplitTime());

            this.empentrelStart();
            stopWatch.split();
            LOGGER.info("BusinessDataRefreshTask#execute_empentrelUse time is: {} ms.", stopWatch.getSplitTime());
        } finally {
            // Runs in finally so the total time is still logged if an unchecked exception escapes
            // a pass.
            stopWatch.stop();
            LOGGER.info("BusinessDataRefreshTask#execute_end time is: {} ms.", stopWatch.getTime());
        }
    }


    /**
     * 分批处理社会工龄
     *
     */
    private void perserlenStart() {
        // The cursor starts at 0, so the first page holds the lowest ids greater than 0.
        long id = 0;
        try {
            DynamicObject[] dyArray;
            while ((dyArray = this.queryInfoPerserlen(id)) != null && dyArray.length > 0) {
                // Company service count is recalculated and saved for the whole batch before the
                // in-memory workyear and socialworkage calculation below.
                updComsercount(dyArray);
                for (DynamicObject dynamicObject : dyArray) {
                    calculatePerserlenData(dynamicObject);
                }
                // 建立一份员工ID的set，用于后面员工异动表查询工龄信息
                Set<Long> employeeIdSet = Arrays.stream(dyArray).map(arg -> arg.getLong("employee.id"))
                        .collect(Collectors.toSet());
                // Keeps only persons whose employee has a current-version empentrel row that
                // passes both the status filter and the labour-relation filter with the value
                // 1010. Only those persons go on to be saved below.
                QFilter qFilter = new QFilter("iscurrentversion", "=", "1").and("datastatus", "=", "1");
                QFilter employeeFilter = new QFilter("employee.id", "in", employeeIdSet);
                QFilter[] qFilters = {qFilter, getStatusFilter(), getWorkStatusFilter(1010L), employeeFilter};
                DynamicObject[] empentrelDys = EMPENTREL_HELPER.query("id,person,employee", qFilters);
                // 建立一份员工异动的personId的set，用于后面员工信息保存
                Set<Long> personIdSet = Arrays.stream(empentrelDys).map(arg -> arg.getLong("person.id"))
                        .collect(Collectors.toSet());

                DynamicObject[] basicInfoList = this.queryBasicInfo(personIdSet);
                //将社会工龄的数据合并到员工信息
                for (DynamicObject dynamicObject : basicInfoList) {
                    // Nested scan over both arrays. If several perserlen rows share a person, the
                    // last matching row's socialworkage is the one written to servicelen.
                    for (DynamicObject perserlen : dyArray) {
                        if (dynamicObject.getLong("person.id") == perserlen.getLong("person.id")) {
                            dynamicObject.set("servicelen", perserlen.get("socialworkage"));
                        }
                    }
                }
                // Perserlen rows whose person has no qualifying empentrel row are dropped here, so
                // their new workyear and socialworkage are not saved. Their comsercount was
                // already saved by updComsercount.
                DynamicObjectCollection lenObjectCollection = this.addDataToCollection(dyArray, personIdSet);
                PERSERLEN_HELPER.save(lenObjectCollection);
                //员工信息保存
                DynamicObjectCollection perObjectCollection = this.addDataToCollection(basicInfoList, personIdSet);
                PERNONTSPROP_HELPER.save(perObjectCollection);

                // 节省一次查询,最后一页
                if (dyArray.length < TOP) {
                    break;
                }
                id = dyArray[dyArray.length - 1].getLong("id");
            }
        } catch (Exception ex) {
            // Any exception ends the whole pass. Batches that were saved before the failure stay
            // saved.
            LOGGER.error("handle_perserlen_ex", ex);
        }
    }

    private void updComsercount(DynamicObject[] dyArray) {
        LOGGER.info("===updComsercount start===");
        // Delegates the comsercount calculation to the platform helper, passing null as the second
        // argument, and then saves every row in the batch.
        HRPerserlenHelper.calcComsercount4PersenDys(Arrays.asList(dyArray), null);
        PERSERLEN_HELPER.save(dyArray);
        LOGGER.info("===updComsercount end===");
    }

    /**
     * 分批处理企业工龄
     *
     */
    private void empentrelStart() {
        // Uses the same cursor paging as perserlenStart, but over empentrel rows that pass the
        // status and labour-relation filters.
        long id = 0;
        try {
            DynamicObject[] dyArray;
            while ((dyArray = this.queryEmpentrel(id)) != null && dyArray.length > 0) {
                // The helper runs on the batch before servicelength is read back from these same
                // objects and copied below.
                HRServiceLengthCalculateHelper.calcServiceLength4EmpentrelDys(Arrays.asList(dyArray));
                Set<Long> personIdSet = Arrays.stream(dyArray).map(arg -> arg.getLong("person.id"))
                        .collect(Collectors.toSet());
                DynamicObject[] basicInfoList = this.queryBasicInfo(personIdSet);
                for (DynamicObject dynamicObject : basicInfoList) {
                    for (DynamicObject empentrel : dyArray) {
                        if (dynamicObject.getLong("person.id") == empentrel.getLong("person.id")) {
                            dynamicObject.set("entservicelen", empentrel.get("servicelength"));
                        }
                    }
                }
                // The person id set is built from dyArray itself, so every empentrel row passes this
                // filter. The filter only converts the array into a collection.
                DynamicObjectCollection empCollection = this.addDataToCollection(dyArray, personIdSet);
                EMPENTREL_HELPER.save(empCollection);
                DynamicObjectCollection perObjectCollection = this.addDataToCollection(basicInfoList, personIdSet);
                PERNONTSPROP_HELPER.save(perObjectCollection);

                // 节省一次查询,最后一页
                if (dyArray.length < TOP) {
                    break;
                }
                id = dyArray[dyArray.length - 1].getLong("id");
            }
        } catch (Exception ex) {
            LOGGER.error("handle_empentrel_ex", ex);
        }
    }

    /**
     * Returns a new collection holding, in their original order, the objects whose person.id is in
     * the set. An empty array or an empty set gives an empty collection.
     */
    protected DynamicObjectCollection addDataToCollection(DynamicObject[] dyArray, Set<Long> personIdSet) {
        List<DynamicObject> collection = new ArrayList<>();
        for (DynamicObject object : dyArray) {
            if (personIdSet.contains(object.getLong("person.id"))) {
                collection.add(object);
            }

        }
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        dynamicObjectCollection.addAll(collection);
        return dynamicObjectCollection;
    }

    /**
     * 计算工龄数据
     */
    private void calculatePerserlenData(DynamicObject dynamicObject) {
        dynamicObject.getDate("firstjoincomdate");
        dynamicObject.getDate("joincomdate");
        Date joinworktime = dynamicObject.getDate("joinworktime");
        BigDecimal adjustcomtime = dynamicObject.getBigDecimal("adjustcomtime");
        BigDecimal adjustworktime = dynamicObject.getBigDecimal("adjustworktime");
        BigDecimal adjustworkage = dynamicObject.getBigDecimal("adjustworkage");

        // Missing adjustments count as zero, so a null adjustment never breaks the add below.
        if (adjustcomtime == null) {
            adjustcomtime = BigDecimal.ZERO;
        }
        if (adjustworktime == null) {
            adjustworktime = BigDecimal.ZERO;
        }
        if (adjustworkage == null) {
            adjustworkage = BigDecimal.ZERO;
        }
        // Both figures start from the same years between joinworktime and now, and each is rounded
        // to its own field's scale. For example, a difference of 5.50 plus an adjustworkage of 1
        // gives a socialworkage of 6.50.
        BigDecimal workyear = adjustworktime.add(BusinessUtils.calcYearsDiff(new Date(), joinworktime,
                (BusinessUtils.getFieldScale("hrpi_perserlen", "workyear"))));
        BigDecimal socialworkage = adjustworkage.add(BusinessUtils.calcYearsDiff(new Date(), joinworktime,
                (BusinessUtils.getFieldScale("hrpi_perserlen", "socialworkage"))));
        dynamicObject.set("workyear", workyear);
        dynamicObject.set("socialworkage", socialworkage);
    }

    private static DynamicObject[] queryInfoPerserlen(long id) {
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        QFilter[] qFilters = {new QFilter("id", ">", id),statusFilter};
        // The first query fetches only the next 1000 active ids above the cursor, sorted by id.
        // The second query then loads the full fields for exactly those ids, in the same order, so
        // the last row holds the cursor.
        DynamicObject[] ids = PERSERLEN_HELPER.query("id", qFilters, "id", TOP);
        Object[] idList = Arrays.stream(ids).map(arg -> arg.getLong("id")).toArray();
        QFilter idFilter = new QFilter("id", "in", idList);

        String select = "id,boid,person,employee,servicelen,workyear,firstjoincomdate,joincomdate,joinworktime,adjustcomtime,adjustworktime,comsercount,workyear,socialworkage,iscurrentversion,adjustworkage";
        return PERSERLEN_HELPER.query(select, new QFilter[]{idFilter}, "id");
    }

    private static DynamicObject[] queryBasicInfo(Set<Long> ids) {

        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        // There is no iscurrentversion filter, so every record with data status 1 for these
        // persons is returned and later updated.
        QFilter idFilter = new QFilter("person.id", "in", ids);
        QFilter[] qFilters = {statusFilter, idFilter};

        String select = "id,boid,person,servicelen ,entservicelen,iscurrentversion";
        return PERNONTSPROP_HELPER.query(select, qFilters);

    }

    private static DynamicObject[] queryEmpentrel(long id) {
        // Ids are paged in ascending order above the cursor, limited to 1000, and then the full
        // rows are loaded by id in the same order.
        QFilter[] qFilters = {new QFilter("id", ">", id), getStatusFilter(), getWorkStatusFilter(1010L)};
        DynamicObject[] ids = EMPENTREL_HELPER.query("id", qFilters, "id", TOP);
        Object[] idList = Arrays.stream(ids).map(arg -> arg.getLong("id")).toArray();
        QFilter idFilter = new QFilter("id", "in", idList);
        String select = "id,boid,person,entservicelen,employee,servicelength,adjustlength,startdate," +
                "iscurrentversion,serviceagescheme,laborrelstatus,enddate";
        return EMPENTREL_HELPER.query(select, new QFilter[]{idFilter}, "id");
    }

    private static QFilter getStatusFilter() {
        // Combines a business status of 1 with the shared data-status filter from QFilterUtil.
        return new QFilter("businessstatus", "=", "1").and(QFilterUtil.getDataStatusFilter());
    }

    private static QFilter getWorkStatusFilter(Long labrelStatus) {
        return new QFilter("labrelstatusprd.id", "=", labrelStatus);
    }

}
