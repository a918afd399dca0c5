/*
 * Starts a background job together with a modal progress form for person-file uploads and
 * downloads. The first overload builds a realtime JobInfo from the caller's params and task class.
 * It wraps that job in a JobFormInfo that cannot be stopped and whose close callback returns to
 * the plugin under actionId. It then hands off to the second overload. That overload links the job
 * form to the calling view's pages, picks the upload or download progress form, and passes the job
 * to that form as JSON before showing it.
 */
package kd.hr.hspm.business.util;

import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.form.JobFormInfo;

/**
 * 人员档案-进度条统一入口
 */
public class DispatchUtil {
    public static void dispatch(AbstractFormPlugin plugin, Map<String, Object> params,String taskClassname, String caption, boolean canBackground, String actionId) {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId("hspm");
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
        // Each call gets its own random job id, so two dispatches from the same view do not share
        // an id.
        jobInfo.setId(UUID.randomUUID().toString());
        jobInfo.setParams(params);
        jobInfo.setTaskClassname(taskClassname);
        CloseCallBack closeCallBack = new CloseCallBack(plugin, actionId);
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCaption(caption);
        jobFormInfo.setCloseCallBack(closeCallBack);
        jobFormInfo.setCanBackground(canBackground);
        jobFormInfo.setCanStop(false);
        dispatch(jobFormInfo, plugin.getView(), actionId);
    }

    public static void dispatch(JobFormInfo jobFormInfo, IFormView view, String actionId) {
        jobFormInfo.setRootPageId(view.getFormShowParameter().getRootPageId());
        jobFormInfo.setParentPageId(view.getPageId());
        FormShowParameter showParameter = new FormShowParameter();

        //区分上传还是下载
        String formId = "upload".equals(actionId) ? "hspm_uploadtaskprogress" : "hspm_downloadtaskprogress";
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // When the form caption is blank, the job name is used instead; when both are blank, no
        // caption is set and the form keeps its own.
        if (StringUtils.isNotBlank(jobFormInfo.getCaption())) {
            showParameter.setCaption(jobFormInfo.getCaption());
        } else if (StringUtils.isNotBlank(jobFormInfo.getJobInfo().getName())) {
            showParameter.setCaption(jobFormInfo.getJobInfo().getName());
        }

        showParameter.getCustomParams().put("ServiceAppId", view.getFormShowParameter().getServiceAppId());
        // The job form is serialized only after its root and parent page ids are set above, so the
        // JSON the progress form receives already carries them.
        String jobInfoStr = SerializationUtils.toJsonString(jobFormInfo);
        showParameter.getCustomParams().put("sch_clientjobinfo", jobInfoStr);
        showParameter.setCloseCallBack(jobFormInfo.getCloseCallBack());
        view.showForm(showParameter);
    }
}
