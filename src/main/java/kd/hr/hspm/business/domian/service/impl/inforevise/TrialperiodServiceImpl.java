/*
 * Keeps probation records of entity hrpi_trialperiod through AttacheHandlerService, and keeps the
 * isprobation flag of the employee's empentrel history versions in step with them. Saving refuses
 * a second record for an employee. It sends the new record through invokeSaveBatch, and only if
 * that succeeds does it set isprobation to "1" on the empentrel versions and revise them in a
 * second call. Discarding mirrors this: after a successful discard, the employees of the discarded
 * boids get isprobation "0". Revising takes a snapshot, compares it with the incoming values and
 * copies changed core fields into later effective versions, except regstatus. The second call's
 * outcome is only logged, so the returned result reflects the first call alone.
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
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
import kd.hr.hspm.business.domian.repository.inforevise.EmpentrelRepository;
import kd.hr.hspm.business.domian.repository.inforevise.TrialperiodRepository;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;

public class TrialperiodServiceImpl implements IInfoReviseService {
    private static final Log LOGGER = LogFactory.getLog(TrialperiodServiceImpl.class);
    /**
     * Metadata type of hrpi_trialperiod, read when the service is created. New records and
     * snapshots are instantiated from it.
     */
    private DynamicObjectType trialperiodType = EntityMetadataCache.getDataEntityType("hrpi_trialperiod");

    @Override
    public HrpiServiceOperateResult saveBatch(DynamicObject modelEntity) {
        if (modelEntity == null) {
            //数据不能为空。
            return HrpiServiceOperateResult.build(Boolean.FALSE,
                    ResManager.loadKDString("数据不能为空。",
                    "TrialperiodServiceImpl_0", "hr-hspm-business", new Object[0]));
        }
        // A fresh instance is filled from the input and then given the input's id explicitly, so
        // the saved record keeps the caller's primary key.
        DynamicObject dataEntity = trialperiodType.createInstance();
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", Long.valueOf(modelEntity.getLong("id")));
        Long employeeId = dataEntity.getLong("employee.id");
        Long personId = dataEntity.getLong("person.id");
        // Both the employee and the person reference must hold a non-zero id. Otherwise the method
        // returns a failure without querying or saving anything.
        if (employeeId != null && employeeId != 0L && personId != null && personId != 0L) {
            TrialperiodRepository trialperiodRepository = TrialperiodRepository.getInstance();
            // One probation record per employee: if any record is already found for this employee,
            // the save stops with a failure before the handler is called.
            DynamicObject[] trialperiodDyns = trialperiodRepository.queryByEmployeeId(employeeId);
            if (trialperiodDyns.length > 0) {
                //已有试用期信息，不允许新增。
                return HrpiServiceOperateResult.build(Boolean.valueOf(false),
                        ResManager.loadKDString("已有试用期信息，不允许新增。",
                        "TrialperiodServiceImpl_2", "hr-hspm-business", new Object[0]));
            }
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
            //insert成功,需调用修改任职信息现有有效版本服务
            if ((Boolean) result.get("success")) {
                // Runs only when the save result's success entry is true. That entry is unboxed
                // directly, so it must be present as a Boolean. Every empentrel history version of
                // the employee is then flagged as on probation.
                EmpentrelRepository empentrelRepository = EmpentrelRepository.getInstance();
                DynamicObject[] empentrelDyns = empentrelRepository
                        .queryhisByEmployeeId(Collections.singletonList(employeeId));
                DynamicObjectCollection empentrelHisDyns = new DynamicObjectCollection();
                for (DynamicObject empentrelDyn : empentrelDyns) {
                    //现有任职信息中是否试用期字段更新为是
                    empentrelDyn.set("isprobation", "1");
                    empentrelHisDyns.add(empentrelDyn);
                }
                // Built like the save request but carrying the empentrel versions. If the employee
                // has none, an empty hisDyns collection is still sent.
                Map<String, Object> empentrelParamMap = new HashMap<>(16);
                List<Map<String, Object>> empentrelDatas = new ArrayList<>();
                Map<String, Object> personGenericDataEmpentrelDynsMap = new HashMap<>(16);
                personGenericDataEmpentrelDynsMap.put("hisDyns", empentrelHisDyns);
                empentrelDatas.add(personGenericDataEmpentrelDynsMap);
                empentrelParamMap.put("data", empentrelDatas);
                empentrelParamMap.put("caller", "hspm");
                empentrelParamMap.put("mustAllSuccess", true);
                //调用ReviseVersion方法
                Map<String, Object> reviseResult = AttacheHandlerService.getInstance()
                        .invokeReviseVersion(empentrelParamMap);
                // The revise result is only written to the log. A failed flag update does not
                // change the value returned, which comes from the save alone.
                LOGGER.info(MessageFormat.format("invokeSaveTrialperiod-invokeReviseEmpentrel result:[{0}]",
                        reviseResult));
            }
            return HrpiServiceOperateResult.build(result);
        }
        // Reached when the employee or person reference is missing or zero.
        return HrpiServiceOperateResult.build(Boolean.valueOf(false),
                ResManager.loadKDString("请填写自然人或企业人。",
                "TrialperiodServiceImpl_1", "hr-hspm-business", new Object[0]));
    }

    @Override
    public HrpiServiceOperateResult revise(DynamicObject modelEntity) {
        if (modelEntity == null) {
            //数据不能为空。
            return HrpiServiceOperateResult.build(Boolean.FALSE,
                    ResManager.loadKDString("数据不能为空。",
                    "TrialperiodServiceImpl_0", "hr-hspm-business", new Object[0]));
        }
        TrialperiodRepository trialperiodRepository = TrialperiodRepository.getInstance();
        // Loads the stored record by the input's primary key. A null or empty result returns a
        // not-found failure before anything is modified.
        DynamicObject[] trialperiodDyns = trialperiodRepository
                .queryByPkIdList(Collections.singletonList(modelEntity.getLong("id")));
        if (trialperiodDyns == null || trialperiodDyns.length == 0) {
            //数据不存在或已被删除。
            return HrpiServiceOperateResult.build(Boolean.valueOf(false),
                    ResManager.loadKDString("数据不存在或已被删除。",
                    "TrialperiodServiceImpl_3", "hr-hspm-business", new Object[0]));
        }

        // A detached snapshot of the stored state is taken before the input overwrites the loaded
        // object. Without it, the comparison would see identical objects and report no change.
        DynamicObject trialperiodFromDB = trialperiodType.createInstance();
        HRDynamicObjectUtils.copy(trialperiodDyns[0], trialperiodFromDB);
        trialperiodFromDB.set("id", Long.valueOf(trialperiodDyns[0].getLong("id")));

        // The loaded object becomes the revised record, so fields the copy leaves alone keep their
        // stored values. Its id is then set from the input.
        DynamicObject dataEntity = trialperiodDyns[0];
        HRDynamicObjectUtils.copy(modelEntity, dataEntity);
        dataEntity.set("id", Long.valueOf(modelEntity.getLong("id")));

        // Compares the revised record with the snapshot. Only the names listed under
        // hasChangedProps are used.
        Map<String, List<String>> changedPropMap = DynamicPropValidateUtil.checkChangedPropMap(dataEntity,
                trialperiodFromDB);

        AttachreviseconRepository attachreviseconRepository = AttachreviseconRepository.getInstance();

        // The configuration for this entity's extend name, with the fixed id list shown, supplies
        // the core property names through the fieldtag of each entryentity row of the first entry.
        DynamicObject[] attachreviseconDyns = attachreviseconRepository
                .getAttachrevisecon(dataEntity.getDataEntityType().getExtendName(), Collections.singletonList(1010L));
        List<String> corePropNames = attachreviseconDyns[0].getDynamicObjectCollection("entryentity").stream()
                .map(dyn -> dyn.getString("fieldtag")).collect(Collectors.toList());
        List<String> hasChangedCoreProps = new ArrayList<>(10);
        // Intersects the configured core names with the changed ones. For example, configured [a,
        // regstatus] and changed [regstatus, c] give [regstatus].
        for (String corePropName : corePropNames) {
            List<String> hasChangedProps = changedPropMap.get("hasChangedProps");
            if (hasChangedProps.contains(corePropName)) {
                hasChangedCoreProps.add(corePropName);
            }
        }

        DynamicObjectCollection hisDyns = new DynamicObjectCollection();
        hisDyns.add(dataEntity);

        // Later effective versions of the same boid are loaded only when some core property
        // changed. Otherwise the batch holds the revised record alone.
        if (!hasChangedCoreProps.isEmpty()) {
            //修改操作，更新后续有效版本中变动的核心属性值
            DynamicObject[] trialperiodHisDyns = trialperiodRepository.queryEffectiveHisDataByBoIds(
                    dataEntity.getLong("boid"), dataEntity.getLong("id"));
            // Each later version is queued after the revised record, even when it received no new
            // value.
            for (DynamicObject trialperiodHisDyn : trialperiodHisDyns) {
                for (String hasChangedCoreProp : hasChangedCoreProps) {
                    //试用状态不更新后续有效版本
                    if ("regstatus".equals(hasChangedCoreProp)) {
                        continue;
                    }
                    //有效版本更新为当前版本（有效状态）
                    trialperiodHisDyn.set(hasChangedCoreProp, dataEntity.get(hasChangedCoreProp));
                }
                hisDyns.add(trialperiodHisDyn);
            }
        }

        // Same request shape as saveBatch, sent to invokeReviseVersion with all collected versions
        // and mustAllSuccess set.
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
        TrialperiodRepository trialperiodRepository = TrialperiodRepository.getInstance();
        // The employee ids are collected before the discard, because they are needed afterwards to
        // find the empentrel versions whose flag must be cleared.
        DynamicObject[] trialperiodDyns = trialperiodRepository.queryEmployeeByBoId(boIdList);
        List<Long> employeeIds = Arrays.asList(trialperiodDyns).stream().map(dyn -> dyn.getLong("employee.id"))
                .collect(Collectors.toList());
        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> dataEntityMap = new HashMap<>(16);
        // A discard request names the entity number and a new list copied from the boids. It sets
        // no mustAllSuccess flag.
        dataEntityMap.put("entityNumber", "hrpi_trialperiod");
        dataEntityMap.put("boIdList", Lists.newArrayList(boIdList));
        datas.add(dataEntityMap);
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        //调用DiscardBO方法
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeDiscardBO(paramMap);
        // The flag reset runs only after a successful discard. The success entry is unboxed
        // directly, so it must be present as a Boolean.
        if ((Boolean) result.get("success")) {
            EmpentrelRepository empentrelRepository = EmpentrelRepository.getInstance();
            // A single query covers the empentrel history versions of all collected employees, so
            // several boids are handled in one revise call.
            DynamicObject[] empentrelDyns = empentrelRepository.queryhisByEmployeeId(employeeIds);
            DynamicObjectCollection empentrelHisDyns = new DynamicObjectCollection();
            for (DynamicObject empentrelDyn : empentrelDyns) {
                //现有任职信息中是否试用期字段更新为否
                empentrelDyn.set("isprobation", "0");
                empentrelHisDyns.add(empentrelDyn);
            }
            Map<String, Object> empentrelParamMap = new HashMap<>(16);
            List<Map<String, Object>> empentrelDatas = new ArrayList<>();
            Map<String, Object> personGenericDataEmpentrelDynsMap = new HashMap<>(16);
            personGenericDataEmpentrelDynsMap.put("hisDyns", empentrelHisDyns);
            empentrelDatas.add(personGenericDataEmpentrelDynsMap);
            empentrelParamMap.put("data", empentrelDatas);
            empentrelParamMap.put("caller", "hspm");
            empentrelParamMap.put("mustAllSuccess", true);
            //调用ReviseVersion方法。
            Map<String, Object> reviseResult = AttacheHandlerService.getInstance()
                    .invokeReviseVersion(empentrelParamMap);
            // Only logged. The returned result is the discard's, whatever this revise reported.
            LOGGER.info(MessageFormat.format("invokeSaveTrialperiod-invokeReviseEmpentrel result:[{0}]", reviseResult));
        }
        return HrpiServiceOperateResult.build(result);
    }
}
