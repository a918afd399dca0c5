/*
 * Maintains a person's credential records (hspm_percre) and keeps their major flag consistent.
 * When one record is marked major, the person's other major records are demoted and saved in the
 * same batch. When an update would leave no major record, another record is made major. Insert and
 * update both build a save list, convert it through PercreRepository into a collection keyed by
 * the entity's source key, check sync fields, and then hand the map to a pluggable save function.
 * That function is AttacheHandlerService.invokeSaveOrUpdate for normal edits and the event-scoped
 * history import for imports; on success, change messages go out through
 * HpfsChgexternalrecordQueueHelper.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.domian.repository.infoclassify.PercreRepository;
import kd.hr.hspm.business.domian.repository.infoclassify.PersoninfoRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IPercreService;
import kd.sdk.hr.hspm.business.helper.BasedataHelper;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropUtil;

/**
 * <p> 人员证件-服务实现类 </p>
 */
public class PercreServiceImpl implements IPercreService {

    private static final Log LOGGER = LogFactory.getLog(PercreServiceImpl.class);
    protected final AttacheHandlerService attacheHandlerService;
    private final PercreRepository percreRepository;
    private final PersoninfoRepository personinfoRepository;

    /**
     * Repositories and the handler come from getInstance at construction and are shared by every
     * call on this instance.
     */
    public PercreServiceImpl() {
        this.attacheHandlerService = AttacheHandlerService.getInstance();
        this.percreRepository = PercreRepository.getInstance();
        this.personinfoRepository = PersoninfoRepository.getInstance();
    }

    @Override
    public DynamicObject getPercreByPkId(Long pkId) {
        return this.percreRepository.getPercre(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertPercre(DynamicObject dataEntity) {
        // Normal insert saves through invokeSaveOrUpdate; imports reuse the private overload with
        // a different save function.
        return this.insertPercre(dataEntity, this.attacheHandlerService::invokeSaveOrUpdate);
    }

    /**
     * Shared insert path. The list from insertPercreMajor may hold demoted major records besides
     * the new one, and all of them go into one batch under the source key, so the demotion and the
     * insert are saved by the same function call.
     */
    private HrpiServiceOperateResult insertPercre(DynamicObject dataEntity, Function<Map<String,
            DynamicObjectCollection>, Map<String, Object>> function) {

        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_percre");
        List<DynamicObject> saveDyList = this.insertPercreMajor(dataEntity);


        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), this.percreRepository.getInvokeSaveOrUpdateByPercre(saveDyList));

        // The sync-field check is made before the save, but its result is attached to the operate
        // result only when the save succeeds.
        long personId = dataEntity.getLong("person.id");
        // 校验同步字段是否变更
        boolean syncFlag = this.attacheHandlerService.validateSyncFieldsUpdateChange(paramMap, dataEntity.getLong("person.id"), true);

        Map<String, Object> resultMap = function.apply(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);

        if (operateResult.isSuccess()) {
            // 返回主键ID
            Long pkId = operateResult.getDataMapForIds().get(0);
            // The first id in the result is written back into the caller's dataEntity, so the
            // caller sees an id on the object it passed in.
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertPercre the id is %s.", pkId));
            // The message is built from the whole param map, so any demoted records are reported
            // together with the inserted one.
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertOrUpdateMsg(personId, paramMap, operateResult,
                    infoClassifyEntityKeyDTO.getFormKey());
            operateResult.setSyncFlag(syncFlag);
        }
        return operateResult;
    }

    /**
     * Builds the insert batch. Example: a person with no major credential gets the new record
     * forced to major; a person with major record A who adds a new record marked major gets [A
     * with ismajor false, new]; a new non-major record beside an existing major gets just [new].
     * The new entity is always last in the list.
     */
    private List<DynamicObject> insertPercreMajor(DynamicObject dataEntity) {

        List<DynamicObject> saveDyList = new ArrayList<>();
        long personId = dataEntity.getLong("person.id");
        DynamicObject[] mainPercreDyArr = this.percreRepository.queryMainPercreByPersonId(personId);

        if (mainPercreDyArr.length == 0) {
            LOGGER.info("insertPercre. the mainPercreDy is null, set now dy ismajor = true");
            // A person's first credential becomes major whatever the caller sent.
            dataEntity.set("ismajor", "1");
        } else {
            boolean ismajor = dataEntity.getBoolean("ismajor");
            if (ismajor) {
                // 全部设置为非主要
                Arrays.stream(mainPercreDyArr).forEach(mainPercreDy -> {
                    mainPercreDy.set("ismajor", Boolean.FALSE);
                });
                saveDyList.addAll(Arrays.asList(mainPercreDyArr));
            }
        }
        // 初始化基础数据字段
        BasedataHelper.setInitData(dataEntity);
        saveDyList.add(dataEntity);

        return saveDyList;
    }

