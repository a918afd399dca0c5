/*
 * Calls DispatchUtil.dispatch from a plugin bound to a FormView and inspects the first form the
 * view was asked to show. The view's root page id and service app id are set first, so the test
 * can see them carried into the shown form and its serialized job. The upload action opens the
 * upload progress form; the download action opens the download progress form.
 */
package kd.hr.hspm.business.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.form.JobFormInfo;
import kd.hr.hspm.business.task.AttachmentUploadTask;

class DispatchUtilTest {

    private FormView view;
    private AbstractFormPlugin plugin;

    @BeforeEach
    void open() {
        view = new FormView("hspm_attachmanage");
        // These values must reappear as the job's root page id and as the ServiceAppId custom
        // parameter.
        view.getFormShowParameter().setRootPageId("root-1");
        view.getFormShowParameter().setServiceAppId("hspm");
        // An empty anonymous subclass is enough here: the plugin only supplies the view that the
        // form is shown on.
        plugin = new AbstractFormPlugin() {
        };
        plugin.setView(view);
    }

    @Test
    void uploadOpensTheUploadProgressFormWithTheJob() {
        Map<String, Object> params = Collections.singletonMap("uploadInfo", "[]");

        DispatchUtil.dispatch(plugin, params, AttachmentUploadTask.class.getName(), "批量上传", true, "upload");

        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("hspm_uploadtaskprogress", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals("批量上传", shown.getCaption());
        assertEquals("hspm", shown.getCustomParams().get("ServiceAppId"));
        assertEquals("upload", shown.getCloseCallBack().getActionId());
        // The job travels as JSON in the sch_clientjobinfo custom parameter. It is deserialized to
        // check the root and parent page ids, the task class, and that the params map arrives
        // equal to the one passed in.
        JobFormInfo job = SerializationUtils.fromJsonString((String) shown.getCustomParams().get("sch_clientjobinfo"), JobFormInfo.class);
        assertEquals("root-1", job.getRootPageId());
        assertEquals(view.getPageId(), job.getParentPageId());
        assertFalse(job.isCanStop());
        assertEquals(AttachmentUploadTask.class.getName(), job.getJobInfo().getTaskClassname());
        assertEquals(params, job.getJobInfo().getParams());
    }

    @Test
    void otherActionsOpenTheDownloadProgressFormAndABlankCaptionLeavesTheFormsOwn() {
        DispatchUtil.dispatch(plugin, new HashMap<>(), AttachmentUploadTask.class.getName(), "", false, "download");

        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("hspm_downloadtaskprogress", shown.getFormId());
        // An empty caption leaves no caption set on the shown form.
        assertNull(shown.getCaption());
    }
}
