/*
 * Handles save, revise and discard for hrpi_empjobrel records by building parameter maps for
 * AttacheHandlerService. saveBatch fills a fresh entity instance from the model, insists on
 * non-zero employee and person ids, and submits that single record under hisDyns. revise fetches
 * the stored row by id, copies it as a baseline, writes the model onto the row, and compares the
 * two. Any changed field listed as core in the configuration is copied onto the rows from
 * queryEffectiveHisDataByBoIds, and all of them are revised together. discardBo sends the boId
 * list with the entity number.
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hspm.business.domian.repository.inforevise.AttachreviseconRepository;
import kd.hr.hspm.business.domian.repository.inforevise.EmpJobRelRepository;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;

/**
 * Apart from the logger, the only field is the cached entity type, so calls share no mutable data.
 */
public class EmpJobRelServiceImpl implements IInfoReviseService {
    private static final Log LOGGER = LogFactory.getLog(EmpJobRelServiceImpl.class);
    /**
     * 员工任职经历实体类型
     */
    private DynamicObjectType empJobType = EntityMetadataCache.getDataEntityType("hrpi_empjobrel");

    @Override
    public HrpiServiceOperateResult saveBatch(DynamicObject modelEntity) {
        if (null == modelEntity) {
            // A null model returns a failure result straight away rather than throwing.
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不能为空。",
                    "EmpJobRelServiceImpl_0", "hr-hspm-business", new Object[0]));
        }
        // The model is copied into a newly created hrpi_empjobrel instance, so what gets saved is
        // built from this entity type, not the caller's object.
        DynamicObject dataEntity = empJobType.createInstance();
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        // The id is set from the model after the copy, so the saved record keeps that id.
        dataEntity.set("id", modelEntity.getLong("id"));
        Long employeeId = dataEntity.getLong("employee.id");
        Long personId = dataEntity.getLong("person.id");
        // Both ids must be present and non-zero. For example, employee.id 12 with person.id null
        // fails here and nothing reaches the service.
        if (employeeId == null || employeeId == 0L || personId == null || personId == 0L) {
            return HrpiServiceOperateResult.build(Boolean.valueOf(false), ResManager.loadKDString("请填写自然人或企业人。",
                    "EmpJobRelServiceImpl_1", "hr-hspm-business", new Object[0]));
        }
        // The payload puts a single map under "data", with the records to save under "hisDyns".
        // revise sends the same structure.
        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList();
        Map<String, Object> personGenericDataEntityMap = new HashMap<>(16);
        DynamicObjectCollection hisDyns = new DynamicObjectCollection();
        hisDyns.add(dataEntity);
        personGenericDataEntityMap.put("hisDyns", hisDyns);
        datas.add(personGenericDataEntityMap);
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        paramMap.put("mustAllSuccess", true);
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeSaveBatch(paramMap);
        return HrpiServiceOperateResult.build(result);
    }


    @Override
    public HrpiServiceOperateResult revise(DynamicObject modelEntity) {
        if (null == modelEntity) {
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不能为空。",
                    "EmpJobRelServiceImpl_0", "hr-hspm-business", new Object[0]));
        }

        //根据id查询员工任职经历
        DynamicObject[] empJobRelDyns = EmpJobRelRepository.getInstance()
                .queryByPkIdList(Collections.singletonList(modelEntity.getLong("id")));
        // A missing row, whether the result is null or empty, returns a failure before any diff
        // work.
        if (empJobRelDyns == null || empJobRelDyns.length == 0) {
            return HrpiServiceOperateResult.build(Boolean.valueOf(false),
                    ResManager.loadKDString("数据不存在或已被删除。",
                            "EmpJobRelServiceImpl_3",
                            "hr-hspm-business", new Object[0]));
        }

        // The baseline copy is needed because the next steps overwrite the stored row with the
        // model. Taken afterwards, it would equal the edited row and every field would look
        // unchanged.
        DynamicObject empJobReFromDB = this.empJobType.createInstance();
        HRDynamicObjectUtils.copy(empJobRelDyns[0], empJobReFromDB);
        empJobReFromDB.set("id", empJobRelDyns[0].getLong("id"));

        // The queried row itself is changed in place and is the record sent for revision.
        DynamicObject dataEntity = empJobRelDyns[0];
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", modelEntity.getLong("id"));

        // 找到界面修改过的字段
        Map<String, List<String>> changedPropMap = DynamicPropValidateUtil.checkChangedPropMap(dataEntity, empJobReFromDB);

        // 找到核心信息字段(从config中获取)
        DynamicObject[] attachreviseconDyns = AttachreviseconRepository.getInstance().getAttachrevisecon(dataEntity.getDataEntityType().getExtendName(), Collections.singletonList(1010L));

        // Only the first config row is read, and the code indexes it without checking, so one must
        // be returned. The fieldtag of each entryentity line gives a core field name.
        List<String> corePropNames = attachreviseconDyns[0].getDynamicObjectCollection("entryentity").stream().map(dyn -> dyn.getString("fieldtag")).collect(Collectors.toList());

        // Collects fields that are core and changed. For example, core [p, q] and changed [q, r]
        // give [q].
        List<String> hasChangedCoreProps = new ArrayList<>(10);
        for (String corePropName : corePropNames) {
            List<String> hasChangedProps = changedPropMap.get("hasChangedProps");
            if (hasChangedProps.contains(corePropName)) {
                hasChangedCoreProps.add(corePropName);
            }
        }

        DynamicObjectCollection hisDyns = new DynamicObjectCollection();
        // The edited row leads the collection, and any history rows come after it.
        hisDyns.add(dataEntity);

        // No changed core field means no history query and only the edited row is revised.
        if (!hasChangedCoreProps.isEmpty()) {
            // 查询关联记录进行版本更新
            DynamicObject[] empJobRelHisDyns = EmpJobRelRepository.getInstance()
                    .queryEffectiveHisDataByBoIds(dataEntity.getLong("boid"),dataEntity.getLong("id"));
            for (DynamicObject empJobRelHisDyn : empJobRelHisDyns) {
                for (String hasChangedCoreProp : hasChangedCoreProps) {
                    // Every history row gets the edited row's value for each changed core field,
                    // while its other fields keep their loaded values.
                    empJobRelHisDyn.set(hasChangedCoreProp, dataEntity.get(hasChangedCoreProp));
                }
                hisDyns.add(empJobRelHisDyn);
            }
        }
        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList();
        Map<String, Object> personGenericDataEntityMap = new HashMap<>(16);
        personGenericDataEntityMap.put("hisDyns", hisDyns);
        datas.add(personGenericDataEntityMap);
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        paramMap.put("mustAllSuccess", true);
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeReviseVersion(paramMap);
        return HrpiServiceOperateResult.build(result);
    }

    @Override
    public HrpiServiceOperateResult discardBo(List<Long> boIdList) {
        // 通过boId查询hrpi_empjobrel
        DynamicObject[] empJobRelDyns = EmpJobRelRepository.getInstance()
                .queryEmployeeByBoId(boIdList);
        List<Long> employeeIds = Arrays.asList(empJobRelDyns).stream().map(dyn -> dyn.getLong("employee.id")).collect(Collectors.toList());

        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList();
        Map<String, Object> dataEntityMap = new HashMap<>(16);
        dataEntityMap.put("entityNumber", "hrpi_empjobrel");
        // Lists.newArrayList wraps the ids in a new ArrayList, so the payload's list is separate
        // from the caller's.
        dataEntityMap.put("boIdList", Lists.newArrayList(boIdList));
        datas.add(dataEntityMap);
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        // Discard sends no mustAllSuccess flag, unlike the save and revise payloads.
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeDiscardBO(paramMap);
        return HrpiServiceOperateResult.build(result);
    }
}