    @Override
    public HrpiServiceOperateResult updatePercre(Long pkId, DynamicObject dataEntity) {
        // Normal edits use updatePercreMajor, which may promote another record; imports pass
        // updatePercreMajorToExcel instead.
        return this.updatePercre(pkId, dataEntity, this::updatePercreMajor, this.attacheHandlerService::invokeSaveOrUpdate);
    }

    /**
     * Same flow as the private insert, but the save-list builder is also passed in; no id is
     * written back, because pkId is already known.
     */
    private HrpiServiceOperateResult updatePercre(Long pkId, DynamicObject dataEntity,
                                                  BiFunction<Long, DynamicObject, List<DynamicObject>> updatePercreMajorFunction,
                                                  Function<Map<String, DynamicObjectCollection>, Map<String, Object>> function) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_percre");
        long personId = dataEntity.getLong("person.id");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);

        List<DynamicObject> updateDyList = updatePercreMajorFunction.apply(pkId, dataEntity);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), this.percreRepository.getInvokeSaveOrUpdateByPercre(updateDyList));

        // 校验同步字段是否变更
        boolean syncFlag = this.attacheHandlerService.validateSyncFieldsUpdateChange(paramMap, dataEntity.getLong("person.id"), true);


        Map<String, Object> resultMap = function.apply(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);

        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "updatePercre the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertOrUpdateMsg(personId, paramMap, operateResult,
                    infoClassifyEntityKeyDTO.getFormKey());
            operateResult.setSyncFlag(syncFlag);
        }
        return operateResult;
    }

    /**
     * Import-override variant of updatePercreMajor, with two differences. Demoted records are not
     * passed through BasedataHelper.setInitData. When the edited record is not major and no other
     * record is major, the edited record itself is forced back to major rather than another one
     * being promoted.
     */
    private List<DynamicObject> updatePercreMajorToExcel(Long pkId, DynamicObject dataEntity) {

        List<DynamicObject> updateDyList = new ArrayList<>();
        long personId = dataEntity.getLong("person.id");
        DynamicObject[] percreDyArr = this.percreRepository.queryByPersonId(personId);

        // Splits the person's stored records into the one being edited (true) and the others
        // (false). pkId is unboxed for the == comparison, so it must not be null.
        Map<Boolean, List<DynamicObject>> percreDyListMap = Arrays.stream(percreDyArr)
                .collect(Collectors.partitioningBy(dy -> pkId == dy.getLong("id")));

        // partitioningBy always creates both keys, so this list is empty, never null, when the
        // person has no other records.
        List<DynamicObject> percreDyList = percreDyListMap.get(Boolean.FALSE);
        // 当前证件是否是主要证件
        boolean ismajor = dataEntity.getBoolean("ismajor");

        if (ismajor) {
            // 数据库是否存在其他主要证件
            List<DynamicObject> mainPercreDyList = percreDyList.stream()
                    .filter(mainPercreDy -> mainPercreDy.getBoolean("ismajor"))
                    .collect(Collectors.toList());


            if (!CollectionUtils.isEmpty(mainPercreDyList)) {
                // 主要证件全部设置非主要
                mainPercreDyList.forEach(mainPercreDy -> {
                    mainPercreDy.set("ismajor", Boolean.FALSE);
                });
                updateDyList.addAll(mainPercreDyList);
            }
        } else {
            // 当前修改的证件是非主要证件
            // 排除当前证件ID以外，无其他证件
            if (percreDyList.isEmpty()) {
                LOGGER.info("updatePercre. the mainPercreDy equals now dy and the percre is only one, reset now dy ismajor = true");
                // A person's only credential cannot be non-major, so the flag is set back to true.
                dataEntity.set("ismajor", Boolean.TRUE);
            } else {

                List<DynamicObject> mainPercreDyList = percreDyList.stream()
                        .filter(mainPercreDy -> mainPercreDy.getBoolean("ismajor")).collect(Collectors.toList());


                if (mainPercreDyList.isEmpty()) {
                    LOGGER.info("updatePercre. the mainPercreDy equals now dy and the percre is only ismajor one, reset now dy ismajor = true");
                    // None of the other records is major, so the edited one keeps the flag and the
                    // person still has a major credential.
                    dataEntity.set("ismajor", Boolean.TRUE);
                }
            }
        }
        BasedataHelper.setInitData(dataEntity);
        updateDyList.add(dataEntity);

        return updateDyList;
    }

    /**
     * Builds the edit batch for the normal path so that the person keeps a major credential.
     * Example with records A (major), B and C: editing B to major gives [A demoted, B]; editing A
     * to non-major gives [whichever of B and C getByMaxModifytime picks, set to major, then A];
     * editing C to non-major while A is major gives just [C]. The edited entity is always last.
     */
    private List<DynamicObject> updatePercreMajor(Long pkId, DynamicObject dataEntity) {

        List<DynamicObject> updateDyList = new ArrayList<>();
        long personId = dataEntity.getLong("person.id");
        DynamicObject[] percreDyArr = this.percreRepository.queryByPersonId(personId);
        Map<Boolean, List<DynamicObject>> percreDyListMap = Arrays.stream(percreDyArr)
                .collect(Collectors.partitioningBy(dy -> pkId == dy.getLong("id")));

        List<DynamicObject> percreDyList = percreDyListMap.get(Boolean.FALSE);
        // 当前证件是否是主要证件
        boolean ismajor = dataEntity.getBoolean("ismajor");

        if (ismajor) {
            // 数据库是否存在其他主要证件
            List<DynamicObject> mainPercreDyList = percreDyList.stream()
                    .filter(mainPercreDy -> mainPercreDy.getBoolean("ismajor"))
                    .collect(Collectors.toList());


            // 当前证件设置为主要证件
            // 其他主要证件全部设置为非主要
            if (!CollectionUtils.isEmpty(mainPercreDyList)) {
                // 主要证件全部设置非主要
                mainPercreDyList.forEach(mainPercreDy -> {
                    mainPercreDy.set("ismajor", Boolean.FALSE);
                    // 初始化基础数据字段
                    BasedataHelper.setInitData(mainPercreDy);
                });
                // Demoted records are saved in the same batch as the edited record.
                updateDyList.addAll(mainPercreDyList);

            }
        } else {
            // 当前修改的证件是非主要证件
            // 排除当前证件ID以外，无其他证件
            if (percreDyList.isEmpty()) {
                LOGGER.info("updatePercre. the mainPercreDy equals now dy and the percre is only one, reset now dy ismajor = true");
                dataEntity.set("ismajor", Boolean.TRUE);
            } else {
                // 数据库其他主要证件
                List<DynamicObject> mainPercreDyList = percreDyList.stream()
                        .filter(mainPercreDy -> mainPercreDy.getBoolean("ismajor")).collect(Collectors.toList());


                // 数据库其他证件全是非主要证件，将修改时间最近的设置为主要证件
                if (mainPercreDyList.isEmpty()) {
                    // percreDyList is non-empty on this branch, so there is always a candidate to
                    // choose from.
                    DynamicObject lastPercreDy = DynamicPropUtil.getByMaxModifytime(percreDyList);
                    LOGGER.info("updatePercre. the mainPercreDy equals now dy, set last createtime dy ismajor = true");
                    lastPercreDy.set("ismajor", Boolean.TRUE);
                    BasedataHelper.setInitData(lastPercreDy);
                    // The promoted record joins the batch before the edited one.
                    updateDyList.add(lastPercreDy);
                }
            }
        }

        // 初始化基础数据字段
        BasedataHelper.setInitData(dataEntity);
        updateDyList.add(dataEntity);

        return updateDyList;
    }

    /**
     * Stored rows are read before the delete call, because they are still needed afterwards for
     * the person ids from the sync check and for the batch delete message. No major flag is
     * reassigned here, so deleting the major credential leaves the other records unchanged.
     */
    @Override
    public HrpiServiceOperateResult deletePercre(List<Long> pkIdList) {

        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_percre");
        DynamicObject[] dbDyArr = this.percreRepository.queryHrpiPercreForPerChg(pkIdList);
        List<Long> personIdList = this.attacheHandlerService.validateSyncFieldsDelChange(infoClassifyEntityKeyDTO.getSourceKey(),
                dbDyArr);


        Map<String, Object> resultMap = this.attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "deletePercre the id is %s.", pkIdList));
            // 发出历史非时序删除消息（批量）
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());

            // Person ids from the sync check are attached only when the delete succeeds.
            operateResult.setSyncPersonIdList(personIdList);
        }

        return operateResult;
    }

    /**
     * Reports a duplicate only when exactly one stored record matches and it is a different
     * record. Example: with pkId 7, one match with id 9 gives true; one match with id 7 (the
     * record itself) gives false; zero matches, or two or more, also give false.
     */
    @Override
    public boolean isExistsByCredentialstypeAndNumber(long personId, long credentialstypeId, long pkId, String number) {
        boolean result = false;

        DynamicObject[] pkIdDys = this.percreRepository.queryByCredentialstypeAndNumber(personId, credentialstypeId, number);

        if (pkIdDys.length == 1) {
            result = pkIdDys[0].getLong("id") != pkId;
        }
        return result;
    }

    /**
     * Uses the same one-match rule as above, but matches on credential type alone.
     */
    @Override
    public boolean isExistsByCredentialstype(long personId, long credentialstypeId, long pkId) {

        boolean result = false;
        DynamicObject[] pkIdDys = this.percreRepository.queryByCredentialstype(personId, credentialstypeId);
        if (pkIdDys.length == 1) {
            result = pkIdDys[0].getLong("id") != pkId;
        }
        return result;
    }

    @Override
    public DynamicObject[] queryIsMajorByPkIdList(List<Long> pkIdList) {
        return this.percreRepository.queryIsMajorByPkIdList(pkIdList);
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // Returns the ids the repository still finds, or a new empty list when none are found.
        DynamicObject[] existsPkIdArr = this.percreRepository.queryByPkIdList(pkIdList);

        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }

        return new ArrayList<>();
    }

    @Override
    public int queryOtherExistsByPersonIdAndPkId(long personId, Long pkId) {
        return this.percreRepository.queryOtherExistsByPersonIdAndPkId(personId, pkId);
    }

    @Override
    public DynamicObject[] queryExistsByPersonId(long personId) {
        return this.percreRepository.queryExistsByPersonId(personId);
    }

    @Override
    public DynamicObject getPernontspropInfoByPersonId(long personId) {
        return this.personinfoRepository.getPernontspropInfoByPersonId(personId);
    }

    /**
     * Import entry point that sets isidentity first. For "new", only the first converted record is
     * inserted. For any other type, the first converted override record is updated by its own id
     * under the import-specific major rules. Both paths save through
     * invokeHisImportDataByBatchEventid with the given eventId instead of invokeSaveOrUpdate.
     */
    @Override
    public HrpiServiceOperateResult saveImportPercre(String importtype, DynamicObject[] dataEntities, Long eventId) {
        // 设置是否参与身份信息核验
        this.setPercreIsIdentity(dataEntities);
        if (HRStringUtils.equals("new", importtype)) {
            DynamicObject[] importSaveDys = this.percreRepository.getImportSaveByPercre(dataEntities);
            DynamicObject dataEntity = importSaveDys[0];

            return this.insertPercre(dataEntity, paramMap -> this.attacheHandlerService.invokeHisImportDataByBatchEventid(paramMap, eventId));

        } else {
            DynamicObject[] importSaveOverrideDys = this.percreRepository.getImportOverrideByPercre(dataEntities);
            DynamicObject importSaveOverrideDy = importSaveOverrideDys[0];
            long pkId = importSaveOverrideDy.getLong("id");
            return this.updatePercre(pkId, importSaveOverrideDy, this::updatePercreMajorToExcel,
                    paramMap -> this.attacheHandlerService.invokeHisImportDataByBatchEventid(paramMap, eventId));
        }
    }

    /**
     * Copies the credential type's isidentity flag onto each record as "1" or "0", using "0" when
     * the type is null. The property check looks only at the first element, so all entries are
     * expected to share its shape; a null or empty array leaves everything unchanged.
     */
    private void setPercreIsIdentity(DynamicObject[] dataEntities) {
        if (Objects.isNull(dataEntities) || dataEntities.length == 0 ||
                !dataEntities[0].containsProperty("credentialstype") || !dataEntities[0].containsProperty("isidentity")) {
            return;
        }

        for (DynamicObject percreDy : dataEntities) {

            DynamicObject credentialstype = (DynamicObject) percreDy.get("credentialstype");
            boolean isIdentity = (null == credentialstype) ? false : credentialstype.getBoolean("isidentity");
            percreDy.set("isidentity", isIdentity ? "1" : "0");


        }
    }
}
