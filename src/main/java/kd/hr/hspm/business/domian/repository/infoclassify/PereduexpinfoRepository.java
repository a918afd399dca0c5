/*
 * Reads education records (人员教育经历) from hspm_pereduexpinfo and hrpi_pereduexp, their links to
 * certificate types (hrpi_pereduexpcert) and the certificate types (hbss_certtype), and prepares
 * the hrpi rows to save; one instance from Holder. The person queries read the current, effective
 * hrpi rows.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

public class PereduexpinfoRepository extends InfoClassifyRepository {

    /**
     * The link rows between education records and certificate types; static, so built once when
     * the class loads and shared by all calls, apart from the two helpers bound in the
     * constructor.
     */
    private static final HRBaseServiceHelper PEREDUEXPCERT_SERVICE_HELPER = new HRBaseServiceHelper("hrpi_pereduexpcert");

    private static final HRBaseServiceHelper CERTTYPE_SERVICE_HELPER = new HRBaseServiceHelper("hbss_certtype");

    private PereduexpinfoRepository() {
        // Note the different keys: the form entity is hspm_pereduexpinfo but the source entity is
        // hrpi_pereduexp.
        super("hspm_pereduexpinfo", "hrpi_pereduexp");
    }

    public static PereduexpinfoRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final PereduexpinfoRepository INSTANCE = new PereduexpinfoRepository();
    }

    public DynamicObject getPereduexpinfo(Long pereduexpinfoId, String selectProperties) {
        return get(pereduexpinfoId, selectProperties);
    }

    public DynamicObject[] queryHrpiPereduexpForPerChg(List<Long> pkIdList) {
        return queryHrpiForPerChg(pkIdList);
    }

    /**
     * Reads hrpi_pereduexp by id with no current-version or data-status condition, so rows come
     * back whatever their version or status.
     */
    public DynamicObject[] queryIshighestdegreeByPkIdList(List<Long> pkIdList) {
        return hrpiServiceHelper.query("id,person,ishighestdegree", new QFilter[]{new QFilter("id", "in", pkIdList)});
    }

    /**
     * 人员当前的最高学历教育经历(完整数据，可修改后保存)
     */
    public DynamicObject[] queryHighestdegreeByPersonId(long personId) {
        return hrpiServiceHelper.loadDynamicObjectArray(personFilters(personId, new QFilter("ishighestdegree", "=", Boolean.TRUE)));
    }

    /**
     * Counts the person's current, effecting education rows; 0 means the person has none.
     */
    public int queryExistsByPersonId(long personId) {
        return hrpiServiceHelper.count(personFilters(personId));
    }

    /**
     * Applies the same three conditions as personFilters, but for many persons at once and as
     * separate array entries; rows of all the persons come back in one array, to be told apart by
     * their person field.
     */
    public DynamicObject[] queryEduByPersonIds(Collection<Long> personIds) {
        return hrpiServiceHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("person", "in", personIds),
                QFilterUtil.getCurrentQf(), QFilterUtil.getDataStatusFilter()});
    }

    /**
     * 新增或修改：已存在的数据覆盖到库中数据上，其余新建
     */
    public DynamicObjectCollection getInvokeSaveOrUpdateByPereduexp(List<DynamicObject> dataEntities) {
        return getInvokeSaveOrUpdate(dataEntities);
    }

    /**
     * Only the current-version condition is applied here; unlike the person queries, no
     * data-status filter is added.
     */
    public DynamicObject[] queryPereduexpcert(List<Long> pereduexpIds) {
        return PEREDUEXPCERT_SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("pereduexp", "in", pereduexpIds),
                QFilterUtil.getCurrentQf()});
    }

    /**
     * Matches the one current link of this education row and certificate type.
     */
    public DynamicObject getPereduexpcert(Long pereduexpId, long certtypeId) {
        return PEREDUEXPCERT_SERVICE_HELPER.loadDynamicObject(new QFilter("pereduexp", "=", pereduexpId)
                .and(new QFilter("certtype", "=", certtypeId)).and(QFilterUtil.getCurrentQf()));
    }

    /**
     * A new, unsaved hrpi_pereduexpcert object from the entity's metadata; nothing is stored until
     * a caller saves it.
     */
    public DynamicObject generateEmptyPereduexpcert() {
        return PEREDUEXPCERT_SERVICE_HELPER.generateEmptyDynamicObject();
    }

    /**
     * 证书类型；状态为空时不按状态过滤
     *
     * @param statusField 状态字段：status 数据状态(C 已审核)，enable 使用状态(1 可用)
     */
    public DynamicObject[] queryCerttype(String statusField, String status) {
        QFilter filter = new QFilter("isdeleted", "=", Boolean.FALSE);
        // Only a null statusField skips the status condition; a non-null field with an empty
        // status still adds statusField = status. Example: queryCerttype("enable", "1") returns
        // the undeleted types with enable 1, and queryCerttype(null, null) every undeleted type.
        if (statusField != null) {
            filter.and(new QFilter(statusField, "=", status));
        }
        return CERTTYPE_SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{filter});
    }
}
