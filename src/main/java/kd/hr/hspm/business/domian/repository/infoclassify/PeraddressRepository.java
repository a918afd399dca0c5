/*
 * Reads peraddress records (人员通讯地址) from hspm_peraddress and hrpi_peraddress and prepares the rows
 * for saving, updating or importing them, through the shared InfoClassifyRepository; one instance
 * from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class PeraddressRepository extends InfoClassifyRepository {

    /**
     * The first key feeds the form-entity reads by id; the second feeds the change query and every
     * row built for save, update or import.
     */
    private PeraddressRepository() {
        super("hspm_peraddress", "hrpi_peraddress");
    }

    public static PeraddressRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final PeraddressRepository INSTANCE = new PeraddressRepository();
    }

    /**
     * A null or empty selectProperties loads the full row, otherwise only those fields; a missing
     * id throws KDBizException instead of returning null.
     */
    public DynamicObject getPeraddress(Long peraddressId, String selectProperties) {
        return get(peraddressId, selectProperties);
    }

    public DynamicObject[] queryHrpiPeraddressForPerChg(List<Long> pkIdList) {
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByPeraddress(DynamicObject dataEntity) {
        return getInvokeSave(dataEntity);
    }

    /**
     * The stored hrpi_peraddress row must exist: a missing pkId throws before any row is built.
     */
    public DynamicObjectCollection getInvokeUpdateByPeraddress(Long pkId, DynamicObject dataEntity) {
        return getInvokeUpdate(pkId, dataEntity);
    }

    /**
     * The result has one row per input, at the same index.
     */
    public DynamicObject[] getImportSaveByPeraddress(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }
}
