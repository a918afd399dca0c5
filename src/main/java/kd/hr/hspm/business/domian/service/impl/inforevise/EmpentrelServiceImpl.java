/*
 * Revises an hrpi_empentrel record and carries the change over to linked versions of the employee
 * and hrpi_perserlen entities, then sends everything to AttacheHandlerService in one revise call.
 * revise compares the edited row with a saved copy of the stored one and splits the changed fields
 * into core and non-core, using the revise configuration. It collects the modified linked versions
 * in relationDynMap, keyed by entity name and then by version id, so a version touched by several
 * steps is sent only once. A firststartdate change also updates the records reached through the
 * employee's mid. After a successful revise, account sync and staff sync run for the person.
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.business.servicehelper.HRPerserlenHelper;
import kd.hr.hbp.common.model.org.staff.StaffResponse;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hspm.business.domian.repository.inforevise.AttachreviseconRepository;
import kd.hr.hspm.business.domian.repository.inforevise.EmpentrelRepository;
import kd.hr.hspm.business.domian.repository.inforevise.EmployeeRepository;
import kd.hr.hspm.business.domian.repository.inforevise.PerserlenRepository;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;

public class EmpentrelServiceImpl implements IInfoReviseService {

    private static final Log LOGGER = LogFactory.getLog(EmpentrelServiceImpl.class);

    /* 使用缓存中读出的定义对象 */
    private DynamicObjectType empentrelType = EntityMetadataCache.getDataEntityType("hrpi_empentrel");
    /**
     * Type descriptors looked up by entity number. Their names key the relationDynMap buckets, and
     * comparing against them selects the special cases in handleRelationEntityCoreProp.
     */
    private DynamicObjectType perserlenType = EntityMetadataCache.getDataEntityType("hrpi_perserlen");


    @Override
    public HrpiServiceOperateResult saveBatch(DynamicObject modelEntity) {
        return null;
    }

    @Override
    public HrpiServiceOperateResult revise(DynamicObject modelEntity) {
        if(modelEntity ==null){
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不能为空。", "EmpentrelServiceImpl_0", "hr-hspm-business", new Object[0]));
        }
        // 根据id查询出数据库中的对象
        DynamicObject[] empentrelDyns = EmpentrelRepository.getInstance().queryByPkIdList(Collections.singletonList(modelEntity.getLong("id")));
        if (empentrelDyns == null || empentrelDyns.length == 0) {
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不存在或已被删除。", "EmpentrelServiceImpl_1", "hr-hspm-business", new Object[0]));
        }
        // 缓存数据库查询的值，供后续对比
        DynamicObject empentrelFromDB = empentrelType.createInstance();
        HRDynamicObjectUtils.copy(empentrelDyns[0], empentrelFromDB);
        empentrelFromDB.set("id", empentrelDyns[0].getLong("id"));

        // 将页面的值更新到从数据库查询出来的值中
        DynamicObject dataEntity = empentrelDyns[0];
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", modelEntity.getLong("id"));

        // 找出变化的属性
        Map<String, List<String>> changedPropMap = DynamicPropValidateUtil.checkChangedPropMap(dataEntity, empentrelFromDB);
        // 查询核心属性
        DynamicObject[] attachreviseconDyns = AttachreviseconRepository.getInstance().getAttachrevisecon(dataEntity.getDataEntityType().getExtendName(), Collections.singletonList(1010L));
        // The core fields come from the entryentity rows of the first configuration record, which
        // must exist.
        List<String> corePropNames = attachreviseconDyns[0].getDynamicObjectCollection("entryentity").stream().map(dyn -> dyn.getString("fieldtag")).collect(Collectors.toList());
        List<String> hasChangedCoreProps = new ArrayList<>(10);
        List<String> hasChangedNoCoreProps = new ArrayList<>(10);

        List<String> hasChangedProps = changedPropMap.get("hasChangedProps");
        // Each changed field goes into exactly one list: core if the configuration names it,
        // otherwise non-core. For example, core [a] with changes [a, b] give core [a] and non-core
        // [b].
        for (String hasChangedProp : hasChangedProps) {
            if (corePropNames.contains(hasChangedProp)) {
                hasChangedCoreProps.add(hasChangedProp);
            } else {
                hasChangedNoCoreProps.add(hasChangedProp);
            }
        }

        // Collects every version that must be saved, as entity name mapped to id mapped to object.
        // Each step below adds to it or reuses it instead of sending its own request.
        Map<String, Map<String, DynamicObject>> relationDynMap = Maps.newHashMapWithExpectedSize(16);
        if (!hasChangedCoreProps.isEmpty()) {
            // 根据boid和id查询同一业务对象生效中的其他历史版本
            DynamicObject[] empentrelHisDyns = EmpentrelRepository.getInstance().queryEffectiveHisDataByBoIds(dataEntity.getLong("boid"), dataEntity.getLong("id"));
            // 查询企业人生效中的历史版本
            DynamicObject[] employeeHisDyns = EmployeeRepository.getInstance().queryEffectiveHisDataByBoIds(dataEntity.getLong("employee.boid"));
            // 查询企业人对应的服务年限生效中的历史版本
            DynamicObject[] perserlenHisDyns = PerserlenRepository.getInstance().queryEffectiveHisDataByEmpoyeeIds(Collections.singletonList(dataEntity.getLong("employee.boid")));

            // The same routine runs on each set. It writes the changed core values onto every
            // version whose type has a matching property and records that version in
            // relationDynMap.
            handleRelationEntityCoreProp(dataEntity, empentrelHisDyns, hasChangedCoreProps, relationDynMap);
            handleRelationEntityCoreProp(dataEntity, employeeHisDyns, hasChangedCoreProps, relationDynMap);
            handleRelationEntityCoreProp(dataEntity, perserlenHisDyns, hasChangedCoreProps, relationDynMap);

        }
        if (!hasChangedNoCoreProps.isEmpty()) {
            // 按修订前的生效日期范围查询企业人历史版本
            DynamicObject[] employeeHisDyns = EmployeeRepository.getInstance().queryHisDataByBoIdAndBsed(dataEntity.getLong("employee.boid"), empentrelFromDB.getDate("bsed"), empentrelFromDB.getDate("bsled"));
            handleRelationEntityNoCoreProp(dataEntity, employeeHisDyns, relationDynMap, hasChangedNoCoreProps);
        }
        if (hasChangedProps.contains("firststartdate")) {
            // A firststartdate change reaches further. Employee records with the same mid are
            // loaded, newest startdate first, and their boids are used to fetch hrpi_empentrel
            // history versions and effective hrpi_perserlen versions, which all get the new date.
            DynamicObject[] employeeDynArr = EmployeeRepository.getInstance().queryDynArrayByMIdSet(new HashSet<>(Collections.singletonList(dataEntity.getLong("employee.mid"))), "startdate desc");
            List<Long> employeeBoIds = Arrays.asList(employeeDynArr).stream().filter(dyn -> dyn.getLong("id") != dataEntity.getLong("employee.boid")).map(dyn -> dyn.getLong("boid")).collect(Collectors.toList());
            DynamicObject[] empentrelHisDyns = EmpentrelRepository.getInstance().queryhisByEmployeeId(employeeBoIds);
            DynamicObject[] perserlenHisDyns = PerserlenRepository.getInstance().queryEffectiveHisDataByEmpoyeeIds(employeeBoIds);

            // Reuses the hrpi_empentrel bucket if the core pass created one, so these versions are
            // added to it under their id.
            Map<String, DynamicObject> relationEmpentrelMap = relationDynMap.get(empentrelType.getName()) != null ? relationDynMap.get(empentrelType.getName()) : Maps.newHashMapWithExpectedSize(16);
            for (DynamicObject empentrelDyn : empentrelHisDyns) {
                empentrelDyn.set("firststartdate", dataEntity.getDate("firststartdate"));
                relationEmpentrelMap.put(empentrelDyn.getString("id"), empentrelDyn);
            }

            relationDynMap.put(empentrelType.getName(), relationEmpentrelMap);

            Map<String, DynamicObject> relationPerserlenMap = relationDynMap.get(perserlenType.getName()) != null ? relationDynMap.get(perserlenType.getName()) : Maps.newHashMapWithExpectedSize(16);
            for (DynamicObject perserlenHisDyn : perserlenHisDyns) {
                // In hrpi_perserlen the same date is stored in firstjoincomdate.
                perserlenHisDyn.set("firstjoincomdate", dataEntity.getDate("firststartdate"));
                relationPerserlenMap.put(perserlenHisDyn.getString("id"), perserlenHisDyn);
            }

            relationDynMap.put(perserlenType.getName(), relationPerserlenMap);
        }

        // 补充累计工龄
        Map<String, DynamicObject> perserlenMap = relationDynMap.get("hrpi_perserlen");
        if (perserlenMap != null && !perserlenMap.isEmpty()) {
            for (Map.Entry<String, DynamicObject> perserlen : perserlenMap.entrySet()) {
                HRPerserlenHelper.calcComsercount4PersenDys(Collections.singletonList(perserlen.getValue()), null);
            }
        }

        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList<>(10);
        // The edited row goes into its own entity bucket last. It overwrites any entry with the
        // same id, so the edited object is the one that gets saved.
        Map<String, DynamicObject> modelEntityMap = relationDynMap.get(dataEntity.getDataEntityType().getName());
        if (modelEntityMap == null) {
            modelEntityMap = Maps.newHashMapWithExpectedSize(16);
        }
        modelEntityMap.put(dataEntity.getString("id"), dataEntity);
        relationDynMap.put(dataEntity.getDataEntityType().getName(), modelEntityMap);

        // Each entity bucket becomes one data entry, so a single invokeReviseVersion call with
        // mustAllSuccess true carries all entities. Because HashMap iteration is used, the entries
        // follow no fixed order.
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
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeReviseVersion(paramMap);
        LOGGER.info(MessageFormat.format("invokeReviseEmpentrelresult:[{0}]", result));
        // The follow-up syncs run only when success is true. The staff result is only logged, and
        // neither sync changes the returned result.
        if ((Boolean) result.get("success")) {
            // 修订完成，通知账号同步
            AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(Collections.singletonList(dataEntity.getLong("person.id")));
            // 修订完成，同步人员编制
            StaffResponse syncStaffResult = (StaffResponse) HRMServiceHelper.invokeHRMPService("haos", "IHAOSStaffService", "syncOnePersonStaff", new Object[]{dataEntity.getLong("person.id"), dataEntity.getDate("startdate")});
            LOGGER.info(MessageFormat.format("invokeReviseEmpentrelresult,syncOnePersonStaff:[{0}]", syncStaffResult));
        }
        return HrpiServiceOperateResult.build(result);
    }

    @Override
    public HrpiServiceOperateResult discardBo(List<Long> boIdList) {
        return null;
    }

    /**
     * 处理联动对象核心属性
     * 保存对应的字段
     */
    private void handleRelationEntityCoreProp(DynamicObject dataEntity, DynamicObject[] hisDyns, List<String> hasChangedCoreProps, Map<String, Map<String, DynamicObject>> relationDynMap) {
        // For each version, copies every changed core field whose property exists on the version's
        // type. laborrelstatus is never copied onto hrpi_empentrel versions. On hrpi_perserlen
        // versions, firststartdate and startdate are also written to firstjoincomdate and
        // joincomdate.
        for (DynamicObject hisDyn : hisDyns) {
            BillEntityType sourceType = (BillEntityType) hisDyn.getDynamicObjectType();
            boolean flag = false;
            for (String hasChangedCoreProp : hasChangedCoreProps) {
                if (sourceType.equals(empentrelType) && "laborrelstatus".equals(hasChangedCoreProp)) {
                    continue;
                }
                // The property types must match, so a field with the same name but a different
                // kind is not assigned. The lookup on the edited type expects the field to exist
                // there, since it came from that entity's change list.
                if (sourceType.findProperty(hasChangedCoreProp) != null && sourceType.findProperty(hasChangedCoreProp).getPropertyType().equals(((BillEntityType) dataEntity.getDataEntityType()).findProperty(hasChangedCoreProp).getPropertyType())) {
                    hisDyn.set(hasChangedCoreProp, dataEntity.get(hasChangedCoreProp));
                    flag = true;
                }
                if (sourceType.equals(perserlenType)) {
                    if ("firststartdate".equals(hasChangedCoreProp)) {
                        hisDyn.set("firstjoincomdate", dataEntity.get(hasChangedCoreProp));
                        flag = true;
                    }
                    if ("startdate".equals(hasChangedCoreProp)) {
                        hisDyn.set("joincomdate", dataEntity.get(hasChangedCoreProp));
                        flag = true;
                    }
                }

            }
            // Only versions that received at least one value are recorded, under their type name
            // and id. A later put with the same id replaces the earlier entry.
            if (flag) {
                Map<String, DynamicObject> relationDyns = relationDynMap.get(sourceType.getName()) != null ? relationDynMap.get(sourceType.getName()) : Maps.newHashMapWithExpectedSize(16);
                relationDyns.put(hisDyn.getString("id"), hisDyn);
                relationDynMap.put(sourceType.getName(), relationDyns);
            }
        }
    }


    /**
     * 处理联动对象非核心属性值
     * 根据非核心字段构造数据
     *
     * @param dataEntity            当前编辑对象
     * @param relHisDyns            联动对象版本
     * @param relationDynMap        联动对象历史版本
     * @param hasChangedNoCoreProps 已变化的非核心属性
     */
    private void handleRelationEntityNoCoreProp(DynamicObject dataEntity, DynamicObject[] relHisDyns, Map<String, Map<String, DynamicObject>> relationDynMap, List<String> hasChangedNoCoreProps) {
        // A null or empty array leaves relationDynMap unchanged.
        if (relHisDyns != null && relHisDyns.length > 0) {
            // 若该版本已被收集，则在已收集的对象上继续修改
            DynamicObject relHisDyn = relHisDyns[0];
            // If an earlier step already stored this version, the changes go onto that stored
            // object, so both sets of edits reach the same save.
            Map<String, DynamicObject> collectedDynMap = relationDynMap.get(relHisDyns[0].getDynamicObjectType().getName());
            if (collectedDynMap != null && collectedDynMap.get(relHisDyns[0].getString("id")) != null) {
                relHisDyn = collectedDynMap.get(relHisDyns[0].getString("id"));
            }
            BillEntityType sourceType = (BillEntityType) relHisDyn.getDynamicObjectType();
            boolean flag = false;
            for (String hasChangedNoCoreProp : hasChangedNoCoreProps) {
                // Fields listed in ignoreProps are never copied. Any other non-core field is set
                // when the version's type has a property of that name, without the property-type
                // check the core pass uses.
                if (ignoreProps.contains(hasChangedNoCoreProp)) {
                    continue;
                }
                if (sourceType.findProperty(hasChangedNoCoreProp) != null) {
                    relHisDyn.set(hasChangedNoCoreProp, dataEntity.get(hasChangedNoCoreProp));
                    flag = true;

                }
            }
            if (flag) {
                Map<String, DynamicObject> relationDyns = relationDynMap.get(sourceType.getName()) != null ? relationDynMap.get(sourceType.getName()) : Maps.newHashMapWithExpectedSize(16);
                relationDyns.put(relHisDyn.getString("id"), relHisDyn);
                relationDynMap.put(sourceType.getName(), relationDyns);
            }
        }

    }
}
