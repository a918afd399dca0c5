/*
 * Saves, revises and discards hrpi_empnonentrel records by packing them into parameter maps for
 * AttacheHandlerService. saveBatch copies the incoming model into a new instance and sends it as
 * the only version. revise loads the stored row, writes the model onto it, and when a configured
 * core field changed it copies those fields onto the other effective versions that share the same
 * boid, so all of them go out in one call. discardBo forwards a list of boids. Save and revise set
 * caller to hspm and mustAllSuccess to true, and every returned map is wrapped into an
 * HrpiServiceOperateResult.
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hspm.business.domian.repository.inforevise.AttachreviseconRepository;
import kd.hr.hspm.business.domian.repository.inforevise.EmpNonEntRelRepository;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;

public class EmpNonEntRelServiceImpl implements IInfoReviseService {

    /* 使用缓存中读出的定义对象 */
    private DynamicObjectType empNonEntRelType = EntityMetadataCache.getDataEntityType("hrpi_empnonentrel");

    @Override
    public HrpiServiceOperateResult saveBatch(DynamicObject modelEntity) {
       // A null model gives a failure result, not an exception.
       if(modelEntity ==null){
           return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不能为空。", "EmpNonEntRelServiceImpl_0", "hr-hspm-business", new Object[0]));
       }
        // 开始处理待新增的数据
        DynamicObject dataEntity = empNonEntRelType.createInstance();
        // The model's values are copied into a new object of this entity's own type, and then id
        // is set explicitly from the model, so the new instance carries the same primary key.
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", modelEntity.getLong("id"));

        Long employeeId = dataEntity.getLong("employee.id");
        Long personId = dataEntity.getLong("person.id");
        // A null or zero id for either employee or person rejects the save before anything is
        // sent.
        if (Objects.isNull(employeeId) || employeeId == 0 || Objects.isNull(personId) || personId == 0) {
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("请填写自然人或企业人。", "EmpNonEntRelServiceImpl_1", "hr-hspm-business", new Object[0]));
        }

        // The request holds a list with one map whose hisDyns collection lists the versions to
        // write; here that collection holds only the new record.
        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList<>();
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
        if(modelEntity ==null){
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不能为空。", "EmpNonEntRelServiceImpl_0", "hr-hspm-business", new Object[0]));
        }
        // 根据id查询出数据库中的对象
        DynamicObject[] empNonEntRelDyns = EmpNonEntRelRepository.getInstance().queryByPkIdList(Collections.singletonList(modelEntity.getLong("id")));
        if (empNonEntRelDyns == null || empNonEntRelDyns.length == 0) {
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不存在或已被删除。", "EmpNonEntRelServiceImpl_3", "hr-hspm-business", new Object[0]));
        }
        // 缓存数据库查询的值，供后续对比
        DynamicObject empNonEntRelFromDB = empNonEntRelType.createInstance();
        HRDynamicObjectUtils.copy(empNonEntRelDyns[0], empNonEntRelFromDB);
        empNonEntRelFromDB.set("id", empNonEntRelDyns[0].getLong("id"));

        // 将页面的值更新到从数据库查询出来的值中
        DynamicObject dataEntity = empNonEntRelDyns[0];
        // The loaded row becomes the edited version that is sent, carrying the model's values and
        // the model's id.
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", modelEntity.getLong("id"));

        // 找出变化的属性
        Map<String, List<String>> changedPropMap = DynamicPropValidateUtil.checkChangedPropMap(dataEntity, empNonEntRelFromDB);
        // 查询核心属性
        DynamicObject[] attachreviseconDyns = AttachreviseconRepository.getInstance().getAttachrevisecon(dataEntity.getDataEntityType().getExtendName(), Collections.singletonList(1010L));
        // The core fields are the fieldtag values from the entryentity rows of the first
        // configuration record, so at least one configuration record must be returned.
        List<String> corePropNames = attachreviseconDyns[0].getDynamicObjectCollection("entryentity").stream().map(dyn -> dyn.getString("fieldtag")).collect(Collectors.toList());
        // 找出修改属性中的核心属性
        List<String> hasChangedCoreProps = new ArrayList(10);
        // Keeps only the core fields that appear in hasChangedProps; for example, core fields [a,
        // b] with changes [b, c] give [b].
        for (String corePropName : corePropNames) {
            List<String> hasChangedProps = changedPropMap.get("hasChangedProps");
            if (hasChangedProps.contains(corePropName)) {
                hasChangedCoreProps.add(corePropName);
            }
        }

        DynamicObjectCollection hisDyns = new DynamicObjectCollection();
        hisDyns.add(dataEntity);
        // When a core field changed, every other effective version with the same boid (this id
        // excluded) gets the new value, so core data stays equal across the object's versions.
        // Changes to non-core fields touch only the edited version.
        if (!hasChangedCoreProps.isEmpty()) {
            // 根据boid和id查询同一业务对象生效中的其他历史版本，同步核心属性
            DynamicObject[] empNonEntRelHisDyns = EmpNonEntRelRepository.getInstance().queryEffectiveHisDataByBoIds(dataEntity.getLong("boid"), dataEntity.getLong("id"));
            for (DynamicObject empNonEntRelHisDyn : empNonEntRelHisDyns) {
                for (String hasChangedCoreProp : hasChangedCoreProps) {
                    empNonEntRelHisDyn.set(hasChangedCoreProp, dataEntity.get(hasChangedCoreProp));
                }
                hisDyns.add(empNonEntRelHisDyn);
            }
        }

        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> personGenericDataEntityMap = new HashMap<>(16);
        personGenericDataEntityMap.put("hisDyns", hisDyns);
        datas.add(personGenericDataEntityMap);

        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        paramMap.put("mustAllSuccess", true);
        // The hisDyns collection lists the edited row first, then any versions that were synced.
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeReviseVersion(paramMap);
        return HrpiServiceOperateResult.build(result);
    }

    @Override
    public HrpiServiceOperateResult discardBo(List<Long> boIdList) {
        DynamicObject[] empNonEntRelDyns = EmpNonEntRelRepository.getInstance().queryEmployeeByBoId(boIdList);
        List<Long> employeeIds = Arrays.asList(empNonEntRelDyns).stream().map(dyn -> dyn.getLong("employee.id")).collect(Collectors.toList());

        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> dataEntityMap = new HashMap<>(16);
        dataEntityMap.put("entityNumber", "hrpi_empnonentrel");
        // The discard request names the entity hrpi_empnonentrel and passes a copy of the boid
        // list; unlike save and revise, it does not set mustAllSuccess.
        dataEntityMap.put("boIdList", Lists.newArrayList(boIdList));
        datas.add(dataEntityMap);
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeDiscardBO(paramMap);
        return HrpiServiceOperateResult.build(result);
    }

}
