/*
 * Marks which prior work experience record is each person's latest. It pages through
 * current-version, active hrpi_person ids 1000 at a time and loads those persons' active
 * hrpi_preworkexp rows. It then groups the rows by person and sets issingle to "1" on every row
 * sharing the boid of the first row after sorting, and to "0" on the rest. The changed rows are
 * written back with an update before the cursor moves on.
 */
package kd.hr.hspm.business.task;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.lang.time.StopWatch;

/**
 * 更新工作履历是否最后一份
 */
public class UpdatePreworkexpIsSingleTask extends AbstractTask {

    private static final Log LOGGER = LogFactory.getLog(UpdatePreworkexpIsSingleTask.class);
    private static final HRBaseServiceHelper PERSON_HELPER = new HRBaseServiceHelper("hrpi_person");
    private static final HRBaseServiceHelper PREWORKEXP_HELPER = new HRBaseServiceHelper("hrpi_preworkexp");
    protected static final int TOP = 1000;

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        LOGGER.info("UpdatePreworkexpIsSingleTask#execute_start");
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // The finally block logs elapsed time even if an unchecked exception escapes.
        // preworkexpStart itself catches Exception.
        try {
            this.preworkexpStart();
        } finally {
            stopWatch.stop();
            LOGGER.info("UpdatePreworkexpIsSingleTask#execute_end time is: {} ms.", stopWatch.getTime());
        }
    }


    private void preworkexpStart() {
        long id = 0;
        try {
            DynamicObject[] dyArray;
            while ((dyArray = this.queryInfoPerson(id)) != null && dyArray.length > 0) {

                Set<Long> personIdSet = Arrays.stream(dyArray).map(arg -> arg.getLong("id"))
                        .collect(Collectors.toSet());

                // Rows are matched on the person field against this page's person ids, and only
                // rows with data status 1 are loaded.
                DynamicObject[] preworkexpDyArr = queryInfoPreworkexp(personIdSet);

                //基于人员分组
                if (preworkexpDyArr != null && preworkexpDyArr.length > 0) {
                    Map<Long, List<DynamicObject>> preworkexpDyListMap = Arrays.stream(preworkexpDyArr)
                            .collect(Collectors.groupingBy(preworkexpDy -> preworkexpDy.getLong("person.id")));

                    for (Map.Entry<Long, List<DynamicObject>> preworkexpDyListEntry : preworkexpDyListMap.entrySet()) {
                        sortAndcompareAndSetPreworkexpDy(preworkexpDyListEntry);
                    }
                }

                PREWORKEXP_HELPER.update(preworkexpDyArr);
                // 节省一次查询,最后一页
                if (dyArray.length < TOP) {
                    break;
                }
                // The person query is sorted by id, so the last element holds the largest id on
                // the page and becomes the next cursor.
                id = dyArray[dyArray.length - 1].getLong("id");
            }
        } catch (Exception ex) {
            // Any exception ends the loop. Pages updated before the failure keep their changes.
            LOGGER.error("handle_preworkexp_ex", ex);
        }
    }

    private void sortAndcompareAndSetPreworkexpDy(Map.Entry<Long, List<DynamicObject>> preworkexpDyListEntry) {
        //基于开始日期倒序排列（日期为null的排最后），日期相同时基于boid倒序
        Comparator<DynamicObject> startdateDesc = Comparator.comparing((DynamicObject dynamicObject) -> dynamicObject.getDate("startdate"),
                Comparator.nullsFirst(Date::compareTo)).reversed();
        Comparator<DynamicObject> comparator = startdateDesc.thenComparing(dynamicObject -> dynamicObject.getLong("boid"), Comparator.reverseOrder());
        List<DynamicObject> preworkexpDyList = preworkexpDyListEntry.getValue();
        preworkexpDyList.sort(comparator);
        DynamicObject maxDy = preworkexpDyList.get(0);
        long maxDyBoid = maxDy.getLong("boid");
        for (DynamicObject preworkexpDy : preworkexpDyList) {
            // The comparison is by boid rather than by object, so every row carrying the chosen
            // boid gets "1". If all start dates are null, the highest boid wins.
            if (maxDyBoid == preworkexpDy.getLong("boid")) {
                preworkexpDy.set("issingle", "1");
            } else {
                preworkexpDy.set("issingle", "0");
            }
        }
    }


    public DynamicObject[] queryInfoPreworkexp(Set<Long> personIdSet) {

        // There is no iscurrentversion filter, so several rows of one person may share a boid.
        QFilter[] qFilters = {new QFilter("person", "in", personIdSet), new QFilter("datastatus", "=", "1")};

        String select = "id,person,startdate,issingle,boid";
        return PREWORKEXP_HELPER.query(select, qFilters);
    }

    private DynamicObject[] queryInfoPerson(long id) {

        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter[] qFilters = {new QFilter("id", ">", id), statusFilter, qFilter};
        // Returns only ids, sorted ascending and limited to TOP rows, for ids above the cursor.
        return PERSON_HELPER.query("id", qFilters, "id", TOP);
    }

}
