/*
 * Turns attachments already stored against person-model records into hspm_attachmanage entries.
 * execute holds a distributed lock and stops early unless an hrpi_empentrel row has the fixed
 * status value and current primary hspm_ermanfile rows exist. getAttachAp supplies the map from
 * entity to classification. The files are cut into batches of 500, and each batch goes to
 * syncData, which waits for one of five semaphore permits and then runs the batch on the shared
 * pool. A CountDownLatch keeps execute, and so the lock, held until every batch has ended.
 */
package kd.hr.hspm.business.task;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;

/**
 * <p>个人附件通用升级任务</p>
 *
 */
public class AttachManageUpgradeTask extends AbstractTask {

    private static final Log LOG = LogFactory.getLog(AttachManageUpgradeTask.class);
    /**
     * 分布式锁key
     */
    private static final String START_UP_LOCK = "hspm/attach/manage/sync/";

    /**
     * Shared by every run; syncData submits each batch's work here together with the caller's
     * RequestContext.
     */
    private static final ThreadPool THREAD_POOL = ThreadPools.newCachedThreadPool("AttachManageUpgradeTask#&", 3, 5);

    /**
     * Caps batches in flight at five. The permit is taken on the submitting thread and released by
     * the worker, so execute's loop blocks once five batches are running.
     */
    private static final Semaphore SEMAPHORE = new Semaphore(5);

