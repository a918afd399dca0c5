/*
 * The person-file (hspm_ermanfile) service over the file repositories: the current files of
 * persons as field maps, each file's superiors (through EmpSupRelRepository, by the file's depemp)
 * and department heads (through the person app's charge service, by the file's affiliated org),
 * the files of employment relations (by depemp), and a change of history versions submitted to the
 * person app's version revise. A lazily created singleton with no per-call state.
 */
package kd.hr.hspm.business.domian.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hspm.business.domian.repository.infoclassify.EmpSupRelRepository;
import kd.hr.hspm.business.domian.repository.inforevise.ErmanfileRepository;
import kd.hr.hspm.business.domian.service.IErmanFileService;
import kd.sdk.hr.hspm.business.helper.BasedataHelper;
import kd.sdk.hr.hspm.business.repository.ErmanFileRepository;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;

/**
 * 人员档案 服务层实现
 */
public class ErmanFileServiceImpl implements IErmanFileService {

    /**
     * Written to only by hisVersionChange, which logs the revise result.
     */
    private static final Log LOGGER = LogFactory.getLog(ErmanFileServiceImpl.class);

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object, as double-checked locking requires under the Java memory model.
     */
    private static volatile IErmanFileService INSTANCE = null;

    /**
     * 上级信息字段
     */
    private static final String SUPERIOR_PROPS = "id,superior,superior.name,reporttype,startdate,enddate,businessstatus";

