/*
 * Saves, revises and discards hrpi_contrworkloc records through AttacheHandlerService, using a
 * shared parameter-map layout. saveBatch builds a new entity instance from the model, checks the
 * employee and person ids, and submits it alone in hisDyns. revise reloads the stored row, keeps
 * an unedited copy, applies the model, and works out which changed fields the configuration marks
 * as core. Those values are pushed onto the rows from queryEffectiveHisDataByBoIds, and all rows
 * go into one invokeReviseVersion call. discardBo forwards the boIds under the entity number.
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
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hspm.business.domian.repository.inforevise.AttachreviseconRepository;
import kd.hr.hspm.business.domian.repository.inforevise.ContrWorklocRepository;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;

/**
 * Holds no state besides the cached entity type, so results depend only on arguments and
 * repository data.
 */
public class ContrWorklocServiceImpl implements IInfoReviseService {
    /**
     * 合同工作地实体类型
     */
    private DynamicObjectType contrWorklocType = EntityMetadataCache.getDataEntityType("hrpi_contrworkloc");

    @Override
    public HrpiServiceOperateResult saveBatch(DynamicObject modelEntity) {
        if (null == modelEntity) {
            // A null model gives a failed result at once, with no query or service call.
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不能为空。",
                    "ContrWorklocServiceImpl_0", "hr-hspm-business", new Object[0]));
        }
        // The new instance is created from the hrpi_contrworkloc type and filled from the model,
        // so the caller's own object is never the one submitted.
        DynamicObject dataEntity = contrWorklocType.createInstance();
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        // The id is assigned from the model after copying, so the record keeps the caller's id.
        dataEntity.set("id", modelEntity.getLong("id"));
        Long employeeId = dataEntity.getLong("employee.id");
        Long personId = dataEntity.getLong("person.id");
        // Rejects the model when either id is null or 0. For example, employee.id 0 with person.id
        // 9 returns the failure message and sends nothing.
        if (employeeId == null || employeeId == 0L || personId == null || personId == 0L) {
            return HrpiServiceOperateResult.build(Boolean.valueOf(false), ResManager.loadKDString("请填写自然人或企业人。",
                    "ContrWorklocServiceImpl_1", "hr-hspm-business", new Object[0]));
        }
        // The layout is "data" holding a list with one map, whose "hisDyns" key carries the
        // records. revise reuses it.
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
                    "ContrWorklocServiceImpl_0", "hr-hspm-business", new Object[0]));
        }

        //根据id查询合同工作地
        DynamicObject[] contrWorklocDyns = ContrWorklocRepository.getInstance()
                .queryByPkIdList(Collections.singletonList(modelEntity.getLong("id")));
        // No row for the id, whether the result is null or empty, ends the call with a failure
        // before any comparison.
        if (contrWorklocDyns == null || contrWorklocDyns.length == 0) {
            return HrpiServiceOperateResult.build(Boolean.valueOf(false),
                    ResManager.loadKDString("数据不存在或已被删除。",
                            "ContrWorklocServiceImpl_3",
                            "hr-hspm-business", new Object[0]));
        }

        // This copy must be made before the model overwrites the same row two steps later.
        // Otherwise checkChangedPropMap would see identical objects and report nothing changed.
        DynamicObject contrWorklocFromDB = this.contrWorklocType.createInstance();
        HRDynamicObjectUtils.copy(contrWorklocDyns[0], contrWorklocFromDB);
        contrWorklocFromDB.set("id", contrWorklocDyns[0].getLong("id"));

        // The stored row object is edited directly and becomes the record submitted for revision.
        DynamicObject dataEntity = contrWorklocDyns[0];
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", modelEntity.getLong("id"));

        // 找到界面修改过的字段
        Map<String, List<String>> changedPropMap = DynamicPropValidateUtil.checkChangedPropMap(dataEntity, contrWorklocFromDB);

        // 找到核心信息字段(从config中获取)
        DynamicObject[] attachreviseconDyns = AttachreviseconRepository.getInstance().getAttachrevisecon(dataEntity.getDataEntityType().getExtendName(), Collections.singletonList(1010L));

        // Reads only the first config row, which must exist. Each entryentity line's fieldtag is
        // one core field name.
        List<String> corePropNames = attachreviseconDyns[0].getDynamicObjectCollection("entryentity").stream().map(dyn -> dyn.getString("fieldtag")).collect(Collectors.toList());

        // Intersects core and changed fields. For example, core [x, y] and changed [y, z] yield
        // [y].
        List<String> hasChangedCoreProps = new ArrayList<>(10);
        for (String corePropName : corePropNames) {
            List<String> hasChangedProps = changedPropMap.get("hasChangedProps");
            if (hasChangedProps.contains(corePropName)) {
                hasChangedCoreProps.add(corePropName);
            }
        }

        DynamicObjectCollection hisDyns = new DynamicObjectCollection();
        // The edited row is placed first, and history rows are appended after it.
        hisDyns.add(dataEntity);

        // With no changed core field, history rows are neither queried nor modified.
        if (!hasChangedCoreProps.isEmpty()) {
            // 查询关联记录进行版本更新
            DynamicObject[] contrWorklocHisDyns = ContrWorklocRepository.getInstance()
                    .queryEffectiveHisDataByBoIds(dataEntity.getLong("boid"),dataEntity.getLong("id"));
            for (DynamicObject contrWorklocHisDyn : contrWorklocHisDyns) {
                for (String hasChangedCoreProp : hasChangedCoreProps) {
                    // Each history row receives the edited row's value for each changed core
                    // field. Its other values are untouched.
                    contrWorklocHisDyn.set(hasChangedCoreProp, dataEntity.get(hasChangedCoreProp));
                }
                hisDyns.add(contrWorklocHisDyn);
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
        // 通过boId查询hrpi_contrworkloc
        DynamicObject[] contrWorklocDyns = ContrWorklocRepository.getInstance()
                .queryEmployeeByBoId(boIdList);
        List<Long> employeeIds = Arrays.asList(contrWorklocDyns).stream().map(dyn -> dyn.getLong("employee.id")).collect(Collectors.toList());

        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList();
        Map<String, Object> dataEntityMap = new HashMap<>(16);
        dataEntityMap.put("entityNumber", "hrpi_contrworkloc");
        // Lists.newArrayList puts the ids into a fresh ArrayList, so the payload does not share
        // the caller's list.
        dataEntityMap.put("boIdList", Lists.newArrayList(boIdList));
        datas.add(dataEntityMap);
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        // The discard payload omits mustAllSuccess, which saveBatch and revise both set.
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeDiscardBO(paramMap);
        return HrpiServiceOperateResult.build(result);
    }
}
