/*
 * Moves the current, active postings under a set of administrative organizations to a new company
 * and keeps two related tables in step. companyChangeSync reads the postings, drops those already
 * on the target company, and collects three id lists from the rest. It then looks up the company
 * name for the effective date and runs three updates inside one transaction. The service is a
 * lazily created singleton with no per-call state, and every outcome, failures included, is
 * reported through a map holding isSuccess and errorMsg rather than by throwing.
 */
package kd.hr.hspm.business.domian.service.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.openservicehelper.odc.AdminOrgServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.domian.service.ICompanyChangeService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

/**
 * kd.hr.hspm.business.domian.service.impl
 * 公司变动核心逻辑实现
 */
public class CompanyChangeServiceImpl implements ICompanyChangeService {

    private static final Log LOGGER = LogFactory.getLog(CompanyChangeServiceImpl.class);

    /**
     * volatile is what lets getInstance read the field outside the lock: a thread that sees a
     * non-null value is guaranteed to also see the fully constructed object.
     */
    private static volatile ICompanyChangeService INSTANCE = null;

    public static ICompanyChangeService getInstance(){
        if (INSTANCE == null) {
            synchronized (CompanyChangeServiceImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CompanyChangeServiceImpl();
                }
            }
        }
        return INSTANCE;
    }

    private CompanyChangeServiceImpl() {};

    private static final String KEY_IS_SUCCESS = "isSuccess";
    private static final String KEY_ERROR_MSG = "errorMsg";

    /**
     * Each helper is bound to one entity and shared by all calls; these are the three tables that
     * companyChangeSync reads and rewrites.
     */
    private static final HRBaseServiceHelper EMPPOSORGREL_SERVICE_HELPER = new HRBaseServiceHelper("hrpi_empposorgrel");
    private static final HRBaseServiceHelper EMPORGRELALL_SERVICE_HELPER = new HRBaseServiceHelper("hrpi_emporgrelall");
    private static final HRBaseServiceHelper CMPEMP_SERVICE_HELPER = new HRBaseServiceHelper("hrpi_cmpemp");

    @Override
    public Map<String, Object> companyChangeSync(Set<Long> orgBoIdSet, Long companyId, Date effectDate) {
        // Only postings under the given organizations with datastatus 1 and iscurrentversion 1 are
        // read below; updateEmpposorgrel then moves every stored version sharing their boids.
        LOGGER.info("CompanyChangeService.companyChangeSync start , orgBoIdSet:{}, companyId:{}, effectDate:{},", orgBoIdSet, companyId, effectDate);
        long start = System.currentTimeMillis();
        // The map starts as success and only setFail changes it, so a call that finds nothing to
        // move, as in the early return below, still reports isSuccess true.
        Map<String, Object> resultMap = successMap();
        try {
            // 查询所有要调组织下员工的任职记录
            DynamicObjectCollection empposDyColl =
                    EMPPOSORGREL_SERVICE_HELPER.queryOriginalCollection("id,boid,cmpemp.id,depemp.id,adminorg.id,company.id,isprimary",
                            new QFilter[]{
                                    new QFilter("adminorg.id", "in", orgBoIdSet),
                                    new QFilter("datastatus", "=", "1"),
                                    new QFilter("iscurrentversion", "=", "1")
                            });
            // 过滤掉本身就属于该公司的任职记录
            empposDyColl.removeIf(empposDy -> Objects.equals(empposDy.getLong("company.id"), companyId));
            // 为空则返回
            if (empposDyColl.isEmpty()) {
                LOGGER.info("CompanyChangeService.companyChangeSync not data update.");
                return resultMap;
            }

            // The three lists are filled in one pass. For example, three postings of which two
            // have isprimary 1 give three posting boids, three depemp ids and two cmpemp ids. Ids
            // may repeat when postings share a depemp or cmpemp, which the later in filters
            // absorb.
            List<Long> empposBoid = new ArrayList<>(empposDyColl.size());
            List<Long> depempBoid = new ArrayList<>(empposDyColl.size());
            List<Long> cmpempBoid = new ArrayList<>(empposDyColl.size());

            // 收集数据，后续用于统一更新
            empposDyColl.forEach(empposDy ->{
                // 任职记录BoId直接添加
                long boid = empposDy.getLong("boid");
                empposBoid.add(boid);
                // 组织任职信息
                long depempId = empposDy.getLong("depemp.id");
                depempBoid.add(depempId);
                // 如果当前是主任职记录，则收集
                String isprimary = empposDy.getString("isprimary");
                // Only primary postings feed the company-employment update, so a person whose
                // moved posting is secondary keeps the company on that record, and cmpempBoid can
                // end up empty.
                if (HRStringUtils.equals(isprimary, "1")) {
                    long cmpempId = empposDy.getLong("cmpemp.id");
                    cmpempBoid.add(cmpempId);
                }
            });
            // 获取调对应公司名称
            String companyName = adminOrgInfoQueryReturnCompanyName(companyId, effectDate);

            // All three updates share one transaction. Their exceptions are caught here, marked
            // for rollback and recorded, so they never reach the outer catch, which sees only
            // failures from the query, the filtering, the name lookup or opening the transaction.
            try (TXHandle required = TX.required()) {
                try {
                    // 更新任职记录
                    updateEmpposorgrel(empposBoid, companyId);
                    // 更新组织任职信息
                    updateEmporgrelall(depempBoid, companyName);
                    // 更新人员任职信息
                    updateCmpemp(cmpempBoid, companyId);
                } catch (Exception ex) {
                    // markRollback makes closing the handle undo whichever updates ran before the
                    // failure, so the tables are not left partly moved.
                    required.markRollback();
                    LOGGER.error(String.format("CompanyChangeService.companyChangeSync updateError! %s", ex.getMessage()), ex);
                    setFail(resultMap, ex.getMessage());
                }
            }
        } catch (Exception e) {
            LOGGER.error(String.format("CompanyChangeService.companyChangeSync error! %s", e.getMessage()), e);
            setFail(resultMap, e.getMessage());
        } finally {
            LOGGER.info("CompanyChangeService.companyChangeSync end. time is: {} ms.", System.currentTimeMillis() - start);
        }
        return resultMap;
    }


    /**
     * 查询组织信息
     * @param companyId 公司ID
     * @param effectDate 生效日期
     * @return 公司名称
     */
    private String adminOrgInfoQueryReturnCompanyName(Long companyId, Date effectDate) {
        // The query is asked about a single id, and its result is keyed by that id as a string,
        // hence the String.valueOf lookup. If no entry comes back, MapUtils.getString returns
        // null, and that null name is what updateEmporgrelall writes.
        Map<String, Map<String, Object>> companyInfoMap = AdminOrgServiceHelper.adminOrgInfoQuery(Lists.newArrayList(companyId), effectDate);
        // 根据当前生效日期获取对应的名称
        Map<String, Object> companyInfo = companyInfoMap.get(String.valueOf(companyId));
        // 获取到对应的名称
        String companyName = MapUtils.getString(companyInfo, "name");
        LOGGER.info("CompanyChangeService.companyChangeSync adminOrgInfoQuery, companyId:{}, companyName:{},", companyId, companyName);
        return companyName;
    }

    /**
     * 更新 任职记录信息
     * @param empposBoid 任职记录BoId
     * @param companyId 调组织对应公司ID
     */
    private void updateEmpposorgrel(List<Long> empposBoid, Long companyId) {
        LOGGER.info("CompanyChangeService.companyChangeSync adminOrgInfoQuery, updateEmpposorgrel empposBoid:{}", empposBoid);
        // 查询任职记录数据
        DynamicObject[] empposDyArr = EMPPOSORGREL_SERVICE_HELPER.query("id,boid,adminorg,company",
                new QFilter[]{new QFilter("boid", "in", empposBoid)});
        // 更新公司字段
        for (DynamicObject empposDy : empposDyArr) {
            empposDy.set("company", companyId);
        }
        // This query filters only on boid, so every stored version sharing a collected boid gets
        // the new company, not just the current version read earlier.
        EMPPOSORGREL_SERVICE_HELPER.update(empposDyArr);
    }

    /**
     * 更新所有的组织任职记录
     * @param depempBoid 所有组织任职记录BoId
     * @param companyName 公司名称
     */
    private void updateEmporgrelall(List<Long> depempBoid, String companyName) {
        // The filter matches on the depemp field because the list holds depemp ids taken from the
        // postings, not boids of this table; every row pointing at one of them gets the name.
        LOGGER.info("CompanyChangeService.companyChangeSync updateEmporgrelall, updateEmpposorgrel depempBoid:{}", depempBoid);
        // 查询任职记录数据
        DynamicObject[] empposAllDyArr = EMPORGRELALL_SERVICE_HELPER.query("id,boid,adminorg,company",
                new QFilter[]{new QFilter("depemp", "in", depempBoid)});
        // 更新公司字段
        for (DynamicObject empposAllDy : empposAllDyArr) {
            // 这个字段存储的是名称而不是BoId
            empposAllDy.set("company", companyName);
        }
        EMPORGRELALL_SERVICE_HELPER.update(empposAllDyArr);
    }

    /**
     * 更新人员任职信息
     * @param cmpempBoid 人员任职信息BoId
     * @param companyId 调组织对应公司ID
     */
    private void updateCmpemp(List<Long> cmpempBoid, Long companyId) {
        LOGGER.info("CompanyChangeService.companyChangeSync updateCmpemp, updateEmpposorgrel cmpempBoid:{}", cmpempBoid);
        // 此处的任职信息来自于主任职，若无则跳过后续更新
        if (CollectionUtils.isNotEmpty(cmpempBoid)) {
            // 查询人员任职信息数据
            DynamicObject[] cmpempDyArr = CMPEMP_SERVICE_HELPER.query("id,boid,company",
                    new QFilter[]{new QFilter("boid", "in", cmpempBoid)});
            // 更新公司字段
            for (DynamicObject cmpempDy : cmpempDyArr) {
                cmpempDy.set("company", companyId);
            }
            CMPEMP_SERVICE_HELPER.update(cmpempDyArr);
        }
    }

    // region 结果相关辅助方法

    private Map<String, Object> successMap() {
        Map<String, Object> resultMap = new HashMap<>(16);
        resultMap.put(KEY_IS_SUCCESS, true);
        resultMap.put(KEY_ERROR_MSG, "");
        return resultMap;
    }

    private void setFail(Map<String, Object> resultMap, String errMsg) {
        resultMap.put(KEY_IS_SUCCESS, false);
        resultMap.put(KEY_ERROR_MSG, errMsg);
    }

    // endregion

}
