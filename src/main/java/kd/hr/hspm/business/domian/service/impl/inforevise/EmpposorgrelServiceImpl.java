/*
 * Saves, revises and discards employment records of entity hrpi_empposorgrel, keeping the linked
 * hrpi_depemp, hrpi_emporgrelall, hspm_ermanfile and hrpi_personrolerel records in step. saveBatch
 * builds a new linked record of each kind from the submitted row and sends all five in one batch
 * to AttacheHandlerService. revise loads the stored row and finds the changed fields. It splits
 * them into core and non-core by a configuration, copies them onto the matching history rows of
 * the linked entities, and sends everything as one versioned revision. discardBo gathers the
 * business ids of the current versions of all five kinds and discards them. After any success,
 * each method syncs staff per person, updates charge persons (failures are only logged) and sends
 * a user sync notice.
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.org.staff.StaffResponse;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.domian.repository.inforevise.AttachreviseconRepository;
import kd.hr.hspm.business.domian.repository.inforevise.DepEmpRepository;
import kd.hr.hspm.business.domian.repository.inforevise.EmployeeRepository;
import kd.hr.hspm.business.domian.repository.inforevise.EmpposorgrelRepository;
import kd.hr.hspm.business.domian.repository.inforevise.EmpposorgrelallRepository;
import kd.hr.hspm.business.domian.repository.inforevise.ErfiletypeRepository;
import kd.hr.hspm.business.domian.repository.inforevise.ErmanfileRepository;
import kd.hr.hspm.business.domian.repository.inforevise.PersonRoleRelRepository;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.hr.hspm.business.revise.helper.PersonReviseHelper;
import kd.sdk.hr.common.entity.DepEmpEntity;
import kd.sdk.hr.common.entity.DiscardChargePerson;
import kd.sdk.hr.common.plugin.perm.service.PositionTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.utils.PersonParamsBuilder;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class EmpposorgrelServiceImpl implements IInfoReviseService {

    private static final Log LOGGER = LogFactory.getLog(EmpposorgrelServiceImpl.class);
    /**
     * Metadata types are loaded once per instance. They are used both to create new rows and, by
     * equality, to tell which linked entity a history row belongs to in the handleRelation
     * methods.
     */
    private DynamicObjectType empposorgrelType = EntityMetadataCache.getDataEntityType("hrpi_empposorgrel");
    private DynamicObjectType depType = EntityMetadataCache.getDataEntityType("hrpi_depemp");
    private DynamicObjectType empPosAllType = EntityMetadataCache.getDataEntityType("hrpi_emporgrelall");
    private DynamicObjectType erManFileType = EntityMetadataCache.getDataEntityType("hspm_ermanfile");
    private DynamicObjectType workRoleType = EntityMetadataCache.getDataEntityType("hrpi_personrolerel");
    /**
     * Reference fields that hrpi_emporgrelall stores as plain text; handleEmpOrgRelAll writes the
     * referenced object's name into them, and only for these exact names.
     */
    private final List<String> baseToTextField = Lists.newArrayList("variationtype", "postype",
            "company", "adminorg", "position", "job", "stdposition");

    /**
     * Fields copied one by one from the employment row into a new hrpi_emporgrelall row by
     * buildEmpExpAll; a field that fails to copy is logged and skipped.
     */
    private final String[] empExpAllProps = {"bsed", "businessstatus", "isinsystem", "apositiontype",
        "employee", "person", "cmpemp", "depemp", "isprimary",
        "startdate", "enddate", "lastworkdate", "workplace"};

    /**
     * File-type assignment ids for which handleRelationEntityCoreProp does not copy the start date
     * or business status straight onto hspm_ermanfile; an end-date change moves the file's start
     * date instead.
     */
    private static final List<Long> ERFILE_TYPE_ASSIGN_QUIT = Arrays.asList(1030L, 1040L);

    /**
     * 保存信息项
     * @param modelEntity 自然人任职经历
     */
    @Override
    public HrpiServiceOperateResult saveBatch(DynamicObject modelEntity) {

        // A null input fails at once with a localized message, before any instance is created or
        // any id is generated.
        if(modelEntity == null){
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不能为空。",
                "EmpposorgrelServiceImpl_0", "hr-hspm-business", new Object[0]));
        }

        // Submitted values go onto a fresh hrpi_empposorgrel instance, so only that type's
        // properties are carried; the id is then set explicitly so the saved row keeps the
        // caller's id.
        DynamicObject dataEntity = empposorgrelType.createInstance();
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", modelEntity.getLong("id"));

        // 控制如果employee.id或者person.id为0则调用返回false
        Long employeeId = dataEntity.getLong("employee.id");
        Long personId = dataEntity.getLong("person.id");
        // Both the enterprise person and the natural person are required; a zero id counts as
        // missing as well as null.
        if (employeeId == null || employeeId == 0 || personId == null || personId == 0) {
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("请填写自然人或企业人。", "EmpposorgrelServiceImpl_1", "hr-hspm-business", new Object[0]));
        }

        // The dep-employee row must be built and set on dataEntity first, because the ermanfile,
        // emporgrelall and role builders copy the depemp field from dataEntity and would otherwise
        // link to nothing.
        DynamicObject dep = buildDepEmpDy(dataEntity);
        dataEntity.set("depemp", dep);

        DynamicObject erManfile = buildErManFileDy(dataEntity);
        DynamicObject empExpAll = buildEmpExpAll(dataEntity);
        DynamicObject workRole = buildWorkRole(dataEntity);

        // Each of the five rows is wrapped in its own map with a one-element hisDyns collection,
        // in the order main, depemp, file, all, role, and the list is sent as one save call.
        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList<>();
        buildHisDynMap(dataEntity, datas);
        buildHisDynMap(dep, datas);
        buildHisDynMap(erManfile, datas);
        buildHisDynMap(empExpAll, datas);
        buildHisDynMap(workRole, datas);
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        paramMap.put("mustAllSuccess", true);

        // 调用信息维护中间件
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeSaveBatch(paramMap);
        LOGGER.info(MessageFormat.format("invokeSaveEmpposorgrel result:[{0}]", result));

        // The middleware result must carry a Boolean under success; the follow-up work runs only
        // when it is true, and the returned result is built from the same map either way.
        if ((Boolean) result.get("success")) {

            // 调用服务同步
            StaffResponse syncStaffResult = (StaffResponse) HRMServiceHelper.invokeHRMPService(
                "haos", "IHAOSStaffService", "syncOnePersonStaff", new Object[] {dataEntity.getLong("person.id"),
                    dataEntity.getDate("startdate")});
            LOGGER.info(MessageFormat.format("invokeSaveEmpposorgrel,syncOnePersonStaff:[{0}]", syncStaffResult));

            //新增处理分配负责人的逻辑
            try {
                // A failure while assigning the charge person is logged and swallowed, so a
                // successful save is still reported as successful.
                treatChargePersonForNew(modelEntity, result);
            } catch (Exception ex) {
                LOGGER.error("EmpposorgrelServiceImpl#treatChargePersonForNew error!", ex);
            }

            // 异动类信息项校验用户同步信息
            AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(
                Collections.singletonList(dataEntity.getLong("person.id")));
        }
        return HrpiServiceOperateResult.build(result);
    }

    /**
     * Acts only when the submitted row is a position-type assignment whose position is flagged as
     * leader ("1"). It takes the depemp id from the first hrpi_empposorgrel row in the save result
     * and registers it as a new charge person with ADD_NEW. An empty result array does nothing.
     */
    private void treatChargePersonForNew(DynamicObject modelEntity, Map<String, Object> result) {
        String aPositionType = modelEntity.getString("apositiontype");
        if (PositionTypeEnum.POSITIONTYPE_POSITION.getValue().equals(aPositionType)) {
            String isLeader = modelEntity.getString("position.isleader");
            if ("1".equals(isLeader)) {
                List<DepEmpEntity> depEmpEntityList = Lists.newArrayListWithExpectedSize(1);
                DynamicObject[] resultEmpPosOrgRelDynArr = PersonReviseHelper.analyzeReviseNewResultData(result,
                    "hrpi_empposorgrel");
                if (resultEmpPosOrgRelDynArr.length > 0) {
                    long depEmpId = resultEmpPosOrgRelDynArr[0].getLong("depemp.id");
                    DepEmpEntity depEmpEntity = new DepEmpEntity(depEmpId, ChgModeEnum.ADD_NEW.getChgMode(), null,
                        null);
                    depEmpEntityList.add(depEmpEntity);
                    // 创建人员参数构建器
                    PersonParamsBuilder personParamsBuilder = new PersonParamsBuilder();
                    personParamsBuilder.setChargePerson(depEmpEntityList);
                }
            }
        }
    }

    /**
     * 维护信息项
     * @param modelEntity 任职信息维护页面信息
     */
    @Override
    public HrpiServiceOperateResult revise(DynamicObject modelEntity) {
        // A null input fails before any lookup.
        if (modelEntity == null) {
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不能为空。", "EmpposorgrelServiceImpl_0", "hr-hspm-business", new Object[0]));
        }

        // Only the effective history row with this id is loaded; if none is found, the revision
        // fails with a "not found or deleted" message.
        DynamicObject[] empposorgrelDyns = EmpposorgrelRepository.getInstance().queryEffectiveHisDataByIds(Collections.singletonList(modelEntity.getLong("id")));
        if (empposorgrelDyns == null || empposorgrelDyns.length == 0) {
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不存在或已被删除。", "EmpposorgrelServiceImpl_3", "hr-hspm-business", new Object[0]));
        }

        // A separate snapshot of the stored state is kept before the edits are applied. The change
        // check below compares against it, and later steps read old values from it, such as the
        // previous depemp id, workrole and bsed window.
        DynamicObject empposorgrelFromDB = empposorgrelType.createInstance();
        HRDynamicObjectUtils.copy(empposorgrelDyns[0], empposorgrelFromDB);
        empposorgrelFromDB.set("id", empposorgrelDyns[0].getLong("id"));

        // The loaded row itself becomes the edited entity, so fields the caller did not send keep
        // their stored values.
        DynamicObject dataEntity = empposorgrelDyns[0];
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", modelEntity.getLong("id"));

        // 判断字段是否有修改
        Map<String, List<String>> changedPropMap = DynamicPropValidateUtil.checkChangedPropMap(dataEntity, empposorgrelFromDB);
        // The revise configuration for this entity under id 1010 must return at least one row; the
        // fieldtag values of its entryentity lines are the core fields, and every other changed
        // field counts as non-core.
        DynamicObject[] attachreviseconDyns = AttachreviseconRepository.getInstance().getAttachrevisecon(dataEntity.getDataEntityType().getExtendName(), Collections.singletonList(1010L));
        List<String> corePropNames = attachreviseconDyns[0].getDynamicObjectCollection("entryentity").stream().map(dyn -> dyn.getString("fieldtag")).collect(Collectors.toList());

        List<String> hasChangedCoreProps = new ArrayList<>(10);
        List<String> hasChangedNoCoreProps = new ArrayList<>(10);
        List<String> hasChangedProps = changedPropMap.get("hasChangedProps");
        for (String hasChangedProp : hasChangedProps) {
            if (corePropNames.contains(hasChangedProp)) {
                hasChangedCoreProps.add(hasChangedProp);
            } else {
                hasChangedNoCoreProps.add(hasChangedProp);
            }
        }
        // Builds the set of linked history rows to revise, keyed first by entity name and then by
        // row id as a string.
        Map<String, Map<String, DynamicObject>> relationDynMap = handleRelationDynMap(hasChangedCoreProps, dataEntity, empposorgrelFromDB, hasChangedNoCoreProps);
        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList<>(10);

        // 当前编辑的数据一并加入待修订集合
        Map<String, DynamicObject> modelEntityMap = relationDynMap.get(dataEntity.getDataEntityType().getName());
        if (modelEntityMap == null) {
            modelEntityMap = Maps.newHashMapWithExpectedSize(16);
        }
        modelEntityMap.put(dataEntity.getString("id"), dataEntity);
        relationDynMap.put(dataEntity.getDataEntityType().getName(), modelEntityMap);

        // 任职方式不是岗位时，职位或标准岗位变化则清空岗位
        Map<String, DynamicObject> empposorgrelMap = relationDynMap.get("hrpi_empposorgrel");
        if (empposorgrelMap != null && !empposorgrelMap.isEmpty()) {
            for (Map.Entry<String, DynamicObject> empposorgrel : empposorgrelMap.entrySet()) {
                String apositiontype = empposorgrel.getValue().getString("apositiontype");
                if (!HRStringUtils.equals("1", apositiontype)) {
                    if (hasChangedProps.contains("job") || hasChangedProps.contains("jobvid")) {
                        empposorgrel.getValue().set("position", null);
                    }
                    if (hasChangedProps.contains("stdposition") || hasChangedProps.contains("stdpositionvid")) {
                        empposorgrel.getValue().set("position", null);
                    }
                }
            }
        }
        // All collected rows are sent in one revision call; datas and paramMap are filled inside
        // invokeRevise.
        Map<String, Object> result = invokeRevise(relationDynMap, datas, paramMap);

        if ((Boolean) result.get("success")) {

            // 调用服务同步
            StaffResponse syncStaffResult = (StaffResponse) HRMServiceHelper.invokeHRMPService(
                "haos", "IHAOSStaffService", "syncOnePersonStaff", new Object[] {dataEntity.getLong("person.id"),
                    dataEntity.getDate("startdate")});
            LOGGER.info(MessageFormat.format("invokeReviseEmpposorgrel,syncOnePersonStaff:[{0}]", syncStaffResult));

            //新增处理分配负责人的逻辑
            try {
                // Charge-person changes are worked out from the revision result; any exception,
                // including a missing new or history row, is logged and does not change the
                // reported success.
                treatChargePersonForRevise(result);
            } catch (Exception ex) {
                LOGGER.error("EmpposorgrelServiceImpl#treatChargePersonForRevise error!", ex);
            }

            // 异动类信息项校验用户同步信息
            AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(
                Collections.singletonList(dataEntity.getLong("person.id")));
        }
        return HrpiServiceOperateResult.build(result);
    }

    /**
     * The revision result must contain a new version (datastatus "1" or "0") and a replaced
     * history version ("-4"); if either is missing, findFirst().get() throws. Leader to non-leader
     * discards the old charge, non-leader to leader adds a new one, and leader to leader modifies
     * it only if the org or dates changed.
     */
    private void treatChargePersonForRevise(Map<String, Object> result) {
        DynamicObject[] resultEmpPosOrgRelDynArr = PersonReviseHelper.analyzeReviseResultData(result, "hrpi_empposorgrel");
        DynamicObject newDyn = Arrays.stream(resultEmpPosOrgRelDynArr).filter(dyn -> dyn.getString("datastatus").equals("1") || dyn.getString("datastatus").equals("0")).findFirst().get();
        DynamicObject hisDyn = Arrays.stream(resultEmpPosOrgRelDynArr).filter(dyn -> dyn.getString("datastatus").equals("-4")).findFirst().get();

        boolean isLeaderPositionForHis = isLeaderPositionForHis(hisDyn);
        boolean isLeaderPositionForNew = isLeaderPositionForHis(newDyn);

        //非负责人岗位 -> 负责人岗位
        if (!isLeaderPositionForHis && isLeaderPositionForNew) {
            callNewChargeMethod(newDyn);
        }

        //负责人岗位 -> 非负责人岗位
        if (isLeaderPositionForHis && !isLeaderPositionForNew) {
            callDiscardChargeMethod(hisDyn);
        }

        //前后均为负责人岗位，且组织或起止日期有变化
        boolean notModifyFlag = isNotModifyFlag(newDyn, hisDyn); //组织与起止日期是否均未变化
        if (isLeaderPositionForHis && isLeaderPositionForNew && !notModifyFlag) {
            callModifyChargeMethod(hisDyn, newDyn);
        }
    }

    /**
     * 是否负责人岗位
     * @param dyn 动态实体
     */
    public boolean isLeaderPositionForHis(DynamicObject dyn) {
        String aPositionType = dyn.getString("apositiontype");
        String isLeader = dyn.getString("position.isleader");
        return HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_POSITION.getValue(), aPositionType)
            && HRStringUtils.equals("1", isLeader);
    }

    /**
     * 组织、开始日期、结束日期是否均未变化
     * @param newDyn 最新数据
     * @param hisDyn 历史数据
     */
    private boolean isNotModifyFlag(DynamicObject newDyn, DynamicObject hisDyn) {
        // Orgs are compared by business id (adminorg.boid), so two versions of the same org count
        // as unchanged. Dates are truncated and compared by day, so start times of 09:00 and 17:00
        // on the same day are equal.
        long adminOrgForNew = newDyn.getLong("adminorg.boid");
        Date startDateForNew = HRDateTimeUtils.truncateDate(newDyn.getDate("startdate"));
        Date endDateForNew = HRDateTimeUtils.truncateDate(newDyn.getDate("enddate"));
        long adminOrgForHis = hisDyn.getLong("adminorg.boid");
        Date startDateForHis = HRDateTimeUtils.truncateDate(hisDyn.getDate("startdate"));
        Date endDateForHis = HRDateTimeUtils.truncateDate(hisDyn.getDate("enddate"));

        return (adminOrgForNew == adminOrgForHis)
            && HRDateTimeUtils.dayEquals(startDateForNew, startDateForHis)
            && HRDateTimeUtils.dayEquals(endDateForNew, endDateForHis);
    }


    /**
     * 新增负责人方法
     * @param dyn 动态实体
     */
    public void callNewChargeMethod(DynamicObject dyn) {
        // Registers one depemp as a new charge person with change mode ADD_NEW; the last two
        // constructor arguments are passed as null.
        List<DepEmpEntity> depEmpEntityList = Lists.newArrayListWithExpectedSize(1);
        long depEmpId = dyn.getLong("depemp.id");
        DepEmpEntity depEmpEntity = new DepEmpEntity(depEmpId, ChgModeEnum.ADD_NEW.getChgMode(), null, null);
        depEmpEntityList.add(depEmpEntity);
        LOGGER.info("EmpposorgrelServiceImpl#callNewChargeMethod.depEmpEntityList={}", SerializationUtils.toJsonString(depEmpEntityList));
        // 创建人员参数构建器
        PersonParamsBuilder personParamsBuilder = new PersonParamsBuilder();
        personParamsBuilder.setChargePerson(depEmpEntityList);
    }

    /**
     * 批量新增负责人方法
     * @param dynList 动态实体集合
     */
    public void callBatchNewChargeMethod(List<DynamicObject> dynList) {
        // Builds one ADD_NEW entry per row and sends them all in one call; an empty list sends an
        // empty list.
        List<DepEmpEntity> depEmpEntityList = Lists.newArrayListWithExpectedSize(1);
        for (DynamicObject dyn : dynList) {
            long depEmpId = dyn.getLong("depemp.id");
            DepEmpEntity depEmpEntity = new DepEmpEntity(depEmpId, ChgModeEnum.ADD_NEW.getChgMode(), null, null);
            depEmpEntityList.add(depEmpEntity);
        }
        LOGGER.info("EmpposorgrelServiceImpl#callBatchNewChargeMethod.depEmpEntityList={}", SerializationUtils.toJsonString(depEmpEntityList));
        // 创建人员参数构建器
        PersonParamsBuilder personParamsBuilder = new PersonParamsBuilder();
        personParamsBuilder.setChargePerson(depEmpEntityList);
    }

    /**
     * 修改负责人方法
     * @param hisDyn 历史实体
     * @param newDyn 新实体
     */
    public void callModifyChargeMethod(DynamicObject hisDyn, DynamicObject newDyn) {
        // Looks up the past charge records of the old org as of the old start date. It keeps those
        // not from change source 1040 that belong to this depemp, and moves each one to the new
        // org and the new start and end dates.
        long adminOrgForNew = newDyn.getLong("adminorg.boid");
        Date endDateForNew = HRDateTimeUtils.truncateDate(newDyn.getDate("enddate"));
        Date startDateForNew = HRDateTimeUtils.truncateDate(newDyn.getDate("startdate"));
        long adminOrgForHis = hisDyn.getLong("adminorg.boid");
        Date startDateForHis = HRDateTimeUtils.truncateDate(hisDyn.getDate("startdate"));
        Map<Long, List<Map<String, Object>>> chargeResultMap = (Map<Long, List<Map<String, Object>>>) HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIChargeService",
                "queryPastChargeByOrgId",
                new Object[]{
                    Collections.singletonList(adminOrgForHis),
                    startDateForHis
                });
        LOGGER.info("saveBatchPersonAttach result:{}", chargeResultMap);
        // Returns without any update when the old org has no charge records in the response.
        List<Map<String, Object>> chargeList = chargeResultMap.get(adminOrgForHis);
        if(CollectionUtils.isEmpty(chargeList)) {
            return;
        }
        Long changeType = 1040L;
        Long depEmpId = hisDyn.getLong("depemp.id");
        // Both filters compare boxed Longs with equals, so the response values must be Long for a
        // match; a value stored as another number type would be dropped.
        List<Map<String, Object>> chargeInfoList = chargeList.stream()
                .filter(map -> !changeType.equals((Long)map.get("changesource.id"))) //排除变动来源为1040的数据
                .filter(map -> depEmpId.equals((Long)map.get("depemp"))) //过滤对应的员工数据
                .collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(chargeInfoList)) {
            List<Map<String, Object>> chargePersonInfParamList = Lists.newArrayListWithExpectedSize(1);
            // Example: old org 100, new org 200, matching charge record id 5, which yields {id:5,
            // chargeperson:depEmpId, adminorg:200, effdt:new start, leffdt:new end}.
            for(Map map: chargeInfoList) {
                Map<String, Object> chargeMap = Maps.newHashMapWithExpectedSize(3);
                Long chargeId = ((Long) map.get("id"));
                chargeMap.put("id", chargeId);
                chargeMap.put("chargeperson", depEmpId);
                chargeMap.put("adminorg", adminOrgForNew);
                chargeMap.put("effdt", startDateForNew);
                chargeMap.put("leffdt", endDateForNew);
                chargePersonInfParamList.add(chargeMap);
            }
            LOGGER.info("EmpposorgrelServiceImpl#callModifyChargeMethod.chargePersonInfParamList={}", SerializationUtils.toJsonString(chargePersonInfParamList));
            // 创建人员参数构建器
            PersonParamsBuilder personParamsBuilder = new PersonParamsBuilder();
            personParamsBuilder.updateChargePerson(chargePersonInfParamList);
        }
    }

    /**
     * 下岗负责人方法
     * @param hisDyn 历史实体
     */
    public void callDiscardChargeMethod(DynamicObject hisDyn) {
        // Discards the charge held by this depemp in the old row's org (by business id), with the
        // third constructor flag set to true.
        Long depEmpId = hisDyn.getLong("depemp.id");
        Long adminOrgBoId = hisDyn.getLong("adminorg.boid");
        List<DiscardChargePerson> discardChargePersonList = Lists.newArrayListWithExpectedSize(1);
        DiscardChargePerson discardChargePerson = new DiscardChargePerson(depEmpId, adminOrgBoId, true);
        discardChargePerson.setDepEmpId(depEmpId);
        discardChargePerson.setAdminOrgId(adminOrgBoId);
        discardChargePersonList.add(discardChargePerson);
        LOGGER.info("EmpposorgrelServiceImpl#callDiscardChargeMethod.discardChargePersonList={}", SerializationUtils.toJsonString(discardChargePersonList));
        // 创建人员参数构建器
        PersonParamsBuilder personParamsBuilder = new PersonParamsBuilder();
        personParamsBuilder.discardChargePerson(discardChargePersonList);
    }

    /**
     * 批量下岗负责人方法
     * @param dynList 历史实体集合
     */
    public void callBatchDiscardChargeMethod(List<DynamicObject> dynList) {
        // Builds one discard entry per row, each with its own depemp id and org business id, and
        // sends them in one call.
        List<DiscardChargePerson> discardChargePersonList = Lists.newArrayListWithExpectedSize(dynList.size());
        for (DynamicObject dyn : dynList) {
            Long depEmpId = dyn.getLong("depemp.id");
            Long adminOrgBoId = dyn.getLong("adminorg.boid");
            DiscardChargePerson discardChargePerson = new DiscardChargePerson(depEmpId, adminOrgBoId, true);
            discardChargePersonList.add(discardChargePerson);
        }
        LOGGER.info("EmpposorgrelServiceImpl#callBatchDiscardChargeMethod.discardChargePersonList={}", SerializationUtils.toJsonString(discardChargePersonList));
        // 创建人员参数构建器
        PersonParamsBuilder personParamsBuilder = new PersonParamsBuilder();
        personParamsBuilder.discardChargePerson(discardChargePersonList);
    }


    /**
     * Adds one map per entity name to datas, holding all collected rows of that entity in hisDyns.
     * The caller's datas and paramMap are changed in place. The order of the entities follows the
     * HashMap iteration order, not a fixed order.
     */
    private Map<String, Object> invokeRevise(Map<String, Map<String, DynamicObject>> relationDynMap, List<Map<String, Object>> datas, Map<String, Object> paramMap) {
        for (Map.Entry<String, Map<String, DynamicObject>> relationDynMapEntry : relationDynMap.entrySet()) {
            Map<String, Object> personGenericDataEntityMap = new HashMap<>(16);
            DynamicObjectCollection hisDyns = new DynamicObjectCollection();
            hisDyns.addAll(relationDynMapEntry.getValue().values());
            personGenericDataEntityMap.put("hisDyns", hisDyns);
            datas.add(personGenericDataEntityMap);
        }
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        paramMap.put("mustAllSuccess", true);

        // 调用信息维护中间件
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeReviseVersion(paramMap);
        LOGGER.info(MessageFormat.format("invokeReviseEmpposorgrel result:[{0}]", result));
        return result;
    }

    /**
     * Core changes reach every effective history row of the linked entities. The role rows are
     * found by the snapshot's old depemp id and old workrole, so the previous role row is matched.
     * Non-core changes reach only the rows whose business period matches the snapshot's
     * bsed/bsled. The non-core pass runs second so it can reuse rows the core pass has already
     * changed.
     */
    private Map<String, Map<String, DynamicObject>> handleRelationDynMap(List<String> hasChangedCoreProps, DynamicObject dataEntity, DynamicObject empposorgrelFromDB, List<String> hasChangedNoCoreProps) {
        Map<String, Map<String, DynamicObject>> relationDynMap = Maps.newHashMapWithExpectedSize(16);
        if (!hasChangedCoreProps.isEmpty()) {
            DynamicObject[] empposorgrelHisDyns = EmpposorgrelRepository.getInstance().queryEffectiveHisDataByBoIds(dataEntity.getLong("boid"), dataEntity.getLong("id"));
            DynamicObject[] depEmpHisDyns = DepEmpRepository.getInstance().queryEffectiveHisDataByBoIds(dataEntity.getLong("depemp.boid"));
            DynamicObject[] empposorgrelallHisDyns = EmpposorgrelallRepository.getInstance().queryEffectiveHisDataByDepempId(dataEntity.getLong("depemp.boid"));
            DynamicObject[] ermanfileHisDyns = ErmanfileRepository.getInstance().queryEffectiveHisDataByDepempId(dataEntity.getLong("depemp.boid"));
            DynamicObject[] personRoleRelDyns = PersonRoleRelRepository.getInstance().queryEffectiveHisDataByDepEmpIdAndRoleId(empposorgrelFromDB.getLong("depemp.id"), empposorgrelFromDB.getLong("position.workrole.id"));

            handleRelationEntityCoreProp(dataEntity, empposorgrelHisDyns, hasChangedCoreProps, relationDynMap);
            handleRelationEntityCoreProp(dataEntity, depEmpHisDyns, hasChangedCoreProps, relationDynMap);
            handleRelationEntityCoreProp(dataEntity, empposorgrelallHisDyns, hasChangedCoreProps, relationDynMap);
            handleRelationEntityCoreProp(dataEntity, ermanfileHisDyns, hasChangedCoreProps, relationDynMap);
            handleRelationEntityCoreProp(dataEntity, personRoleRelDyns, hasChangedCoreProps, relationDynMap);
        }
        if (!hasChangedNoCoreProps.isEmpty()) {
            DynamicObject[] depEmpHisDyns = DepEmpRepository.getInstance().queryHisDataByBoIdAndBsed(dataEntity.getLong("depemp.boid"), empposorgrelFromDB.getDate("bsed"), empposorgrelFromDB.getDate("bsled"));
            handleRelationEntityNoCoreProp(dataEntity, depEmpHisDyns, relationDynMap, hasChangedNoCoreProps);
            DynamicObject[] empposorgrelallHisDyns = EmpposorgrelallRepository.getInstance().queryHisDataByBoIdAndBsed(dataEntity.getLong("depemp.boid"), empposorgrelFromDB.getDate("bsed"), empposorgrelFromDB.getDate("bsled"));
            handleRelationEntityNoCoreProp(dataEntity, empposorgrelallHisDyns, relationDynMap, hasChangedNoCoreProps);
            DynamicObject[] ermanfileHisDyns = ErmanfileRepository.getInstance().queryHisDataByBoIdAndBsed(dataEntity.getLong("depemp.boid"), empposorgrelFromDB.getDate("bsed"), empposorgrelFromDB.getDate("bsled"));
            handleRelationEntityNoCoreProp(dataEntity, ermanfileHisDyns, relationDynMap, hasChangedNoCoreProps);
            DynamicObject[] personRoleRelDyns = PersonRoleRelRepository.getInstance().queryHisDataByBoIdAndBsed(empposorgrelFromDB.getLong("employee.id"), empposorgrelFromDB.getLong("position.workrole.id"), empposorgrelFromDB.getDate("bsed"), empposorgrelFromDB.getDate("bsled"));
            handleRelationEntityNoCoreProp(dataEntity, personRoleRelDyns, relationDynMap, hasChangedNoCoreProps);
        }
        return relationDynMap;
    }

    /**
     * 任职经历失效
     * @param boIdList boid集合
     */
    @Override
    public HrpiServiceOperateResult discardBo(List<Long> boIdList) {
        // Only current versions are discarded; when none of the given business ids has one, a
        // localized "refresh the page" failure is returned without calling the middleware.
        DynamicObject[] empposorgrels = EmpposorgrelRepository.getInstance().queryCurrentVersionDataByBoIds(boIdList);
        if (empposorgrels != null && empposorgrels.length >= 1) {
            Map<String, Object> paramMap = new HashMap<>(16);
            List<Map<String, Object>> datas = new ArrayList<>();
            Map<String, Object> empposorgrelBoIdMap = new HashMap<>(16);
            empposorgrelBoIdMap.put("entityNumber", "hrpi_empposorgrel");
            Map<String, Object> depempBoIdMap = new HashMap<>(16);
            depempBoIdMap.put("entityNumber", "hrpi_depemp");
            Map<String, Object> empPosAllBoIdMap = new HashMap<>(16);
            empPosAllBoIdMap.put("entityNumber", "hrpi_emporgrelall");
            Map<String, Object> erManFileBoIdMap = new HashMap<>(16);
            erManFileBoIdMap.put("entityNumber", "hspm_ermanfile");
            Map<String, Object> personRoleRelBoIdMap = new HashMap<>(16);
            personRoleRelBoIdMap.put("entityNumber", "hrpi_personrolerel");
            List<Long> empposorgrelBoIds = new ArrayList<>(empposorgrels.length);
            List<Long> depempBoIds = new ArrayList<>(empposorgrels.length);
            List<Long> employeeBoIds = new ArrayList<>(empposorgrels.length);
            List<Long> personRoleRelBoIds = new ArrayList<>(empposorgrels.length);
            // Keyed by person id, so when several records belong to the same person the last
            // record's start date is kept and that person is synced once.
            Map<Long, Date> personToStartdateMap = new HashMap<>(16);
            for (DynamicObject empposorgrel : empposorgrels) {
                empposorgrelBoIds.add(empposorgrel.getLong("boid"));
                depempBoIds.add(empposorgrel.getLong("depemp.boid"));
                employeeBoIds.add(empposorgrel.getLong("employee.boid"));
                personToStartdateMap.put(empposorgrel.getLong("person.id"), empposorgrel.getDate("startdate"));
            }
            // Linked filing and ermanfile rows are found through the depemp business ids of the
            // records being discarded.
            DynamicObject[] empPosAllDyns = EmpposorgrelallRepository.getInstance().queryCurrentVersionDataByDepemp(depempBoIds);
            List<Long> empPosAllBoIds = Arrays.asList(empPosAllDyns).stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList());
            DynamicObject[] ermanfileDyns = ErmanfileRepository.getInstance().queryCurrentVersionDataByDepempIds(depempBoIds);
            List<Long> erManFileBoIds = Arrays.asList(ermanfileDyns).stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList());
            // Role relations come back keyed as "employeeId_workroleId". A record with no matching
            // role row adds nothing, so the role list can be shorter than the record list.
            Map<String, DynamicObject> personRoleRelDynMap = PersonRoleRelRepository.getInstance().getPersonRoleRelByDepEmpId(employeeBoIds, depempBoIds);

            for (DynamicObject empposorgrel : empposorgrels) {
                String personRoleRelKey = String.join("_", empposorgrel.getString("employee.id"), empposorgrel.getString("position.workrole.id"));
                if (personRoleRelDynMap.get(personRoleRelKey) != null) {
                    personRoleRelBoIds.add(personRoleRelDynMap.get(personRoleRelKey).getLong("boid"));
                }
            }
            // Each entity kind is sent as {entityNumber, boIdList}; an empty boIdList is still
            // sent for a kind with no linked rows.
            empposorgrelBoIdMap.put("boIdList", empposorgrelBoIds);
            depempBoIdMap.put("boIdList", depempBoIds);
            empPosAllBoIdMap.put("boIdList", empPosAllBoIds);
            erManFileBoIdMap.put("boIdList", erManFileBoIds);
            personRoleRelBoIdMap.put("boIdList", personRoleRelBoIds);

            datas.add(empposorgrelBoIdMap);
            datas.add(depempBoIdMap);
            datas.add(empPosAllBoIdMap);
            datas.add(erManFileBoIdMap);
            datas.add(personRoleRelBoIdMap);
            paramMap.put("data", datas);
            paramMap.put("caller", "hspm");

            Map<String, Object> result = AttacheHandlerService.getInstance().invokeDiscardBO(paramMap);

            if ((Boolean) result.get("success")) {
                for (Map.Entry<Long, Date> personToStartdate : personToStartdateMap.entrySet()) {
                    // 调用服务同步
                    StaffResponse syncStaffResult = (StaffResponse) HRMServiceHelper.invokeHRMPService(
                        "haos", "IHAOSStaffService", "syncOnePersonStaff", new Object[] {personToStartdate.getKey(),
                            personToStartdate.getValue()});
                    LOGGER.info(
                        MessageFormat.format("invokeSaveEmpposorgrel,syncOnePersonStaff:[{0}]", syncStaffResult));
                }
                //处理下岗负责人的逻辑
                for (DynamicObject empposorgrel : empposorgrels) {
                    try {
                        // Each discarded record gets its own charge-person handling; errors are
                        // logged and do not change the result.
                        treatChargePersonForDelete(empposorgrel, result);
                    } catch (Exception ex) {
                        LOGGER.error("EmpposorgrelServiceImpl#treatChargePersonForNew error!", ex);
                    }
                }
                // 异动类信息项校验用户同步信息
                AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(new ArrayList<>(personToStartdateMap.keySet()));
            }
            return HrpiServiceOperateResult.build(result);
        }
        return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("任职经历不存在或已被删除，请刷新页面。", "EmpposorgrelServiceImpl_2", "hr-hspm-business", new Object[0]));
    }

    /**
     * Looks up the charge records of the record's org as of the current time. It keeps those not
     * from change source 1040 that belong to this depemp, and discards the charge only when at
     * least one remains.
     */
    private void treatChargePersonForDelete(DynamicObject empposorgrel, Map<String, Object> result) {
        long adminOrgBoId = empposorgrel.getLong("adminorg.boid");
        Map<Long, List<Map<String, Object>>> chargeResultMap = (Map<Long, List<Map<String, Object>>>) HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIChargeService",
                "queryPastChargeByOrgId",
                new Object[]{
                        Collections.singletonList(adminOrgBoId),
                        new Date()
                });

        LOGGER.info("saveBatchPersonAttach result:{}", result);
        List<Map<String, Object>> chargeList = chargeResultMap.get(adminOrgBoId);
        Long changeType = 1040L;
        Long depEmpId = empposorgrel.getLong("depemp.id");
        List<Map<String, Object>> chargeInfoList = chargeList.stream()
                .filter(map -> !changeType.equals((Long)map.get("changesource.id"))) //排除变动来源为1040的数据
                .filter(map -> depEmpId.equals((Long)map.get("depemp"))) //过滤对应的员工数据
                .collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(chargeInfoList)) {
            callDiscardChargeMethod(empposorgrel);
        }
    }

    /**
     * The new dep-employee row gets a freshly generated id. id is in the copy's ignore list, so
     * copying the employment fields does not overwrite it, and the audit fields are then set by
     * wrapCommonField.
     */
    private DynamicObject buildDepEmpDy(DynamicObject empExp) {

        // 1.创建实例
        DynamicObject dy = depType.createInstance();
        dy.set("id", ORM.create().genLongId(depType));

        // 2.填充任职经历里的字段
        wrapSameFieldFromSourceForInit(dy, empExp);

        // 3.填充固定字段
        wrapCommonField(dy);

        return dy;
    }

    /**
     * 生成hspm_ermanfile数据
     */
    private DynamicObject buildErManFileDy(DynamicObject empExp) {
        // Same-name fields are copied first, and then the file-specific fields are set, each
        // overriding any copied value.
        DynamicObject dy = erManFileType.createInstance();
        wrapSameFieldFromSourceForInit(dy, empExp);
        dy.set("id", ORM.create().genLongId(erManFileType));

        // The owning org is filled only when the BU lookup returns a mapping for this admin org;
        // otherwise org keeps whatever was copied.
        Long adminOrgId = (Long) empExp.get("adminorg.id");
        Map<Long, Long> adminOrgBuRel = queryBuByAdminOrg(adminOrgId);
        if (adminOrgBuRel != null) {
            dy.set("org", adminOrgBuRel.get(adminOrgId));
        }
        dy.set("affiliateadminorg", empExp.get("adminorg"));

        dy.set("empgroup", 1010L);
        dy.set("ismanaged", 0);
        dy.set("dependency", empExp.get("workplace.country"));
        dy.set("dependencytype", 1010L);
        dy.set("empposrel", empExp.get("id"));

        dy.set("number", empExp.getString("employee.empnumber"));

        DynamicObject empEnt = empExp.getDynamicObject("employee");
        Map<Long, Long> empEntRelMap = EmployeeRepository.getInstance().queryEmpEntRelMap(new HashSet<>(Collections.singletonList(empEnt.getLong("id"))));
        if (empEntRelMap != null) {
            dy.set("empentrel", empEntRelMap.get(empEnt.getLong("id")));
        }
        dy.set("name", empExp.get("person.name"));
        dy.set("hbsscmpemp", empExp.get("cmpemp"));

        // Business status becomes "1" only for an exact "1"; any other value, including null,
        // becomes "-1".
        Object status = empExp.get("businessstatus");
        if("1".equals(status)) {
            dy.set("businessstatus", "1");
        }else {
            dy.set("businessstatus", "-1");
        }
        dy.set("issystem", true);

        // The file type is looked up by the key "laborRelTypeId_postTypeId"; for example, labor
        // relation type 7 and post type 3 give "7_3".
        String labAndPosTypeStr = String.join("_", empEnt.getString("laborreltype.id"), empExp.getString("postype.id"));
        Set<String> labAndPosTypes = Sets.newHashSetWithExpectedSize(16);
        labAndPosTypes.add(labAndPosTypeStr);
        Map<String, Long> fileTypeMaps = ErfiletypeRepository.getInstance().getFileTypeByLabAndPosType(labAndPosTypes);
        if (fileTypeMaps != null) {
            dy.set("filetype", fileTypeMaps.get(labAndPosTypeStr));
        }
        wrapCommonField(dy);
        return dy;
    }

    /**
     * 任职(含兼职)经历备案信息 生成
     */
    private DynamicObject buildEmpExpAll(DynamicObject empExp) {
        // Besides the listed fields, reference fields are stored as their names in text. When a
        // standard position is set, its name also replaces the position name.
        DynamicObject dy = empPosAllType.createInstance();
        dy.set("id", ORM.create().genLongId(empPosAllType));
        for(String field : empExpAllProps) {
            try {
                dy.set(field, empExp.get(field));
            } catch (Exception ext) {
                LOGGER.error("InitValidateUtil_wrapPropsFromSourceToDy_eroor:", ext);
            }
        }
        dy.set("postype", empExp.get("postype.name"));
        dy.set("company", empExp.get("company.name"));
        dy.set("adminorg", empExp.get("adminorg.name"));
        dy.set("position", empExp.get("position.name"));
        dy.set("stdposition", empExp.get("stdposition.name"));
        Long stdPositionId = (Long) empExp.get("stdposition.id");
        if (stdPositionId != null) {
            dy.set("position", empExp.get("stdposition.name"));
        }
        dy.set("job", empExp.get("job.name"));

        wrapCommonField(dy);
        return dy;
    }

    /**
     * 人员角色关系 生成
     */
    private DynamicObject buildWorkRole(DynamicObject empExp) {
        // Role and admin org are taken from the position only for a position-type assignment
        // ("1"); otherwise the role row keeps only the copied same-name fields.
        DynamicObject dy = workRoleType.createInstance();
        wrapSameFieldFromSourceForInit(dy, empExp);
        dy.set("id", ORM.create().genLongId(empPosAllType));
        if (StringUtils.equals(empExp.getString("apositiontype"), "1")) {
            dy.set("role", empExp.get("position.workrole"));
            dy.set("adminorg", empExp.get("position.adminorg"));
        }
        wrapCommonField(dy);
        return dy;
    }

    /**
     * 查询组织对应的人力bu
     */
    private Map<Long, Long> queryBuByAdminOrg(Long adminOrgId) {
        // Returns null when the org id is null or 0, or when the service returns no rows.
        // Otherwise it maps each returned adminOrgId to its hrBuId for business type 103010, and
        // callers must check for null.
        Map<Long, Long> adminOrgBuRel = null;
        if (adminOrgId != null && adminOrgId != 0) {
            Map<Long, Set<Long>> orgId2BusinessType = Maps.newHashMapWithExpectedSize(16);
            Set<Long> businessTypeSet = Sets.newHashSetWithExpectedSize(1);
            businessTypeSet.add(103010L);
            orgId2BusinessType.put(adminOrgId, businessTypeSet);
            List<Map<String, Long>> buResult = (List<Map<String, Long>> )HRMServiceHelper.invokeHRMPService(
                    "hrcs","IHRCSStrategyService","getHrBuByBusinessType",
                    new Object[]{
                            orgId2BusinessType,
                            1010L
                    });
            if (CollectionUtils.isNotEmpty(buResult)) {
                adminOrgBuRel = Maps.newHashMapWithExpectedSize(buResult.size());
                for (Map<String, Long> bu : buResult) {
                    adminOrgBuRel.put(bu.get("adminOrgId"), bu.get("hrBuId"));
                }
            }
        }
        return adminOrgBuRel;
    }

    /**
     * System, version and audit fields are excluded so a new row keeps its own id, boid and
     * version state; the audit fields are set later by wrapCommonField.
     */
    private void wrapSameFieldFromSourceForInit(DynamicObject target, DynamicObject source) {
        wrapSameFieldFromSource(target, source,
                new HashSet<>(Arrays.asList(
                        "id",
                        "multilanguagetext",
                        "description",
                        "initstatus",
                        "creator",
                        "creator_id",
                        "modifier",
                        "modifier_id",
                        "createtime",
                        "modifytime",
                        "initdatasource",
                        "boid",
                        "iscurrentversion",
                        "datastatus",
                        "sourcevid",
                        "ismodify",
                        "hisversion",
                        "changedescription"
                )));
    }

    /**
     * Walks the target type's properties and copies a value only when the source type has a
     * property with the same name. A null or empty ignore set copies all matches, and the source
     * type must be a BillEntityType.
     */
    private void wrapSameFieldFromSource(DynamicObject target, DynamicObject source, HashSet<String> ignoreFields) {
        DataEntityPropertyCollection targetFields = target.getDynamicObjectType().getProperties();
        BillEntityType sourceType = (BillEntityType) source.getDynamicObjectType();
        targetFields.stream()
                .filter(field -> {
                    String fieldName = field.getName();
                    return kd.bos.orm.util.CollectionUtils.isEmpty(ignoreFields) || !ignoreFields.contains(fieldName);
                })
                .forEach(field -> {
                    String fieldName = field.getName();
                    IDataEntityProperty property = sourceType.findProperty(fieldName);
                    if(property != null) {
                        target.set(fieldName, source.get(fieldName));
                    }
                });
    }

    /**
     * The creator and modifier are both the current user, and the create and modify times share
     * one timestamp; the init fields are set to fixed values for rows created here.
     */
    private void wrapCommonField(DynamicObject dy) {
        long currUserId = RequestContext.get().getCurrUserId();
        dy.set("creator", currUserId);
        dy.set("modifier", currUserId);
        Date currentDate = new Date();
        dy.set("createtime", currentDate);
        dy.set("modifytime", currentDate);
        dy.set("initdatasource", "0");
        dy.set("initstatus", "2");
    }

    /**
     * Wraps a single row in a one-element hisDyns collection, the shape saveBatch sends for each
     * entity.
     */
    private void buildHisDynMap(DynamicObject dataEntity, List<Map<String,Object>> datas) {
        Map<String,Object> personGenericDataEntityMap = new HashMap<>(16);
        DynamicObjectCollection hisDyns = new DynamicObjectCollection();
        hisDyns.add(dataEntity);
        personGenericDataEntityMap.put("hisDyns",hisDyns);
        datas.add(personGenericDataEntityMap);
    }

    /**
     * For each linked history row, every changed core field is applied by the entity-specific
     * rules below. The row is collected only if some rule changed it (flag). A later row with the
     * same id replaces an earlier one in relationDynMap.
     */
    private void handleRelationEntityCoreProp(DynamicObject dataEntity, DynamicObject[] relHisDyns, List<String> hasChangedCoreProps, Map<String, Map<String, DynamicObject>> relationDynMap) {
        for (DynamicObject relHisDyn : relHisDyns) {
            BillEntityType sourceType = (BillEntityType) relHisDyn.getDynamicObjectType();
            boolean flag = false;
            boolean positionChangeFlag = false;
            for (String hasChangedCoreProp : hasChangedCoreProps) {

                // 根据档案类型的分配类型，处理档案的开始日期
                if (sourceType.equals(erManFileType)) {
                    Date startdate = dataEntity.getDate("startdate");
                    Date enddate = dataEntity.getDate("enddate");
                    Long erfileTypeAssign = relHisDyn.getLong("filetype.erfiletypeassign.id");
                    // 分配类型属于ERFILE_TYPE_ASSIGN_QUIT时特殊处理
                    if (hasChangedCoreProp.equals("startdate") && ERFILE_TYPE_ASSIGN_QUIT.contains(erfileTypeAssign)) {
                        continue;
                    }

                    if (hasChangedCoreProp.equals("enddate") && ERFILE_TYPE_ASSIGN_QUIT.contains(erfileTypeAssign)) {
                        if (DateUtils.getIntervalDays(startdate, enddate) == 0) {
                            relHisDyn.set("startdate", enddate);
                            flag = true;
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(enddate);
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            relHisDyn.set("startdate", calendar.getTime());
                            flag = true;
                        }
                        continue;
                    }
                }
                // The generic copy runs only when the linked entity has the field with the same
                // property type as the edited entity, so a field stored as text on one side and as
                // a reference on the other is not copied here.
                if (sourceType.findProperty(hasChangedCoreProp) != null
                        && sourceType.findProperty(hasChangedCoreProp).getPropertyType().equals(
                            ((BillEntityType) dataEntity.getDataEntityType()).findProperty(hasChangedCoreProp).getPropertyType())) {

                    // 根据档案类型的分配类型，处理档案的业务状态
                    if (sourceType.equals(erManFileType) && hasChangedCoreProp.equals("businessstatus")) {
                        Long erfileTypeAssign = relHisDyn.getLong("filetype.erfiletypeassign.id");
                        // 分配类型属于ERFILE_TYPE_ASSIGN_QUIT时不处理
                        if (ERFILE_TYPE_ASSIGN_QUIT.contains(erfileTypeAssign)) {
                            continue;
                        }

                        Object status = dataEntity.get("businessstatus");
                        if("1".equals(status)) {
                            relHisDyn.set("businessstatus", "1");
                        }else {
                            relHisDyn.set("businessstatus", "-1");
                        }
                    } else {
                        relHisDyn.set(hasChangedCoreProp, dataEntity.get(hasChangedCoreProp));
                    }
                    flag = true;
                }
                // isprimary is always copied to dep-employee rows, even when the type check above
                // did not match.
                if (sourceType.equals(depType) && hasChangedCoreProp.equals("isprimary")) {
                    relHisDyn.set("isprimary", dataEntity.get("isprimary"));
                    flag = true;
                }
                if(sourceType.equals(workRoleType)){
                    // A position change takes the role from the new position's workrole and sets
                    // positionChangeFlag, so a job or standard-position change later in the same
                    // list no longer resets the role.
                    if (hasChangedCoreProp.equals("position") || hasChangedCoreProp.equals("positionvid")) {
                        relHisDyn.set("role", dataEntity.get("position.workrole.id"));
                        positionChangeFlag = true;
                        flag = true;
                    }
                    if (!positionChangeFlag && (hasChangedCoreProp.equals("job") || hasChangedCoreProp.equals("jobvid"))) {
                        // After a job change, the role stays tied to the position's workrole only
                        // for a position-type assignment that has a position with a workrole;
                        // otherwise the role is cleared.
                        if (dataEntity.getDataEntityType().getProperties().containsKey("apositiontype") && (HRStringUtils.equals("1", dataEntity.getString("apositiontype"))) && !HRObjectUtils.isEmpty(dataEntity.get("position")) && !HRObjectUtils.isEmpty(dataEntity.get("position.workrole"))) {
                            relHisDyn.set("role", dataEntity.get("position.workrole.id"));
                        } else {
                            relHisDyn.set("role", null);
                        }
                        flag = true;
                    }
                    if (!positionChangeFlag && (hasChangedCoreProp.equals("stdposition") || hasChangedCoreProp.equals("stdpositionvid"))) {
                        relHisDyn.set("role", null);
                        flag = true;
                    }
                }
                // A post-type change recomputes the ermanfile file type from the employee's labor
                // relation type and the new post type, and sets both filetype and filetype_id.
                if (sourceType.equals(erManFileType)
                        && hasChangedCoreProp.equals("postype")) {
                    String labAndPosTypeStr = String.join("_", dataEntity.getString("employee.laborreltype.id"), dataEntity.getString("postype.id"));
                    Set<String> labAndPosTypes = Sets.newHashSetWithExpectedSize(16);
                    labAndPosTypes.add(labAndPosTypeStr);
                    Map<String, Long> fileTypeMaps = ErfiletypeRepository.getInstance().getFileTypeByLabAndPosType(labAndPosTypes);
                    relHisDyn.set("filetype", fileTypeMaps.get(labAndPosTypeStr));
                    relHisDyn.set("filetype_id", fileTypeMaps.get(labAndPosTypeStr));
                    flag = true;
                }
                // The call comes before || so it always runs, even when flag is already true.
                flag = handleEmpOrgRelAll(hasChangedCoreProp, dataEntity, relHisDyn) || flag;
            }
            if (flag) {
                Map<String, DynamicObject> relationDyns = relationDynMap.get(sourceType.getName()) != null ? relationDynMap.get(sourceType.getName()) : Maps.newHashMapWithExpectedSize(16);
                relationDyns.put(relHisDyn.getString("id"), relHisDyn);
                relationDynMap.put(sourceType.getName(), relationDyns);
            }
        }
    }

    /**
     * Only the first matching row is changed. If the core pass already collected a row with that
     * id, the collected instance is used instead, so both sets of changes are sent together.
     * Fields in ignoreProps are never copied here.
     */
    private void handleRelationEntityNoCoreProp(DynamicObject dataEntity, DynamicObject[] relHisDyns, Map<String, Map<String, DynamicObject>> relationDynMap, List<String> hasChangedNoCoreProps) {
        if (relHisDyns != null && relHisDyns.length > 0) {
            DynamicObject relHisDyn = relHisDyns[0];
            Map<String, DynamicObject> collectedDynMap = relationDynMap.get(relHisDyns[0].getDynamicObjectType().getName());
            if (collectedDynMap != null && collectedDynMap.get(relHisDyns[0].getString("id")) != null) {
                relHisDyn = collectedDynMap.get(relHisDyns[0].getString("id"));
            }
            BillEntityType sourceType = (BillEntityType) relHisDyn.getDynamicObjectType();
            boolean flag = false;
            for (String hasChangedNoCoreProp : hasChangedNoCoreProps) {
                if (!ignoreProps.contains(hasChangedNoCoreProp) && sourceType.findProperty(hasChangedNoCoreProp) != null
                        && sourceType.findProperty(hasChangedNoCoreProp).getPropertyType().equals(((BillEntityType) dataEntity.getDataEntityType()).findProperty(hasChangedNoCoreProp).getPropertyType())) {
                    relHisDyn.set(hasChangedNoCoreProp, dataEntity.get(hasChangedNoCoreProp));
                    flag = true;
                }
                // A position change sets the role row's role from the new position's workrole,
                // whatever the type check above found.
                if (sourceType.equals(workRoleType) && (hasChangedNoCoreProp.equals("position")
                        || hasChangedNoCoreProp.equals("positionvid"))) {
                    relHisDyn.set("role", dataEntity.get("position.workrole.id"));
                    flag = true;
                }
                flag = handleEmpOrgRelAll(hasChangedNoCoreProp, dataEntity, relHisDyn) || flag;
            }
            if (flag) {
                Map<String, DynamicObject> relationDyns = relationDynMap.get(sourceType.getName()) != null ? relationDynMap.get(sourceType.getName()) : Maps.newHashMapWithExpectedSize(16);
                relationDyns.put(relHisDyn.getString("id"), relHisDyn);
                relationDynMap.put(sourceType.getName(), relationDyns);
            }
        }
    }

    /**
     * 处理任职状况表(含兼职)备案信息
     * @param hasChangedProp 变更属性
     */
    public boolean handleEmpOrgRelAll(String hasChangedProp, DynamicObject dataEntity, DynamicObject relHisDyn) {
        // Applies only to hrpi_emporgrelall rows, to fields in baseToTextField, and when the
        // edited value is a referenced object. It returns true once those checks pass, even if the
        // referenced type has no name and nothing is written.
        BillEntityType sourceType = (BillEntityType) relHisDyn.getDynamicObjectType();
        if (!sourceType.equals(empPosAllType)) {
            return false;
        }

        if (!baseToTextField.contains(hasChangedProp)) {
            return false;
        }

        // 如果修改字段是基础资料字段，则取基础资料的名称后赋值到文本字段上
        if (!(dataEntity.get(hasChangedProp) instanceof DynamicObject)) {
            return false;
        }

        DynamicObject dynamicObject = dataEntity.getDynamicObject(hasChangedProp);
        if (dynamicObject.getDataEntityType().getProperties().containsKey("name")) {

            // If the text field's property is the very property used for name, the raw name value
            // is passed unchanged; otherwise the name is converted to a string.
            if (relHisDyn.getDataEntityType().getProperties().get(hasChangedProp)
                    .equals(dynamicObject.getDataEntityType().getProperties().get("name"))) {

                // 字段属性与名称属性相同，直接传递名称的值
                relHisDyn.set(hasChangedProp, dynamicObject.get("name"));
            } else {

                // 否则传递名称的文本
                relHisDyn.set(hasChangedProp, dynamicObject.getString("name"));
            }
        }
        return true;
    }

}
