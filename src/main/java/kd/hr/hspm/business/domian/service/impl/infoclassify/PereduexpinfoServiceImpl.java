/*
 * Maintains a person's education records (hspm_pereduexpinfo, saved as hrpi_pereduexp) with their
 * certificate links (hrpi_pereduexpcert), and keeps the highest-degree flag on exactly one record
 * per person, as PercreServiceImpl does with the major credential: a person's first record is the
 * highest degree, marking one demotes the others in the same batch, and unmarking it promotes the
 * most recently modified other record. Insert and update hand the batch to a pluggable save
 * function (the handler's save, or the event-scoped import); on success a change message goes out
 * through HpfsChgexternalrecordQueueHelper.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.domian.repository.infoclassify.PereduexpinfoRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IPereduexpinfoService;
import kd.sdk.hr.hspm.business.helper.BasedataHelper;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropUtil;

/**
 * @Description 人员教育经历 服务层实现
 */
public class PereduexpinfoServiceImpl implements IPereduexpinfoService {

    private static final Log LOGGER = LogFactory.getLog(PereduexpinfoServiceImpl.class);

    /**
     * 教育经历与证书中间表
     */
    private static final String PEREDUEXPCERT = "hrpi_pereduexpcert";

    /**
     * Boolean field marking a person's highest degree. It is read and set both on the incoming
     * entity and on the person's stored records.
     */
    private static final String ISHIGHESTDEGREE = "ishighestdegree";

    /**
     * repositoryService 持久层
     */
    private final PereduexpinfoRepository pereduexpinfoRepository = PereduexpinfoRepository.getInstance();

    @Override
    public DynamicObject getPereduexpinfo(Long pkId) {
        return pereduexpinfoRepository.getPereduexpinfo(pkId, "");
    }

    @Override
    public void getPereduexpinfoAndSetValue(Long pkId, DynamicObject result) {
        // Copies the stored record into the caller's object instead of returning it, filling that
        // object in place.
        HRDynamicObjectUtils.copy(getPereduexpinfo(pkId), result);
    }

    @Override
    public DynamicObject[] queryIshighestdegreeByPkIdList(List<Long> pkIdList) {
        return pereduexpinfoRepository.queryIshighestdegreeByPkIdList(pkIdList);
    }

    @Override
    public HrpiServiceOperateResult insertPereduexpinfo(DynamicObject dataEntity) {
        // The ordinary insert saves through the handler's invokeSaveOrUpdate.
        // saveImportPereduexpinfo calls the same overload with an event-scoped import function
        // instead.
        return insertPereduexpinfo(dataEntity, attacheHandlerService::invokeSaveOrUpdate);
    }