    public static IErmanFileService getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (INSTANCE == null) {
            synchronized (ErmanFileServiceImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ErmanFileServiceImpl();
                }
            }
        }
        return INSTANCE;
    }

    private ErmanFileServiceImpl() {
    }

    /**
     * 人员当前生效的档案，每个档案一个字段值映射(基础数据为其id)
     */
    @Override
    public List<Map<String, Object>> listErmanFileInfos(List<Long> personIds) {
        // The capacity is only a hint: a person with several current files adds several maps and a
        // person with none adds nothing, so the result can be longer or shorter than personIds.
        List<Map<String, Object>> result = new ArrayList<>(personIds.size());
        for (Long personId : personIds) {
            for (DynamicObject ermanFileDy : ErmanFileRepository.getErmanFile(personId)) {
                List<String> props = new ArrayList<>();
                // Property names are read from each file's own entity type, so every map holds all
                // properties of that type, in the type's order.
                for (IDataEntityProperty property : ermanFileDy.getDataEntityType().getProperties()) {
                    props.add(property.getName());
                }
                result.add(toMap(ermanFileDy, props));
            }
        }
        return result;
    }

    /**
     * 每个档案：id，superiorinfo 任职经历的上级，chargeinfo 所属行政组织当前的负责人
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> listErmanFileRelationInfos(List<Long> ermanIds) {
        DynamicObject[] ermanFileDys = ErmanfileRepository.getInstance().listErManFilesByPkId(ermanIds);
        // distinct so each organisation is sent once to the charge service, even when many files
        // share it.
        List<Long> orgIds = Arrays.stream(ermanFileDys).map(dy -> dy.getLong("affiliateadminorg")).distinct()
                .collect(Collectors.toList());
        // One remote call for all organisations, with the current moment as the date; its result
        // is keyed by organisation id.
        Map<Long, List<Map<String, Object>>> chargeMap = (Map<Long, List<Map<String, Object>>>) HRMServiceHelper.invokeHRMPService(
                "hrpi", "IHRPIChargeService", "queryPastChargeByOrgId", new Object[]{orgIds, new Date()});
        List<String> superiorProps = Arrays.asList(SUPERIOR_PROPS.split(","));
        List<Map<String, Object>> result = new ArrayList<>(ermanFileDys.length);
        for (DynamicObject ermanFileDy : ermanFileDys) {
            // One superior query per file, keyed by the file's depemp; each row becomes a map
            // keyed by the SUPERIOR_PROPS fields.
            List<Map<String, Object>> superiorInfos = Arrays.stream(
                    EmpSupRelRepository.queryEffectReportDys(ermanFileDy.getLong("depemp"), null, SUPERIOR_PROPS))
                    .map(dy -> toMap(dy, superiorProps)).collect(Collectors.toList());
            Map<String, Object> relationInfo = new HashMap<>(4);
            relationInfo.put("id", ermanFileDy.getLong("id"));
            relationInfo.put("superiorinfo", superiorInfos);
            // An organisation with no entry in chargeMap gets an empty list, so chargeinfo is
            // never absent.
            relationInfo.put("chargeinfo", chargeMap.getOrDefault(ermanFileDy.getLong("affiliateadminorg"), new ArrayList<>()));
            result.add(relationInfo);
        }
        return result;
    }

    /**
     * 任职关系(depemp)当前生效的档案
     */
    @Override
    public DynamicObject[] getErmanFileIdByEmporgRel(List<Map<String, Object>> emporgRels) {
        // Returns the file objects themselves, not bare ids, despite the method name.
        return ErmanfileRepository.getInstance().queryCurrentVersionDataByDepempIds(depempIds(emporgRels));
    }

    /**
     * 任职关系(depemp)当前生效的档案及其生效或失效的历史版本
     */
    @Override
    public DynamicObject[] getAllErmanFileIdByEmporgRel(List<Map<String, Object>> emporgRels) {
        List<Long> depempIds = depempIds(emporgRels);
        // First all current versions in one query over every depemp, then per depemp its history
        // rows appended, in the order of emporgRels; a depemp listed twice gets its history
        // appended twice.
        List<DynamicObject> ermanFileDys = new ArrayList<>(Arrays.asList(
                ErmanfileRepository.getInstance().queryCurrentVersionDataByDepempIds(depempIds)));
        depempIds.forEach(depempId -> ermanFileDys.addAll(Arrays.asList(
                ErmanfileRepository.getInstance().queryEffectiveHisDataByDepempId(depempId))));
        return ermanFileDys.toArray(new DynamicObject[0]);
    }

    private static List<Long> depempIds(List<Map<String, Object>> emporgRels) {
        // MapUtils.getLong converts a Number or numeric String and gives null when the key is
        // absent or not convertible, so a relation without depemp yields a null entry.
        return emporgRels.stream().map(rel -> MapUtils.getLong(rel, "depemp")).collect(Collectors.toList());
    }

    /**
     * 修订档案的历史版本：档案id -> 字段及新值
     */
    @Override
    public Map<String, Object> hisVersionChange(Map<Long, Map<String, Object>> params) {
        DynamicObjectCollection hisDyns = new DynamicObjectCollection();
        // Only files that are loaded are revised; an id in params with no file is skipped without
        // an error.
        for (DynamicObject ermanFileDy : ErmanfileRepository.getInstance().listErManFilesByPkId(new ArrayList<>(params.keySet()))) {
            // Each entry of the file's map is written with set, e.g. {1001 -> {name: x}} sets name
            // to x on file 1001.
            params.get(ermanFileDy.getLong("id")).forEach(ermanFileDy::set);
            BasedataHelper.setInitData(ermanFileDy);
            hisDyns.add(ermanFileDy);
        }
        Map<String, Object> data = new HashMap<>(1);
        data.put("hisDyns", hisDyns);
        Map<String, Object> paramMap = new HashMap<>(4);
        // The whole batch goes as one data entry whose hisDyns holds every changed file, and
        // mustAllSuccess asks the revise to succeed for all of them.
        paramMap.put("data", Collections.singletonList(data));
        paramMap.put("caller", "hspm");
        paramMap.put("mustAllSuccess", Boolean.TRUE);
        Map<String, Object> result = AttacheHandlerService.getInstance().invokeReviseVersion(paramMap);
        LOGGER.info("hisVersionChange result: " + result);
        return result;
    }

    /**
     * 字段值映射：基础数据为其id，多语言文本为当前语言的文本
     */
    private static Map<String, Object> toMap(DynamicObject dynamicObject, List<String> props) {
        // LinkedHashMap keeps the keys in the order of props.
        Map<String, Object> values = new LinkedHashMap<>();
        for (String prop : props) {
            Object value = dynamicObject.get(prop);
            // A basedata value becomes its primary key (a referenced object with pk 42 gives 42),
            // localised text becomes the current language's string, and any other value is kept as
            // is.
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            } else if (value instanceof ILocaleString) {
                value = ((ILocaleString) value).getLocaleValue();
            }
            values.put(prop, value);
        }
        return values;
    }
}
