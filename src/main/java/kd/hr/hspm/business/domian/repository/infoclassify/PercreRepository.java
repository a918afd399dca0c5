/*
 * Reads credential records from hspm_percre and hrpi_percre and prepares the rows for saving,
 * updating or importing them, through the shared InfoClassifyRepository; one instance from Holder.
 * The per-person lookups read the current, effecting hrpi_percre rows.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

public class PercreRepository extends InfoClassifyRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_percre");
    private static final HRBaseServiceHelper HRPI_PERCRE_SERVICE_HELPER = new HRBaseServiceHelper("hrpi_percre");

    private PercreRepository() {
        super("hspm_percre", "hrpi_percre");
    }

    public static PercreRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final PercreRepository INSTANCE = new PercreRepository();
    }

    public DynamicObject getPercre(Long percreId, String selectProperties) {
        return get(percreId, selectProperties);
    }

    public DynamicObject[] queryHrpiPercreForPerChg(List<Long> pkIdList) {
        return queryHrpiForPerChg(pkIdList);
    }

    /**
     * 人员当前生效的全部证件(完整数据)
     */
    public DynamicObject[] queryByPersonId(long personId) {
        return HRPI_PERCRE_SERVICE_HELPER.loadDynamicObjectArray(personFilters(personId));
    }

    /**
     * 人员当前生效的主要证件(完整数据)
     */
    public DynamicObject[] queryMainPercreByPersonId(long personId) {
        return HRPI_PERCRE_SERVICE_HELPER.loadDynamicObjectArray(personFilters(personId, new QFilter("ismajor", "=", Boolean.TRUE)));
    }

    /**
     * 人员有主要证件时返回其主要证件
     */
    public DynamicObject[] queryExistsByPersonId(long personId) {
        return HRPI_PERCRE_SERVICE_HELPER.query("id,person,ismajor", personFilters(personId, new QFilter("ismajor", "=", Boolean.TRUE)));
    }

    public DynamicObject[] queryByCredentialstypeAndNumber(long personId, long credentialstypeId, String number) {
        return HRPI_PERCRE_SERVICE_HELPER.query("id", personFilters(personId, new QFilter("credentialstype", "=", credentialstypeId),
                new QFilter("number", "=", number)));
    }

    public DynamicObject[] queryByCredentialstype(long personId, long credentialstypeId) {
        return HRPI_PERCRE_SERVICE_HELPER.query("id", personFilters(personId, new QFilter("credentialstype", "=", credentialstypeId)));
    }

    /**
     * 人员除该证件外当前生效的证件数量
     */
    public int queryOtherExistsByPersonIdAndPkId(long personId, Long pkId) {
        return HRPI_PERCRE_SERVICE_HELPER.count(personFilters(personId, new QFilter("id", "!=", pkId)));
    }

    public DynamicObject[] queryIsMajorByPkIdList(List<Long> pkIdList) {
        return SERVICE_HELPER.query("id,person,ismajor", new QFilter[]{new QFilter("id", "in", pkIdList)});
    }

    /**
     * 一批证件的保存数据，顺序不变：已存在的证件为修改，其余为新增
     */
    public DynamicObjectCollection getInvokeSaveOrUpdateByPercre(List<DynamicObject> dataEntities) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (DynamicObject dataEntity : dataEntities) {
            long pkId = dataEntity.getLong("id");
            dynamicObjectCollection.addAll(pkId != 0L && HRPI_PERCRE_SERVICE_HELPER.isExists(pkId)
                    ? getInvokeUpdate(pkId, dataEntity) : getInvokeSave(dataEntity));
        }
        return dynamicObjectCollection;
    }

    public DynamicObject[] getImportSaveByPercre(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }

    /**
     * 覆盖引入：每行引入数据覆盖到其证件(引入数据的主键)的库中数据上
     */
    public DynamicObject[] getImportOverrideByPercre(DynamicObject[] dataEntities) {
        DynamicObject[] overrideDys = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            overrideDys[i] = getInvokeUpdate(dataEntities[i].getLong("id"), dataEntities[i]).get(0);
        }
        return overrideDys;
    }

    private static QFilter[] personFilters(long personId, QFilter... filters) {
        QFilter personFilter = new QFilter("person", "=", personId);
        personFilter.and(QFilterUtil.getCurrentQf()).and(QFilterUtil.getDataStatusFilter());
        for (QFilter filter : filters) {
            personFilter.and(filter);
        }
        return new QFilter[]{personFilter};
    }
}
