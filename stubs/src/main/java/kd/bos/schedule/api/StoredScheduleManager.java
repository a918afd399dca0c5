/*
 * Stand-in for the platform scheduler's management service: jobs and schedules are stored rows
 * (sch_job, sch_schedule) with an enable flag; disabling clears it. An unknown id changes nothing.
 */
package kd.bos.schedule.api;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class StoredScheduleManager implements ScheduleManager {

    @Override
    public void disableJob(String jobId) {
        disable("sch_job", jobId);
    }

    @Override
    public void disableSchedule(String scheduleId) {
        disable("sch_schedule", scheduleId);
    }

    private static void disable(String entity, String id) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.queryOne("enable", id);
        if (row != null) {
            row.set("enable", false);
            helper.updateOne(row);
        }
    }
}
