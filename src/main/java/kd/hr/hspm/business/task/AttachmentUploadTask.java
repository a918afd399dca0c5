/*
 * Handles a batch attachment upload as a scheduled task. execute parses the uploadInfo JSON list
 * and first saves an hspm_attachrecord row with processing status. For each item,
 * buildSaveAttachment moves the temporary file into the file service and registers it as an
 * attachment. buildAttachManageData then finds that attachment and links it through a new
 * hspm_attachmanage row. This order is required because the lookup depends on the registration.
 * Progress and the finished count are reported after every item, and at the end the record is
 * marked completed with the elapsed seconds.
 */
package kd.hr.hspm.business.task;

import com.alibaba.fastjson.JSONObject;
import com.google.common.io.Closeables;

import java.io.InputStream;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.util.FileNameUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.attach.enums.UploadLogTypeEnum;
import kd.hr.hspm.business.attach.enums.UploadRecordStatusEnum;
import kd.hr.hspm.common.constants.attachment.bo.UploadAttachBo;

/**
 * 批量上传附件处理
 *
 */
public class AttachmentUploadTask extends AbstractTask {

    private static final Log log = LogFactory.getLog(AttachmentUploadTask.class);

    /**
     * Key under which the final success flag is sent in the custom data.
     */
    private static final String ISSUCCESS = "issuccess";

