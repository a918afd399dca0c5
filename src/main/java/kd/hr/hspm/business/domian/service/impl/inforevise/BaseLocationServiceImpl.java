/*
 * Saves, revises and discards hrpi_baselocation records by packing them into parameter maps for
 * AttacheHandlerService. saveBatch copies the caller's model onto a fresh entity instance,
 * requires employee and person ids, and sends it as a one-item hisDyns batch. revise loads the
 * stored row by id, snapshots it, overlays the model and diffs the two. When a configured core
 * field changed, revise copies it onto the records from queryEffectiveHisDataByBoIds, so they are
 * revised in the same call. discardBo sends the boId list to the discard call.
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
import kd.hr.hspm.business.domian.repository.inforevise.BaseLocationRepository;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;

/**
 * The only state is the entity type cached in the field, so each call works only from its
 * arguments and repository queries.
 */
public class BaseLocationServiceImpl implements IInfoReviseService {
    /**
     * 常驻工作地实体类型
     */
    private DynamicObjectType baseLocationType = EntityMetadataCache.getDataEntityType("hrpi_baselocation");

    @Override
    public HrpiServiceOperateResult saveBatch(DynamicObject modelEntity) {
        if (null == modelEntity) {
            // A null model returns a failed result instead of throwing, before any copy or service
            // call.
            return HrpiServiceOperateResult.build(Boolean.FALSE, ResManager.loadKDString("数据不能为空。",
                    "BaseLocationServiceImpl_0", "hr-hspm-business", new Object[0]));
        }
        // The model's values go into a fresh hrpi_baselocation instance, so the object sent on is
        // built from this entity type rather than being the caller's object.
        DynamicObject dataEntity = baseLocationType.createInstance();
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        // The id is set from the model after the copy, so the saved object carries the caller's
        // id.
        dataEntity.set("id", modelEntity.getLong("id"));
        Long employeeId = dataEntity.getLong("employee.id");
        Long personId = dataEntity.getLong("person.id");
        // Both ids must be non-null and non-zero. For example, employee.id 5 with person.id 0 is
        // rejected here and nothing is sent.
        if (employeeId == null || employeeId == 0L || personId == null || personId == 0L) {
            return HrpiServiceOperateResult.build(Boolean.valueOf(false), ResManager.loadKDString("请填写自然人或企业人。",
                    "BaseLocationServiceImpl_1", "hr-hspm-business", new Object[0]));
        }
        // The payload maps "data" to a list of one map, whose "hisDyns" entry is the collection to
        // process. revise builds the same shape.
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
                    "BaseLocationServiceImpl_0", "hr-hspm-business", new Object[0]));
        }

        //根据id查询常驻工作地
        DynamicObject[] baseLocationDyns = BaseLocationRepository.getInstance()
                .queryByPkIdList(Collections.singletonList(modelEntity.getLong("id")));
        // A null or empty result means no row has this id, so a failed result is returned before
        // any diff.
        if (baseLocationDyns == null || baseLocationDyns.length == 0) {
            return HrpiServiceOperateResult.build(Boolean.valueOf(false),
                    ResManager.loadKDString("数据不存在或已被删除。",
                            "BaseLocationServiceImpl_3",
                            "hr-hspm-business", new Object[0]));
        }

        // The snapshot must be taken before the model is copied onto the same row below. Without
        // it the diff would compare the edited row with itself and find no change.
        DynamicObject baseLocationFromDB = this.baseLocationType.createInstance();
        HRDynamicObjectUtils.copy(baseLocationDyns[0], baseLocationFromDB);
        baseLocationFromDB.set("id", baseLocationDyns[0].getLong("id"));

        // dataEntity is the queried row object itself, not a copy, and it is what gets revised.
        DynamicObject dataEntity = baseLocationDyns[0];
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", modelEntity.getLong("id"));

        // 找到界面修改过的字段
        Map<String, List<String>> changedPropMap = DynamicPropValidateUtil.checkChangedPropMap(dataEntity, baseLocationFromDB);

        // 找到核心信息字段(从config中获取)
        DynamicObject[] attachreviseconDyns = AttachreviseconRepository.getInstance().getAttachrevisecon(dataEntity.getDataEntityType().getExtendName(), Collections.singletonList(1010L));

        // The first config row is indexed directly, so the query must return at least one row.
        // Each entryentity line's fieldtag names one core field.
        List<String> corePropNames = attachreviseconDyns[0].getDynamicObjectCollection("entryentity").stream().map(dyn -> dyn.getString("fieldtag")).collect(Collectors.toList());

        // Keeps only fields that are both core and changed. For example, core [a, b] and changed
        // [b, c] give [b].
        List<String> hasChangedCoreProps = new ArrayList<>(10);
        for (String corePropName : corePropNames) {
            List<String> hasChangedProps = changedPropMap.get("hasChangedProps");
            if (hasChangedProps.contains(corePropName)) {
                hasChangedCoreProps.add(corePropName);
            }
        }

        // The edited row always comes first in hisDyns, and any history records follow it.
        DynamicObjectCollection hisDyns = new DynamicObjectCollection();
        hisDyns.add(dataEntity);

        // When no core field changed, only the edited row is revised and no history records are
        // queried.
        if (!hasChangedCoreProps.isEmpty()) {
            // 查询关联记录进行版本更新
            DynamicObject[] baseLocationHisDyns = BaseLocationRepository.getInstance()
                    .queryEffectiveHisDataByBoIds(dataEntity.getLong("boid"),dataEntity.getLong("id"));
            for (DynamicObject baseLocationHisDyn : baseLocationHisDyns) {
                for (String hasChangedCoreProp : hasChangedCoreProps) {
                    // Each history record takes the edited row's current value for every changed
                    // core field. Its other fields stay as loaded.
                    baseLocationHisDyn.set(hasChangedCoreProp, dataEntity.get(hasChangedCoreProp));
                }
                hisDyns.add(baseLocationHisDyn);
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
        // 通过boId查询hrpi_baselocation
        DynamicObject[] baseLocationDyns = BaseLocationRepository.getInstance()
                .queryEmployeeByBoId(boIdList);
        List<Long> employeeIds = Arrays.asList(baseLocationDyns).stream().map(dyn -> dyn.getLong("employee.id")).collect(Collectors.toList());

        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList();
        Map<String, Object> dataEntityMap = new HashMap<>(16);
        dataEntityMap.put("entityNumber", "hrpi_baselocation");
        // Lists.newArrayList copies the ids into a new ArrayList, so the payload holds its own
        // list rather than the caller's.
        dataEntityMap.put("boIdList", Lists.newArrayList(boIdList));
        datas.add(dataEntityMap);
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        // Unlike saveBatch and revise, the discard payload has no mustAllSuccess entry.
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeDiscardBO(paramMap);
        return HrpiServiceOperateResult.build(result);
    }
}
