/*
 * Stand-in for the platform scheduler's management service (the members this module calls).
 */
package kd.bos.schedule.api;

public interface ScheduleManager {

    void disableJob(String jobId);

    void disableSchedule(String scheduleId);
}