    @Override
    public void feedbackProgress(int progress, String desc, Map<String, Object> customData) {
        super.feedbackProgress(progress, desc, customData);
    }

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        String uploadInfo = (String) params.get("uploadInfo");
        List<UploadAttachBo> uploadAttachBos = JSONObject.parseArray(uploadInfo, UploadAttachBo.class);
        // A missing or empty list returns before any upload record is created.
        if (ObjectUtils.isEmpty(uploadAttachBos)) return;
        int allSize = uploadAttachBos.size();
        // Sent with every progress callback. startDealNum counts the items processed so far.
        HashMap<String, Object> resultMap = new HashMap<>(16);
        resultMap.put("valDealNum", 0);
        resultMap.put("startDealNum", 0);
        LocalDateTime startTime = LocalDateTime.now();
        String desc = ResManager.loadKDString("附件上传中", "AttachmentUploadTask_0", "hr-hspm-business");
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_attachrecord");
        // Saved before the loop so the run is recorded with processing status while items are
        // handled.
        DynamicObject record = buildRecordData(helper, allSize);
        for (int i = 0; i < allSize; i++) {
            UploadAttachBo bo = uploadAttachBos.get(i);
            buildSaveAttachment(bo);
            buildAttachManageData(bo);
            // Percentage done, for example item 3 of 8 gives 300 / 8 = 37.5, which is reported as
            // 37.
            double process = (i + 1) * 100.0 / uploadAttachBos.size();
            resultMap.put("startDealNum", i + 1);
            feedbackProgress((int) process, desc, resultMap);
            record.set("finishnum", i + 1);
            // Saved after each item so finishnum reflects progress even if a later item fails. The
            // object returned by the save is used for later updates.
            record = helper.saveOne(record);
        }
        record.set("endtime", new Date());
        LocalDateTime endTime = LocalDateTime.now();
        Duration between = Duration.between(startTime, endTime);
        long seconds = between.getSeconds();
        // Whole seconds between start and end, with any fraction dropped.
        record.set("usetime", Integer.parseInt(String.valueOf(seconds)));
        record.set("status", UploadRecordStatusEnum.COMPLETED.getCode());
        helper.saveOne(record);
        // Sent once all items are done, together with opKey "upload".
        resultMap.put(ISSUCCESS, "1");
        resultMap.put("opKey", "upload");
        feedbackCustomdata(resultMap);
    }

    /**
     * <p> 构造上传记录数据</p>
     *
     * @param helper  helper
     * @param allSize allSize
     * @return DynamicObject
     */
    private DynamicObject buildRecordData(HRBaseServiceHelper helper, int allSize) {
        DynamicObject record = helper.generateEmptyDynamicObject();
        // The task id becomes the record number, which ties the record to this run.
        record.set("number", taskId);
        record.set("attachrow", allSize);
        record.set("status", UploadRecordStatusEnum.PROCESSING.getCode());
        record.set("starttime", new Date());
        record.set("logtype", UploadLogTypeEnum.UPLOAD.getCode());
        record.set("creator", RequestContext.get().getCurrUserId());
        record.set("createtime", new Date());
        helper.saveOne(record);
        return record;
    }

    /**
     * <p> 上传成功之后构造附件管理数据</p>
     *
     * @param bo bo
     */
    private void buildAttachManageData(UploadAttachBo bo) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("bos_attachment");
        // Finds the attachment just registered by buildSaveAttachment, using the data id as a
        // string, the uid as fnumber, the panel key and the entity.
        QFilter idFilter = new QFilter("finterid", "=", String.valueOf(bo.getDataId()));
        QFilter uidFilter = new QFilter("fnumber", "=", bo.getUid());
        QFilter panelFilter = new QFilter("fattachmentpanel", "=", bo.getAttachName());
        QFilter entityFilter = new QFilter("fbilltype", "=", bo.getEntity());
        DynamicObject attachment = hrBaseServiceHelper.queryOne(new QFilter[]{idFilter, uidFilter, panelFilter, entityFilter});
        HRBaseServiceHelper attachmanageHelper = new HRBaseServiceHelper("hspm_attachmanage");
        DynamicObject attachManageDy = attachmanageHelper.generateEmptyDynamicObject();
        attachManageDy.set("onlynumber", bo.getUidNumber());
        attachManageDy.set("number", bo.getNumber());
        attachManageDy.set("name", bo.getName());
        attachManageDy.set("parent", bo.getParentId());
        attachManageDy.set("attachtype", bo.getAttachTypeId());
        attachManageDy.set("ermanfile", bo.getErmanfileId());
        attachManageDy.set("attach", attachment.getPkValue());
        attachmanageHelper.saveOne(attachManageDy);
    }

    /**
     * <p> 构造上传附件数据</p>
     *
     * @param bo bo
     */
    private void buildSaveAttachment(UploadAttachBo bo) {
        // A parent id in this fixed two-id list marks the item as an image. Images go to the image
        // file service and their URL is also written onto the record.
        List<Long> idList = Arrays.asList(2145811830512051200L, 2145812058665411584L);
        boolean isImage = idList.contains(bo.getParentId());
        Long dataId = bo.getDataId();
        String entity = bo.getEntity();
        String attachName = bo.getAttachName();
        // attachMap中的url为临时文件地址
        Map<String, Object> attachMap = bo.getAttachMap();
        // 将临时文件转存到文件服务
        String saveUrl = uploadTempfile(String.valueOf(attachMap.get("url")), String.valueOf(attachMap.get("name")), isImage);
        // 替换临时地址
        attachMap.put("url", saveUrl);
        // Adds the panel, entity, record id, timestamp and success status to the map before it is
        // passed to AttachmentServiceHelper.upload.
        attachMap.put("fattachmentpanel", attachName);
        attachMap.put("entityNum", entity);
        attachMap.put("billPkId", dataId);
        attachMap.put("lastModified", new Date().getTime());
        attachMap.put("status", "success");
        attachMap.put("client", null);
        attachMap.put("description", null);
        //新增附件到bos_attachment表中
        AttachmentServiceHelper.upload(entity, dataId, attachName, Collections.singletonList(attachMap));
        // For images, the field named by attachName on the entity's record is set to the stored
        // URL and saved.
        if (isImage) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
            DynamicObject data = helper.queryOne(dataId);
            data.set(attachName, saveUrl);
            helper.saveOne(data);
        }
    }

    /**
     * Reads the cached temporary file as a stream and stores it in the image or attachment file
     * service. The path is built from the tenant, the account, a random UUID and the file name,
     * and the service's return value becomes the attachment URL.
     */
    private String uploadTempfile(String url, String name, boolean isImage) {
        TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        InputStream in = cache.getInputStream(url);
        FileService service;
        if (isImage) {
            service = FileServiceFactory.getImageFileService();
        } else {
            service = FileServiceFactory.getAttachmentFileService();
        }
        RequestContext requestContext = RequestContext.get();
        // A fresh UUID with the dashes removed gives each upload its own path, so files with the
        // same name don't collide.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String pathParam = FileNameUtils.getAttachmentFileName(requestContext.getTenantId(), requestContext.getAccountId(), uuid, name);
        FileItem fileItem = new FileItem(name, pathParam, in);
        try {
            return service.upload(fileItem);
        } finally {
            Closeables.closeQuietly(in);
        }
    }
}
