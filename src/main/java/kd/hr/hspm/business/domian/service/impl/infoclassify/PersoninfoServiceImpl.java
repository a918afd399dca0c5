/*
 * Reads and writes a person's composite information, which spans several stored records. The
 * non-time-sliced properties are keyed by the record id. The time-sliced properties, region,
 * person, employee file and service-length records are keyed by the person id. Reads start from
 * the main record and overlay same-named fields from three related records. Writes build a payload
 * holding only the record types flagged in checkChangedMap, check whether synchronised fields
 * change, snapshot pertsprop before the save, then call the handler. On success one message
 * covering every changed record is queued and the sync flag is attached to the result.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.domian.repository.infoclassify.PersoninfoRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IPersoninfoService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.enums.PersoninfoFieldEnum;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 人员信息Service实现，CUD 调用至电子花名册操作，成功后发送历史库消息
 * @see IPersoninfoService
 */
public class PersoninfoServiceImpl implements IPersoninfoService {

    private static final Log LOGGER = LogFactory.getLog(PersoninfoServiceImpl.class);

    protected final AttacheHandlerService attacheHandlerService;

    private final PersoninfoRepository personinfoRepository;
    /**
     * Enum constants for each record type. Their form keys serve as the keys of both
     * checkChangedMap and the payload map.
     */
    private final PersoninfoFieldEnum hrpiPernontspropEnum;
    private final PersoninfoFieldEnum hrpiPertspropEnum;
    private final PersoninfoFieldEnum hrpiPerregionEnum;
    private final PersoninfoFieldEnum hrpiPersonEnum;
    private final PersoninfoFieldEnum hspmErmanfileEnum;
    private final PersoninfoFieldEnum perserlenEnum;

    public PersoninfoServiceImpl() {
        this.attacheHandlerService = AttacheHandlerService.getInstance();
        this.personinfoRepository = PersoninfoRepository.getInstance();
        this.hrpiPernontspropEnum = PersoninfoFieldEnum.HRPI_PERNONTSPROP;
        this.hrpiPertspropEnum = PersoninfoFieldEnum.HRPI_PERTSPROP;
        this.hrpiPerregionEnum = PersoninfoFieldEnum.HRPI_PERREGION;
        this.hrpiPersonEnum = PersoninfoFieldEnum.HRPI_PERSON;
        this.hspmErmanfileEnum = PersoninfoFieldEnum.HSPM_ERMANFILE;
        this.perserlenEnum = PersoninfoFieldEnum.HRPI_PERSERLEN;
    }

    @Override
    public DynamicObject getPersoninfo(Long pernontspropId) {
        // The main record. Its person.id keys the three related lookups below.
        DynamicObject personinfoDy = personinfoRepository.getPersoninfo(pernontspropId, "");
        long personId = personinfoDy.getLong("person.id");
        DataEntityPropertyCollection mainProperties = personinfoDy.getDynamicObjectType().getProperties();
        DynamicObject pertspropDy = personinfoRepository.getPertspropByPersonid(personId);
        // Overlays run in the order pertsprop, perregion, person. For a field present in more than
        // one related record, the person value is written last and wins.
        setPersoninfoPropertyValue(personinfoDy, mainProperties, pertspropDy);
        DynamicObject perregionDy = personinfoRepository.getPerrrgionByPersonid(personId);
        setPersoninfoPropertyValue(personinfoDy, mainProperties, perregionDy);
        DynamicObject personDy = personinfoRepository.getPersonById(personId);
        setPersoninfoPropertyValue(personinfoDy, mainProperties, personDy);
        return personinfoDy;
    }

