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

public class PercreRepository extends InfoClassifyRepository {

    /**
     * Form reads use hspm_percre; the per-person queries and saved rows use hrpi_percre.
     */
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
     * 人员当前生效的主要证件(完整数据)
     */
    public DynamicObject[] queryMainPercreByPersonId(long personId) {
        // ismajor = true is and-ed onto the person, current-version and data-status conditions;
        // loadDynamicObjectArray returns full objects with every field, unlike
        // queryExistsByPersonId.
        return hrpiServiceHelper.loadDynamicObjectArray(personFilters(personId, new QFilter("ismajor", "=", Boolean.TRUE)));
    }

    /**
     * 人员有主要证件时返回其主要证件
     */
    public DynamicObject[] queryExistsByPersonId(long personId) {
        // Same condition as queryMainPercreByPersonId, but only id, person and ismajor are read.
        return hrpiServiceHelper.query("id,person,ismajor", personFilters(personId, new QFilter("ismajor", "=", Boolean.TRUE)));
    }

    /**
     * Returns the ids of the person's current rows with this credential type and number; an empty
     * result means the person has no such credential on record.
     */
    public DynamicObject[] queryByCredentialstypeAndNumber(long personId, long credentialstypeId, String number) {
        return hrpiServiceHelper.query("id", personFilters(personId, new QFilter("credentialstype", "=", credentialstypeId),
                new QFilter("number", "=", number)));
    }

    public DynamicObject[] queryByCredentialstype(long personId, long credentialstypeId) {
        return hrpiServiceHelper.query("id", personFilters(personId, new QFilter("credentialstype", "=", credentialstypeId)));
    }

    /**
     * Reads the hspm_percre form entity, not hrpi_percre, with no person, current-version or
     * status condition; ids with no row are left out without an error.
     */
    public DynamicObject[] queryIsMajorByPkIdList(List<Long> pkIdList) {
        return serviceHelper.query("id,person,ismajor", new QFilter[]{new QFilter("id", "in", pkIdList)});
    }

    /**
     * 一批证件的保存数据，顺序不变：已存在的证件为修改，其余为新增
     */
    public DynamicObjectCollection getInvokeSaveOrUpdateByPercre(List<DynamicObject> dataEntities) {
        // Each entity costs one hrpi_percre load by its id to choose between the update and the
        // new-row path.
        return getInvokeSaveOrUpdate(dataEntities);
    }

    public DynamicObject[] getImportSaveByPercre(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }

    /**
     * 覆盖引入：每行引入数据覆盖到其证件(引入数据的主键)的库中数据上
     */
    public DynamicObject[] getImportOverrideByPercre(DynamicObject[] dataEntities) {
        // Each output sits at the index of its input.
        DynamicObject[] overrideDys = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            // getInvokeUpdate throws KDBizException when the entity's own id has no stored row, so
            // one unknown id stops the whole batch; only the first row it builds is kept.
            overrideDys[i] = getInvokeUpdate(dataEntities[i].getLong("id"), dataEntities[i]).get(0);
        }
        return overrideDys;
    }
}
