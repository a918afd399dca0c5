/*
 * Keeps labor relation records of entity hrpi_laborrelrecord by packing them into parameter maps
 * and handing them to AttacheHandlerService to save, revise or discard. Each request has the same
 * shape: caller "hspm", plus a data list holding one map whose hisDyns collection carries the
 * records. Save and revise also set mustAllSuccess. Revising loads the stored record and keeps a
 * detached copy of it, then overlays the incoming values on the loaded object and compares the
 * two. When a field listed as core in the revise configuration has changed, the later effective
 * versions of the same boid get that value and are sent in the same batch.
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
import kd.hr.hspm.business.domian.repository.inforevise.LaborRelRecordRepository;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;

public class LaborRelRecordServiceImpl implements IInfoReviseService {
    /**
     * Metadata type of hrpi_laborrelrecord, read when the service is created. Every record built
     * here is instantiated from it.
     */
    private DynamicObjectType laborRelRecordType = EntityMetadataCache.getDataEntityType("hrpi_laborrelrecord");

    @Override
    public HrpiServiceOperateResult saveBatch(DynamicObject modelEntity) {
        if (modelEntity == null) {
            //数据不能为空。
            return HrpiServiceOperateResult.build(Boolean.FALSE,
                    ResManager.loadKDString("数据不能为空。",
                    "LaborRelRecordServiceImpl_0", "hr-hspm-business", new Object[0]));
        }
        // A fresh instance is filled from the input rather than sending the input itself. The id
        // is then set explicitly from the input, so the new record carries the caller's primary
        // key whatever the copy did with it.
        DynamicObject dataEntity = laborRelRecordType.createInstance();
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", Long.valueOf(modelEntity.getLong("id")));
        Long employeeId = dataEntity.getLong("employee.id");
        Long personId = dataEntity.getLong("person.id");
        // Both the employee and the person reference must hold a non-zero id. Otherwise nothing is
        // sent, and the failure result asks for them to be filled in.
        if (employeeId != null && employeeId != 0L && personId != null && personId != 0L) {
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
            //调用SaveBatch方法
            Map<String, Object> result = AttacheHandlerService.getInstance().invokeSaveBatch(paramMap);
            // The handler's result map is wrapped into the returned operation result.
            return HrpiServiceOperateResult.build(result);
        }
        return HrpiServiceOperateResult.build(Boolean.valueOf(false),
                ResManager.loadKDString("请填写自然人或企业人。",
                "LaborRelRecordServiceImpl_1", "hr-hspm-business", new Object[0]));
    }

    @Override
    public HrpiServiceOperateResult revise(DynamicObject modelEntity) {
        if (modelEntity == null) {
            //数据不能为空。
            return HrpiServiceOperateResult.build(Boolean.FALSE,
                    ResManager.loadKDString("数据不能为空。",
                    "LaborRelRecordServiceImpl_0", "hr-hspm-business", new Object[0]));
        }
        LaborRelRecordRepository laborRelRecordRepository = LaborRelRecordRepository.getInstance();
        // Loads the stored record by the input's primary key. A null or empty result ends the
        // revise with a not-found failure before anything is changed.
        DynamicObject[] laborRelRecordDyns = laborRelRecordRepository
                .queryByPkIdList(Collections.singletonList(modelEntity.getLong("id")));
        if (laborRelRecordDyns == null || laborRelRecordDyns.length == 0) {
            //数据不存在或已被删除。
            return HrpiServiceOperateResult.build(Boolean.valueOf(false),
                    ResManager.loadKDString("数据不存在或已被删除。",
                    "LaborRelRecordServiceImpl_3", "hr-hspm-business", new Object[0]));
        }
        // A detached snapshot of the stored record is taken before the input is copied over the
        // loaded object. Without it, the comparison below would only see the already overwritten
        // object and find no change.
        DynamicObject laborRelRecordFromDB = laborRelRecordType.createInstance();
        HRDynamicObjectUtils.copy(laborRelRecordDyns[0], laborRelRecordFromDB);
        laborRelRecordFromDB.set("id", Long.valueOf(laborRelRecordDyns[0].getLong("id")));

        // The loaded object itself becomes the revised record, so fields the copy does not touch
        // keep their stored values.
        DynamicObject dataEntity = laborRelRecordDyns[0];
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", Long.valueOf(modelEntity.getLong("id")));

        // Compares the revised record against the snapshot. Only the list under key
        // hasChangedProps is used below.
        Map<String, List<String>> changedPropMap = DynamicPropValidateUtil.checkChangedPropMap(dataEntity,
                laborRelRecordFromDB);

        AttachreviseconRepository attachreviseconRepository = AttachreviseconRepository.getInstance();

        // Reads the revise configuration for this entity's extend name, using the fixed id list
        // shown. The fieldtag values in the entryentity rows of the first returned entry name the
        // core properties.
        DynamicObject[] attachreviseconDyns = attachreviseconRepository
                .getAttachrevisecon(dataEntity.getDataEntityType().getExtendName(),
                        Collections.singletonList(1010L));
        List<String> corePropNames = attachreviseconDyns[0].getDynamicObjectCollection("entryentity").stream()
                .map(dyn -> dyn.getString("fieldtag")).collect(Collectors.toList());
        List<String> hasChangedCoreProps = new ArrayList<>(10);
        // Keeps the core properties that actually changed. For example, if the configuration lists
        // a and b and only b changed, hasChangedCoreProps becomes [b].
        for (String corePropName : corePropNames) {
            List<String> hasChangedProps = changedPropMap.get("hasChangedProps");
            if (hasChangedProps.contains(corePropName)) {
                hasChangedCoreProps.add(corePropName);
            }
        }

        DynamicObjectCollection hisDyns = new DynamicObjectCollection();
        hisDyns.add(dataEntity);

        // Later versions are touched only when a core property changed. Otherwise the batch holds
        // just the revised record.
        if (!hasChangedCoreProps.isEmpty()) {
            //修改操作，更新后续有效版本中变动的核心属性值
            DynamicObject[] laborRelRecordHisDyns = laborRelRecordRepository.queryEffectiveHisDataByBoIds(dataEntity.getLong("boid"),
                    dataEntity.getLong("id"));
            // Each effective version returned for the record's boid takes over every changed core
            // value. Each is then queued after the revised record, so all of them are revised in
            // one call.
            for (DynamicObject laborRelRecordHisDyn : laborRelRecordHisDyns) {
                for (String hasChangedCoreProp : hasChangedCoreProps) {
                    //有效版本更新为当前版本（有效状态）
                    laborRelRecordHisDyn.set(hasChangedCoreProp, dataEntity.get(hasChangedCoreProp));
                }
                hisDyns.add(laborRelRecordHisDyn);
            }
        }

        // Same request shape as saveBatch, but it carries every collected version and goes to
        // invokeReviseVersion.
        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> personGenericDataEntityMap = new HashMap<>(16);
        personGenericDataEntityMap.put("hisDyns", hisDyns);

        //调用ReviseVersion方法
        datas.add(personGenericDataEntityMap);
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        paramMap.put("mustAllSuccess", true);
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeReviseVersion(paramMap);
        return HrpiServiceOperateResult.build(result);
    }

    @Override
    public HrpiServiceOperateResult discardBo(List<Long> boIdList) {
        // Loads the records of the given boids and maps each one to its employee id.
        DynamicObject[] laborRelRecordDyns = LaborRelRecordRepository.getInstance().queryEmployeeByBoId(boIdList);
        List<Long> employeeIds = Arrays.asList(laborRelRecordDyns).stream().map(dyn -> dyn.getLong("employee.id"))
                .collect(Collectors.toList());
        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> dataEntityMap = new HashMap<>(16);
        // A discard request names the entity number and a new list copied from the boids instead
        // of a hisDyns collection, and sets no mustAllSuccess flag.
        dataEntityMap.put("entityNumber", "hrpi_laborrelrecord");
        dataEntityMap.put("boIdList", Lists.newArrayList(boIdList));
        datas.add(dataEntityMap);
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        //调用DiscardBO方法
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeDiscardBO(paramMap);
        return HrpiServiceOperateResult.build(result);
    }
}