    /**
     * Copies each property of relateDy whose name also exists on the main record's type. An empty
     * related record leaves the main record untouched, and multilanguagetext is never copied.
     */
    private void setPersoninfoPropertyValue(DynamicObject personinfoDy, DataEntityPropertyCollection mainProperties, DynamicObject relateDy) {
        if (!HRObjectUtils.isEmpty(relateDy)) {
            for (IDataEntityProperty property : relateDy.getDynamicObjectType().getProperties()) {
                String propName = property.getName();
                if (mainProperties.containsKey(propName) && !HRStringUtils.equals(propName, "multilanguagetext")) {
                    personinfoDy.set(propName, relateDy.get(propName));
                }
            }
        }
    }

    @Override
    public HrpiServiceOperateResult updatePersoninfo(Long pkId, DynamicObject dataEntity, Map<String,Boolean> checkChangedMap) {
        Map<Long,DynamicObject> ermanFileDbMap = new HashMap<>(16);
        // Builds the payload, handing ermanFileDbMap to the repository through the ermanfile
        // branch. The same map later goes to the message helper.
        Map<String, DynamicObjectCollection> paramMap = getInvokeSaveOrUpdateParamMap(dataEntity, checkChangedMap, pkId, ermanFileDbMap);
        long personId = dataEntity.getLong("person.id");
        // The sync check runs on the payload before the save. Its result is attached to the
        // operate result only when the save succeeds.
        boolean syncFlag = attacheHandlerService.validateSyncFieldsUpdateChange(paramMap, personId, true);
        // Must be taken before invokeSaveOrUpdate so the message sees pertsprop as it stood before
        // this write. It is null when pertsprop is not flagged as changed.
        DynamicObject hrpiPertspropDy = getHrpiPertspropDyWithCheckChanged(checkChangedMap, personId);
        Map<String,Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);

        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "updatePersoninfo the id is %s.", pkId));
            // 发送消息队列
            HpfsChgexternalrecordQueueHelper.sendCustomerHisNonLineUpdateMsgByPersoninfo(personId,paramMap,hrpiPertspropDy,ermanFileDbMap,operateResult);
            operateResult.setSyncFlag(syncFlag);
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult saveImportPersoninfo(String importtype, DynamicObject dataEntity, Map<String, Boolean> checkChangedMap, Long eventId) {
        Map<Long, DynamicObject> ermanFileDbMap = new HashMap<>(16);

        // The key comes from the entity itself, and the cast requires its primary key to be a
        // Long.
        Long pkId = (Long) dataEntity.getPkValue();
        Map<String, DynamicObjectCollection> paramMap = getInvokeSaveOrUpdateParamMap(dataEntity, checkChangedMap,
            pkId, ermanFileDbMap);
        long personId = dataEntity.getLong("person.id");
        boolean syncFlag = attacheHandlerService.validateSyncFieldsUpdateChange(paramMap, personId, true);
        DynamicObject hrpiPertspropDy = getHrpiPertspropDyWithCheckChanged(checkChangedMap, personId);
        // Same flow as updatePersoninfo, except that the handler stores the payload as import data
        // tied to eventId.
        Map<String, Object> resultMap = attacheHandlerService.invokeHisImportDataByBatchEventid(paramMap, eventId);

        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "updatePersoninfo the id is %s.", pkId));
            // 发送消息队列
            HpfsChgexternalrecordQueueHelper.sendCustomerHisNonLineUpdateMsgByPersoninfo(personId, paramMap, hrpiPertspropDy, ermanFileDbMap, operateResult);
            operateResult.setSyncFlag(syncFlag);
        }
        return operateResult;

    }

    /**
     * 保存前查询 pertsprop 数据，用于发送消息队列时取数，没有变更则返回null
     * @param checkChangedMap 变更map
     * @param personId 人员id
     * @return pertsprop 数据
     */
    private DynamicObject getHrpiPertspropDyWithCheckChanged(Map<String, Boolean> checkChangedMap, long personId) {
        DynamicObject hrpiPertspropDy = null;
        // The Boolean is unboxed directly, so checkChangedMap must contain the pertsprop form key
        // or this throws.
        if (checkChangedMap.get(hrpiPertspropEnum.getFormKey())) {
            hrpiPertspropDy = personinfoRepository.getPertspropByPersonid(personId,null);
        }
        return hrpiPertspropDy;
    }

    private Map<String, DynamicObjectCollection> getInvokeSaveOrUpdateParamMap(DynamicObject dataEntity,
                                                                               Map<String, Boolean> checkChangedMap,
                                                                               Long pkId,
                                                                               Map<Long, DynamicObject> ermanFileDbMap) {
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // Re-reads the stored record so the person id for the related records comes from the
        // database, not from dataEntity.
        DynamicObject personinfoDy =  personinfoRepository.getPersoninfo(pkId, "");
        long personId = personinfoDy.getLong("person.id");
        // The first five flags are unboxed directly and must all be present in checkChangedMap. A
        // missing key throws here.
        if (checkChangedMap.get(hrpiPernontspropEnum.getFormKey())) {
            paramMap.put(hrpiPernontspropEnum.getFormKey(), personinfoRepository.getInvokeSaveOrUpdateByPernonsprop(pkId, dataEntity));
        }
        if (checkChangedMap.get(hrpiPertspropEnum.getFormKey())) {
            paramMap.put(hrpiPertspropEnum.getFormKey(), personinfoRepository.getInvokeSaveOrUpdateByPertsprop(personId, dataEntity));
        }
        if (checkChangedMap.get(hrpiPerregionEnum.getFormKey())) {
            paramMap.put(hrpiPerregionEnum.getFormKey(), personinfoRepository.getInvokeSaveOrUpdateByPerregion(personId, dataEntity));
        }
        if (checkChangedMap.get(hrpiPersonEnum.getFormKey())) {
            paramMap.put(hrpiPersonEnum.getFormKey(), personinfoRepository.getInvokeSaveOrUpdateByPerson(personId, dataEntity));
        }
        if (checkChangedMap.get(hspmErmanfileEnum.getFormKey())) {
            paramMap.put(hspmErmanfileEnum.getFormKey(), personinfoRepository.getInvokeSaveOrUpdateByErmanfile(personId, dataEntity,ermanFileDbMap));
        }
        // The service-length flag is optional: an absent key counts as false.
        if (Optional.ofNullable(checkChangedMap.get(perserlenEnum.getFormKey())).orElse(false)) {
            DynamicObjectCollection dys = personinfoRepository.getInvokeSaveOrUpdateByPerSerLen(personId, dataEntity);
            // An empty service-length collection adds nothing, and pernontsprop is then left
            // unchanged too.
            if (dys.size() > 0) {
                // Must run after the pernontsprop entry may have been added above, which is why
                // the service-length branch comes last.
                updatePernontsProp(paramMap, dys);
                paramMap.put(perserlenEnum.getFormKey(), dys);
            }
        }
        return paramMap;
    }

    /**
     * 如果有服务年限更新，则将 workyear 同步更新到 pernontsprop 的 servicelen 字段
     * @param paramMap 入参
     * @param dys 服务年限数据
     */
    private void updatePernontsProp(Map<String, DynamicObjectCollection> paramMap, DynamicObjectCollection dys) {
        // Only adjusts pernontsprop when it is already in the payload. For example, if only
        // service length changed, servicelen is not sent and only the service-length rows are
        // saved.
        DynamicObjectCollection collection = paramMap.get(hrpiPernontspropEnum.getFormKey());
        if (collection != null && collection.size() > 0) {
            // Only the first row on each side is used: the first service-length row's workyear
            // becomes servicelen on the first pernontsprop row.
            collection.get(0).set("servicelen", dys.get(0).getBigDecimal("workyear"));
        }
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        DynamicObject[] existsPkIdArr =  personinfoRepository.queryByPkIdList(pkIdList);
        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    @Override
    public String getNameByPersonId(Long personId) {
        // Loads just the name field of the person.
        DynamicObject person = personinfoRepository.getPersonById(personId, "name");
        return person.getString("name");
    }
}
