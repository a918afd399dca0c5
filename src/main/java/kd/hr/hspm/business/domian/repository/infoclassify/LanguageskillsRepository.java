/*
 * Reads languageskills records from hspm_languageskills and hrpi_languageskills and prepares the rows for saving, updating or
 * importing them, through the shared InfoClassifyRepository; one instance from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Each public method here delegates unchanged to the InfoClassifyRepository method of the same
 * purpose, so any change in behaviour belongs in that shared class.
 */
public class LanguageskillsRepository extends InfoClassifyRepository {

    /**
     * Reads by id use hspm_languageskills, while the per-change query and every save, update and
     * import row use hrpi_languageskills.
     */
    private LanguageskillsRepository() {
        super("hspm_languageskills", "hrpi_languageskills");
    }

    public static LanguageskillsRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once, so every caller shares one repository without locking.
     */
    private static class Holder {
        static final LanguageskillsRepository INSTANCE = new LanguageskillsRepository();
    }

    public DynamicObject getLanguageskills(Long languageskillsId, String selectProperties) {
        return get(languageskillsId, selectProperties);
    }

    /**
     * It throws only when none of the ids is found; ids missing among found rows are just left
     * out.
     */
    public DynamicObject[] queryHrpiLanguageskillsForPerChg(List<Long> pkIdList) {
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByLanguageskills(DynamicObject dataEntity) {
        return getInvokeSave(dataEntity);
    }

    public DynamicObjectCollection getInvokeUpdateByLanguageskills(Long pkId, DynamicObject dataEntity) {
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByLanguageskills(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }
}