    private HrpiServiceOperateResult insertPereduexpinfo(DynamicObject dataEntity,
                                                         Function<Map<String, DynamicObjectCollection>, Map<String, Object>> function) {
        // This class does not extend InfoClassifyServiceImpl, so the entity keys are looked up
        // from the fixed form key on each call.
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_pereduexpinfo");
        // Read before the save, because the change message is sent per person.
        long personId = dataEntity.getLong("person.id");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // One save carries the whole batch from insertHighestdegree: demoted records first, this
        // one last. Example: a person has A marked highest and the new B is marked too, giving [A
        // with the flag off, B with it on].
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(),
                pereduexpinfoRepository.getInvokeSaveOrUpdateByPereduexp(insertHighestdegree(dataEntity)));
        // function decides how the map is written: invokeSaveOrUpdate for a normal insert, or the
        // batch-event import for an imported one.
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(function.apply(paramMap));
        if (operateResult.isSuccess()) {
            // 降级的最高学历是修改，新建的只有本条
            Long pkId = operateResult.getDataMapForIds().get(0);
            // Writing the id back lets the caller hold the saved record's key.
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertPereduexpinfo the id is %s.", pkId));
            // The message helper gets the whole paramMap and the result, not dataEntity alone, so
            // it sees every row of the batch, demoted ones included.
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertOrUpdateMsg(personId, paramMap, operateResult,
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * 人员无最高学历时本条设为最高学历；本条为最高学历时其他最高学历全部取消。本条在最后
     */
    private List<DynamicObject> insertHighestdegree(DynamicObject dataEntity) {
        List<DynamicObject> saveDyList = new ArrayList<>();
        // The new record is not stored yet, so it cannot be among the person's marked records
        // found here.
        DynamicObject[] highestDyArr = pereduexpinfoRepository.queryHighestdegreeByPersonId(dataEntity.getLong("person.id"));
        // With no marked record, this one becomes highest whatever was entered. Examples are a
        // person's first record, or one whose other records are all unmarked.
        if (highestDyArr.length == 0) {
            dataEntity.set(ISHIGHESTDEGREE, Boolean.TRUE);
        } else if (dataEntity.getBoolean(ISHIGHESTDEGREE)) {
            // Every marked record is turned off, even if several were marked, so afterwards only
            // this record carries the flag.
            Arrays.stream(highestDyArr).forEach(highestDy -> highestDy.set(ISHIGHESTDEGREE, Boolean.FALSE));
            saveDyList.addAll(Arrays.asList(highestDyArr));
        }
        saveDyList.add(dataEntity);
        return saveDyList;
    }

    @Override
    public HrpiServiceOperateResult updatePereduexpinfo(Long pkId, DynamicObject dataEntity, Map<String, Boolean> checkMap) {
        return updatePereduexpinfo(pkId, dataEntity, checkMap, attacheHandlerService::invokeSaveOrUpdate);
    }

    /**
     * checkMap 按实体标识(hrpi_pereduexp、hrpi_pereduexpcert)标记哪些数据有变更，只保存有变更的
     */
    private HrpiServiceOperateResult updatePereduexpinfo(Long pkId, DynamicObject dataEntity, Map<String, Boolean> checkMap,
                                                         Function<Map<String, DynamicObjectCollection>, Map<String, Object>> function) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_pereduexpinfo");
        long personId = dataEntity.getLong("person.id");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // checkMap gates each entity: only an entry equal to TRUE writes it, so a missing or FALSE
        // key leaves that entity out. With neither set, an empty map still goes to the save
        // function.
        if (Boolean.TRUE.equals(checkMap.get(infoClassifyEntityKeyDTO.getSourceKey()))) {
            // The id is set so the rows built from dataEntity update the stored record rather than
            // add a new one.
            dataEntity.set("id", pkId);
            paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(),
                    pereduexpinfoRepository.getInvokeSaveOrUpdateByPereduexp(updateHighestdegree(pkId, dataEntity)));
        }
        if (Boolean.TRUE.equals(checkMap.get(PEREDUEXPCERT))) {
            // Yields a row only when the record carries a certificate type; null means the link
            // table is left out.
            DynamicObject pereduexpcertDy = coverPereduexpinfoToPereduexpcert(dataEntity, pkId);
            if (pereduexpcertDy != null) {
                // Wrapped in a one-row collection because the map holds a collection per entity.
                DynamicObjectCollection pereduexpcertDys = new DynamicObjectCollection();
                pereduexpcertDys.add(pereduexpcertDy);
                paramMap.put(PEREDUEXPCERT, pereduexpcertDys);
            }
        }
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(function.apply(paramMap));
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "updatePereduexpinfo the id is %s.", pkId));
            // Reached even when paramMap is empty, as long as the save reported success.
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertOrUpdateMsg(personId, paramMap, operateResult,
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * 本条设为最高学历时其他最高学历全部取消；本条取消最高学历时，无其他记录则仍为最高学历，其他记录都不是最高学历
     * 则修改时间最近的一条设为最高学历。本条在最后
     */
    private List<DynamicObject> updateHighestdegree(Long pkId, DynamicObject dataEntity) {
        List<DynamicObject> updateDyList = new ArrayList<>();
        // Loads all of the person's records and drops this one. The Long pkId is unboxed, so ids
        // compare by value.
        List<DynamicObject> otherDyList = Arrays.stream(pereduexpinfoRepository.queryByPersonId(dataEntity.getLong("person.id")))
                .filter(dy -> pkId != dy.getLong("id")).collect(Collectors.toList());
        List<DynamicObject> highestDyList = otherDyList.stream().filter(dy -> dy.getBoolean(ISHIGHESTDEGREE))
                .collect(Collectors.toList());
        // Cases are tried in order. Marking this one clears every other mark; a lone record keeps
        // the flag; if no other record is marked, the latest-modified other takes the flag; if
        // another is already marked, nothing else changes. Example: this record A is unmarked, B
        // and C are unmarked, and C was modified after B, giving [C with the flag on, A].
        if (dataEntity.getBoolean(ISHIGHESTDEGREE)) {
            highestDyList.forEach(highestDy -> highestDy.set(ISHIGHESTDEGREE, Boolean.FALSE));
            updateDyList.addAll(highestDyList);
        } else if (otherDyList.isEmpty()) {
            // With no other record, the flag is forced back on, so a person's only record cannot
            // lose it.
            dataEntity.set(ISHIGHESTDEGREE, Boolean.TRUE);
        } else if (highestDyList.isEmpty()) {
            DynamicObject lastDy = DynamicPropUtil.getByMaxModifytime(otherDyList);
            lastDy.set(ISHIGHESTDEGREE, Boolean.TRUE);
            updateDyList.add(lastDy);
        }
        // This record always goes last, after any record whose flag changed.
        updateDyList.add(dataEntity);
        return updateDyList;
    }

    /**
     * 先删除教育经历的证书中间表数据，再删除教育经历
     */
    @Override
    public HrpiServiceOperateResult deletePereduexpinfo(List<Long> pkIdList) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_pereduexpinfo");
        // Read before anything is deleted, since the delete message is built from these rows.
        DynamicObject[] dbDyArr = pereduexpinfoRepository.queryHrpiPereduexpForPerChg(pkIdList);
        // The certificate links go first, so no link is left pointing at a deleted record.
        List<Long> pereduexpcertIdList = queryPereduexpcertId(pkIdList);
        if (!pereduexpcertIdList.isEmpty()) {
            HrpiServiceOperateResult certResult = HrpiServiceOperateResult.build(
                    attacheHandlerService.invokeDel(pereduexpcertIdList, PEREDUEXPCERT, Boolean.TRUE));
            if (!certResult.isSuccess()) {
                // If the link delete fails, its result is returned at once: no education record is
                // deleted and no message is sent.
                return certResult;
            }
        }
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "deletePereduexpinfo the id is %s.", pkIdList));
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * 引入一条：new 新增，其余按数据的id覆盖；都按批次事件引入
     */
    @Override
    public HrpiServiceOperateResult saveImportPereduexpinfo(String importtype, DynamicObject[] dataEntities, Long eventId) {
        // Both new and overwriting imports write through the batch-event import with eventId.
        Function<Map<String, DynamicObjectCollection>, Map<String, Object>> function =
                paramMap -> attacheHandlerService.invokeHisImportDataByBatchEventid(paramMap, eventId);
        // dataEntities must hold at least one element; only index 0 is read.
        DynamicObject dataEntity = dataEntities[0];
        // Any importtype other than "new" takes the update path.
        if (HRStringUtils.equals("new", importtype)) {
            return insertPereduexpinfo(dataEntity, function);
        }
        // Only the education entity is marked as changed, so an overwriting import never writes
        // the certificate link table.
        Map<String, Boolean> checkMap = Collections.singletonMap(
                InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_pereduexpinfo").getSourceKey(), Boolean.TRUE);
        // The id comes from the imported data, which picks the stored record to overwrite.
        return updatePereduexpinfo(dataEntity.getLong("id"), dataEntity, checkMap, function);
    }

    @Override
    public List<Long> queryPereduexpcertId(List<Long> pkIdList) {
        return InfoClassifyServiceImpl.ids(pereduexpinfoRepository.queryPereduexpcert(pkIdList));
    }

    @Override
    public DynamicObject[] queryPereduexpcert(Long pkId) {
        return pereduexpinfoRepository.queryPereduexpcert(Collections.singletonList(pkId));
    }

    /**
     * 键为证书类型id
     */
    @Override
    public Map<Long, DynamicObject> queryMapPereduexpcert(Long pkId) {
        // If two links share a certificate type, the merge function keeps the first one read, so
        // no duplicate-key exception is thrown.
        return Arrays.stream(queryPereduexpcert(pkId))
                .collect(Collectors.toMap(dy -> dy.getLong("certtype.id"), dy -> dy, (first, second) -> first));
    }

    @Override
    public List<Long> queryCerttype() {
        // Unlike queryAllCerttype, this filters on status "C" and returns only the ids.
        return InfoClassifyServiceImpl.ids(pereduexpinfoRepository.queryCerttype("status", "C"));
    }

    @Override
    public DynamicObject[] queryAllCerttype() {
        return pereduexpinfoRepository.queryCerttype("enable", "1");
    }

    @Override
    public DynamicObject[] queryAllCerttypeNoFilter() {
        return pereduexpinfoRepository.queryCerttype(null, null);
    }

    /**
     * 教育经历填了证书类型时，生成回写的证书中间表数据：已有该证书类型的中间表数据则在其上修改，否则新建；未填返回null
     */
    @Override
    public DynamicObject coverPereduexpinfoToPereduexpcert(DynamicObject dynamicObject, Long pkId) {
        // A missing certtype property, or an empty type with id 0, means there is nothing to link.
        if (!dynamicObject.containsProperty("certtype") || dynamicObject.getLong("certtype.id") == 0L) {
            return null;
        }
        // An existing link for this record and type is reused, so a changed record edits its link
        // instead of adding a second one.
        DynamicObject pereduexpcertDy = getPereduexpcertIdByPereduexpIdAndCerttypeId(pkId, dynamicObject.getLong("certtype.id"));
        if (pereduexpcertDy == null) {
            // Otherwise a blank link row is generated, and its key is kept below.
            pereduexpcertDy = pereduexpinfoRepository.generateEmptyPereduexpcert();
        }
        // The link's key is saved first and restored after the copy, so the row keeps its own id
        // and not the education record's.
        Object pereduexpcertId = pereduexpcertDy.getPkValue();
        HRDynamicObjectUtils.copy(dynamicObject, pereduexpcertDy);
        pereduexpcertDy.set("id", pereduexpcertId);
        // Points the link at the education record pkId.
        pereduexpcertDy.set("pereduexp", pkId);
        BasedataHelper.setInitData(pereduexpcertDy);
        return pereduexpcertDy;
    }

    @Override
    public DynamicObject getPereduexpcertIdByPereduexpIdAndCerttypeId(Long pereduexpinfoId, long certtypeId) {
        return pereduexpinfoRepository.getPereduexpcert(pereduexpinfoId, certtypeId);
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // Returns only the ids in pkIdList that exist in storage.
        return InfoClassifyServiceImpl.ids(pereduexpinfoRepository.queryByPkIdList(pkIdList));
    }

    @Override
    public int queryOtherExistsByPersonIdAndPkId(long personId, Long pkId) {
        return pereduexpinfoRepository.queryOtherExistsByPersonIdAndPkId(personId, pkId);
    }

    @Override
    public int queryExistsByPersonId(long personId) {
        return pereduexpinfoRepository.queryExistsByPersonId(personId);
    }

    @Override
    public DynamicObject[] queryEduByPersonIds(Set<Long> personIdSet) {
        return pereduexpinfoRepository.queryEduByPersonIds(personIdSet);
    }
}