    /**
     * Reports progress without custom data by passing null to the three-argument form.
     */
    public void feedbackProgress(int progress, String desc) {
        super.feedbackProgress(progress, desc, null);
    }

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // try-with-resources releases the lock on every exit, including both early returns and an
        // interrupted await.
        try (DLock lock = DLock.create(START_UP_LOCK)) {
            lock.lock();
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empentrel");
            // The result is used only as a gate: when no relation has this status value, nothing
            // is migrated.
            DynamicObject[] empentrelDys = serviceHelper.query("id", new QFilter[]{new QFilter("labrelstatusprd", "=", 1010L)});
            if (ObjectUtils.isEmpty(empentrelDys)) {
                return;
            }
            HRBaseServiceHelper ermanfileServiceHelper = new HRBaseServiceHelper("hspm_ermanfile");
            // Together these filters keep only the primary-position, current-version, valid and
            // initialized file of each employee.
            QFilter isPrimaryFilter = new QFilter("empposrel.isprimary", "=", Boolean.TRUE);
            QFilter isCurrentFilter = new QFilter("iscurrentversion", "=", "1");
            QFilter businessFilter = new QFilter("businessstatus", "=", "1");
            QFilter dataStatusFilter = new QFilter("datastatus", "=", "1");
            QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
            // The person, employee, cmpemp and depemp references are what syncData uses to find
            // each file's records in the configured entities.
            String selectProp = "number,name,employee,affiliateadminorg,person,cmpemp,depemp";
            DynamicObject[] ermanfileDys = ermanfileServiceHelper.query(selectProp, new QFilter[]{isPrimaryFilter, isCurrentFilter, businessFilter, dataStatusFilter, initStatusFilter});
            if (ObjectUtils.isEmpty(ermanfileDys)) {
                return;
            }
            /*
             * 查询个人模型实体配置获取实体附件的面板
             * */
            Map<String, String> attachApMap = getAttachAp();
            // Batches of 500: for 1,203 files this gives 3 batches of 500, 500 and 203, and a
            // latch count of 3.
            List<List<DynamicObject>> ermanfileDynObjs = Lists.partition(Arrays.stream(ermanfileDys).collect(Collectors.toList()), 500);
            int count = ermanfileDynObjs.size();
            // Each worker counts down in its finally block, so await returns once every batch has
            // finished, whether it saved or failed.
            CountDownLatch latch = new CountDownLatch(count);
            for (int i = 0; i < count; i++) {
                // Returns as soon as the batch is submitted. The loop blocks here only while all
                // five permits are in use.
                syncData(ermanfileDynObjs.get(i), latch, attachApMap);
            }
            try {
                // An interruption is logged, the thread's interrupt flag is set again and the run
                // fails; the lock is released while batches may still be running.
                latch.await();
            } catch (InterruptedException e) {
                LOG.error("==================AttachManageUpgradeTask==================", e);
                Thread.currentThread().interrupt();
                throw new KDBizException(ResManager.loadKDString("附件升级任务被中断。", "AttachManageUpgradeTask_0", "hr-hspm-business", new Object[0]));
            }
        }
    }

    /**
     * Runs one batch asynchronously. The hspm_attachmanage helper is created here and used by the
     * worker both to build new rows and to save them.
     */
    private void syncData(List<DynamicObject> ermanFileBatch, CountDownLatch latch, Map<String, String> attachApMap) {
        try {
            LOG.info("==================start AttachManageUpgradeTask==================");
            SEMAPHORE.acquire();
            LOG.info("==================acquire semaphore AttachManageUpgradeTask==================");
            HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_attachmanage");
            THREAD_POOL.execute(() -> {
                try {
                    // All rows built for the batch are saved together at the end, so an exception
                    // anywhere in the batch is logged and nothing from that batch is saved.
                    List<DynamicObject> list = new ArrayList<>();
                    for (DynamicObject ermanFileDy : ermanFileBatch) {
                        // The classification decides which reference on the file identifies that
                        // entity's record for this person.
                        for (Map.Entry<String, String> entry : attachApMap.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            HRBaseServiceHelper attachHelper = new HRBaseServiceHelper(key);
                            QFilter qFilter = null;
                            //判断是否为个人信息一体化的附件
                            if (value.equals(PersonModelClassificationEnum.PERSONMODEL.getCode())) {
                                switch (key) {
                                    case "hrpi_person":
                                        qFilter = new QFilter("id", "=", ermanFileDy.getLong("person.id"));
                                        break;
                                    case "hrpi_employee":
                                        qFilter = new QFilter("id", "=", ermanFileDy.getLong("employee.id"));
                                        break;
                                    case "hrpi_managingscope":
                                        qFilter = new QFilter("id", "=", ermanFileDy.getLong("cmpemp.id"));
                                        break;
                                    case "hrpi_depemp":
                                        qFilter = new QFilter("id", "=", ermanFileDy.getLong("depemp.id"));
                                        break;
                                    default:
                                        break;
                                }
                            } else if (value.equals(PersonModelClassificationEnum.PERATTACHED.getCode())) {//人员附属实体
                                qFilter = new QFilter("person", "=", ermanFileDy.getLong("person.id"));
                            } else if (value.equals(PersonModelClassificationEnum.EMPATTACHED.getCode())) {//员工附属实体
                                qFilter = new QFilter("employee", "=", ermanFileDy.getLong("employee.id"));
                            } else if (value.equals(PersonModelClassificationEnum.CMPEMPATTACHED.getCode())) {//任职附属实体
                                qFilter = new QFilter("cmpemp", "=", ermanFileDy.getLong("cmpemp.id"));
                            } else if (value.equals(PersonModelClassificationEnum.DEPEMPATTACHED.getCode())) {//部门任职附属实体
                                qFilter = new QFilter("depemp", "=", ermanFileDy.getLong("depemp.id"));
                            }
                            // An entity with no filter for the file is skipped, so that no
                            // unrelated record is loaded.
                            if (qFilter == null) continue;
                            // Only the current, valid and initialized version of the record
                            // counts. If none is found, the entity is skipped.
                            QFilter dataStatusFilter = new QFilter("datastatus", "=", "1");
                            QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
                            QFilter isCurrentFilter = new QFilter("iscurrentversion", "=", "1");
                            DynamicObject dynamicObject = attachHelper.loadDynamicObject(new QFilter[]{qFilter, dataStatusFilter, initStatusFilter, isCurrentFilter});
                            if (ObjectUtils.isEmpty(dynamicObject)) continue;
                            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("bos_attachment");
                            // Selects attachments on the attachmentpanelap_std panel that belong
                            // to this record id and entity number.
                            QFilter filter = new QFilter("fattachmentpanel", "=", "attachmentpanelap_std")
                                    .and(new QFilter("finterid", "=", dynamicObject.getString("id")))
                                    .and(new QFilter("fbilltype", "=", key));
                            DynamicObject[] attachmentDys = hrBaseServiceHelper.loadDynamicObjectArray(new QFilter[]{filter});
                            if (ObjectUtils.isEmpty(attachmentDys)) {
                                continue;
                            }
                            for (DynamicObject attachmentDy : attachmentDys) {
                                HRBaseServiceHelper attachTypeHelper = new HRBaseServiceHelper("hspm_attachtype");
                                // Looks up the top-level attachment type, with parent 0, whose
                                // entry lists this entity. If there is none, the attachment is
                                // skipped.
                                QFilter parentFilter = new QFilter("parent", "=", 0L).and(new QFilter("entryentity.entitynumber", "=", key));
                                DynamicObject pAttachTypeDy = attachTypeHelper.queryOne("entryentity.entitynumber,entryentity.fieldnumber,entryentity.onlynumber", new QFilter[]{parentFilter});
                                if (ObjectUtils.isEmpty(pAttachTypeDy)) {
                                    continue;
                                }
                                DynamicObjectCollection entryentity = pAttachTypeDy.getDynamicObjectCollection("entryentity");
                                QFilter typeFilter = new QFilter("entryentity.entitynumber", "=", key).and(new QFilter("parent", "=", pAttachTypeDy.getLong("id")));
                                // For each entry that names a field, the type filter also requires
                                // fieldval to equal the record's value of that field. Entries with
                                // a blank fieldnumber add no condition.
                                if (!ObjectUtils.isEmpty(entryentity)) {
                                    for (DynamicObject typeEntity : entryentity) {
                                        String fieldnumber = typeEntity.getString("fieldnumber");
                                        if (HRStringUtils.isEmpty(fieldnumber)) continue;
                                        typeFilter.and(new QFilter("entryentity.fieldval", "=", dynamicObject.getString(fieldnumber)));
                                    }
                                }
                                // The type found supplies both attachtype (its id) and parent (its
                                // parent's id) on the new row.
                                DynamicObject attachtypeDy = attachTypeHelper.queryOne("parent", new QFilter[]{typeFilter});
                                if (ObjectUtils.isEmpty(attachtypeDy)) {
                                    continue;
                                }
                                DynamicObject attachDy = helper.generateEmptyDynamicObject();
                                attachDy.set("number", ermanFileDy.get("number"));
                                attachDy.set("name", ermanFileDy.get("name"));
                                attachDy.set("parent", attachtypeDy.getLong("parent.id"));
                                attachDy.set("attachtype", attachtypeDy.getLong("id"));
                                attachDy.set("ermanfile", ermanFileDy.get("id"));
                                attachDy.set("attach", attachmentDy.getLong("id"));
                                // onlynumber always comes from the first entry of the top-level
                                // type.
                                attachDy.set("onlynumber", entryentity.get(0).getString("onlynumber"));
                                list.add(attachDy);
                            }
                        }
                    }
                    // One save per batch. If nothing matched, an empty array is passed.
                    helper.save(list.toArray(new DynamicObject[0]));
                } catch (Exception exception) {
                    LOG.error("==================AttachManageUpgradeTask exception: ==================", exception);
                } finally {
                    // Runs whether the batch succeeded or threw, so the permit is always given
                    // back and the latch always reaches zero for submitted batches.
                    SEMAPHORE.release();
                    latch.countDown();
                    LOG.info("==================release semaphore AttachManageUpgradeTask==================");
                }
            }, RequestContext.get());
        } catch (InterruptedException interruptedException) {
            LOG.error("==================AttachManageUpgradeTask InterruptedException==================", interruptedException);
            // The batch is not submitted: count it down here so that await returns, and set the
            // interrupt flag again so that execute sees the interruption.
            latch.countDown();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * <p> 获取所有维护了附件面板或图片控件的实体</p>
     *
     * @return 实体标识与分类的映射
     */
    private Map<String, String> getAttachAp() {
        // Reads the person entity configurations whose number is not like "test". For each one it
        // resolves the form by entity number and loads its runtime metadata. An entity is mapped
        // to its classify value when any of its controls is an attachment panel or an image
        // control. Entities with no form, non-form metadata or no such control are left out, and a
        // repeated entity keeps the last classify value read.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_personentityconf");
        DynamicObject[] confList = helper.query("entity, classify", new QFilter[]{new QFilter("number", "not like", "test")});
        Map<String, String> attachApMap = new HashMap<>(16);
        for (DynamicObject conf : confList) {
            String keyId = MetadataDao.getIdByNumber(conf.getString("entity"), MetaCategory.Form);
            if (HRStringUtils.isEmpty(keyId)) continue;
            AbstractMetadata formMetadata = MetadataDao.readRuntimeMeta(keyId, MetaCategory.Form);
            if (!(formMetadata instanceof FormMetadata)) continue;
            List<ControlAp<?>> apList = ((FormMetadata) formMetadata).getItems();
            if (CollectionUtils.isEmpty(apList)) continue;
            // The loop stops at the first qualifying control, since one is enough to include the
            // entity.
            for (ControlAp ap : apList) {
                if (ap instanceof AttachmentPanelAp || ap instanceof ImageAp) {
                    attachApMap.put(conf.getString("entity"), conf.getString("classify"));
                    break;
                }
            }
        }
        return attachApMap;
    }
}
