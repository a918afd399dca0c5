/*
 * Reads perhobby records from hspm_perhobby and hrpi_perhobby and prepares the rows for saving, updating or
 * importing them, through the shared InfoClassifyRepository; one instance from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class PerhobbyRepository extends InfoClassifyRepository {

    private PerhobbyRepository() {
        // Reads by id use hspm_perhobby; the change query and every save, update or import row use
        // hrpi_perhobby.
        super("hspm_perhobby", "hrpi_perhobby");
    }

    public static PerhobbyRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final PerhobbyRepository INSTANCE = new PerhobbyRepository();
    }

    public DynamicObject getPerhobby(Long perhobbyId, String selectProperties) {
        // An empty selectProperties loads the full row; a missing id throws KDBizException.
        return get(perhobbyId, selectProperties);
    }

    public DynamicObject[] queryHrpiPerhobbyForPerChg(List<Long> pkIdList) {
        // Throws only when no id at all is found; partly missing id lists return just the rows
        // that exist.
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByPerhobby(DynamicObject dataEntity) {
        return getInvokeSave(dataEntity);
    }

    public DynamicObjectCollection getInvokeUpdateByPerhobby(Long pkId, DynamicObject dataEntity) {
        // Loads the stored hrpi_perhobby row of pkId first and throws if it is missing, then
        // overlays dataEntity.
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByPerhobby(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }
}
