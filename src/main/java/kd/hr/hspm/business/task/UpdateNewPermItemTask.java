/*
 * Runs ReformPermUtil.executePerm with the task parameters, then disables the scheduler job and
 * schedule with the fixed ids shown, through the platform ScheduleManager service.
 */
package kd.hr.hspm.business.task;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.hr.hspm.business.util.ReformPermUtil;

/**
 * 更新权限项目的定时任务
 */
public class UpdateNewPermItemTask extends AbstractTask {
    private static final Log logger = LogFactory.getLog(UpdateNewPermItemTask.class);
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        ReformPermUtil.executePerm(map);
        ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
        // The disabling is reached only if executePerm returns without throwing.
        scheduleManager.disableJob("4R302+R9PNNZ");
        scheduleManager.disableSchedule("4R30663OB6NI");
    }
}
