/*
 * Reads fertilityinfo records from hspm_fertilityinfo and hrpi_fertilityinfo and prepares the rows for saving, updating or
 * importing them, through the shared InfoClassifyRepository; one instance from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Binds the shared InfoClassifyRepository logic to hspm_fertilityinfo and hrpi_fertilityinfo.
 * Every public method passes its arguments unchanged to the inherited method and returns that
 * result.
 */
public class FertilityinfoRepository extends InfoClassifyRepository {

    private FertilityinfoRepository() {
        super("hspm_fertilityinfo", "hrpi_fertilityinfo");
    }

    public static FertilityinfoRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Lazy holder: INSTANCE is created once, the first time getInstance touches Holder, and class
     * initialization makes that single creation safe across threads.
     */
    private static class Holder {
        static final FertilityinfoRepository INSTANCE = new FertilityinfoRepository();
    }

    public DynamicObject getFertilityinfo(Long fertilityinfoId, String selectProperties) {
        return get(fertilityinfoId, selectProperties);
    }

    public DynamicObject[] queryHrpiFertilityinfoForPerChg(List<Long> pkIdList) {
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByFertilityinfo(DynamicObject dataEntity) {
        return getInvokeSave(dataEntity);
    }

    /**
     * pkId names the row to update, and dataEntity carries the new values.
     */
    public DynamicObjectCollection getInvokeUpdateByFertilityinfo(Long pkId, DynamicObject dataEntity) {
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByFertilityinfo(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }
}
