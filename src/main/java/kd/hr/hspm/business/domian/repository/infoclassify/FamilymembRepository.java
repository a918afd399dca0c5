/*
 * Reads familymemb records from hspm_familymemb and hrpi_familymemb through a single instance from
 * Holder. It also prepares the data HrpiServiceOperateParam uses to save, update or import hrpi
 * records. Lookups by one id throw KDBizException when the row is missing; the id-list query just
 * omits missing ids. Updating requires each stored hrpi record to exist, because getHrpiFamilymemb
 * is called first.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.HrpiServiceOperateParam;

public class FamilymembRepository {
    /**
     * Unlike the sibling repositories, these helpers are instance fields, created once with the
     * Holder instance, so they are reached only through getInstance.
     */
    private final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_familymemb");
    private final HRBaseServiceHelper HRPI_FAMILYMEMB_SERVICE_HELPER = new HRBaseServiceHelper("hrpi_familymemb");

    private FamilymembRepository() {
    }

    public static FamilymembRepository getInstance() {
        return Holder.INSTANCE;
    }

    //code优化：初始化类时不会创建对象，只有当明确调用该类的getInstance()时仅此时创建并实例化INSTANCE，保证唯一且线程安全，且不需要加锁
    private static class Holder {
        static final FamilymembRepository INSTANCE = new FamilymembRepository();
    }

    public DynamicObject getFamilymemb(Long familymembId, String selectProperties) {
        DynamicObject dbDy;
        // Null or empty selectProperties means a full loadSingle; any other value reads just those
        // fields.
        if (HRStringUtils.isEmpty(selectProperties)) {
            dbDy = SERVICE_HELPER.loadSingle(familymembId);
        } else {
            dbDy = SERVICE_HELPER.queryOne(selectProperties, familymembId);
        }
        // A missing record becomes KDBizException, so this method never returns null.
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0", "hr-hspm-business", new Object[0]));
        } else {
            return dbDy;
        }
    }

    /**
     * Ids with no matching row are left out, and no error is raised.
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        return SERVICE_HELPER.query(new QFilter[]{new QFilter("id", "in", pkIdList)});
    }

    public DynamicObject getHrpiFamilymemb(Long familymembId) {
        return getHrpiFamilymemb(familymembId, "");
    }

    public DynamicObject getHrpiFamilymemb(Long familymembId, String selectProperties) {
        DynamicObject dbDy;
        if (HRStringUtils.isEmpty(selectProperties)) {
            dbDy = HRPI_FAMILYMEMB_SERVICE_HELPER.loadSingle(familymembId);
        } else {
            dbDy = HRPI_FAMILYMEMB_SERVICE_HELPER.queryOne(selectProperties, familymembId);
        }
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0", "hr-hspm-business", new Object[0]));
        } else {
            return dbDy;
        }
    }

    public DynamicObject[] queryHrpiFamilymembForPerChg(List<Long> pkIdList) {
        QFilter idFilter = new QFilter("id", "in", pkIdList);
        DynamicObject[] dynamicObjects = HRPI_FAMILYMEMB_SERVICE_HELPER
                .query("id,person,boid,sourcevid", idFilter.toArray());
        // Throws only when no id matched; with ids [1, 2] where only 1 exists, the single row for
        // 1 is returned.
        if (HRObjectUtils.isEmpty(dynamicObjects) || dynamicObjects.length == 0) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0", "hr-hspm-business", new Object[0]));
        }
        return dynamicObjects;
    }

    public DynamicObjectCollection getInvokeSaveByFamilymemb(DynamicObject dataEntity) {
        return getInvokeSaveByFamilymemb(new DynamicObject[]{dataEntity});
    }

    /**
     * Every getInvokeSave call receives the same collection, which is then returned, so the output
     * for all input entities is combined.
     */
    public DynamicObjectCollection getInvokeSaveByFamilymemb(DynamicObject[] dataEntities) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (DynamicObject dataEntity : dataEntities) {
            HrpiServiceOperateParam.getInvokeSave(HRPI_FAMILYMEMB_SERVICE_HELPER, dataEntity,
                    dynamicObjectCollection);
        }
        return dynamicObjectCollection;
    }

    /**
     * Wraps the single id and entity in a map so both update overloads share one path.
     */
    public DynamicObjectCollection getInvokeUpdateByFamilymemb(Long pkId, DynamicObject dataEntity) {
        Map<Long, DynamicObject> dataEntityMap = new HashMap<>(16);
        dataEntityMap.put(pkId, dataEntity);
        return getInvokeUpdateByFamilymemb(dataEntityMap);
    }

    /**
     * Each key's stored hrpi record is reloaded before getInvokeUpdate receives it with the new
     * entity. A key without a record throws and aborts the whole batch, and the map is iterated in
     * HashMap order.
     */
    public DynamicObjectCollection getInvokeUpdateByFamilymemb(Map<Long, DynamicObject> dataEntityMap) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (Map.Entry<Long, DynamicObject> entry : dataEntityMap.entrySet()) {
            Long pkId = entry.getKey();
            DynamicObject dataEntity = entry.getValue();
            DynamicObject dbDy = getHrpiFamilymemb(pkId);
            HrpiServiceOperateParam.getInvokeUpdate(HRPI_FAMILYMEMB_SERVICE_HELPER, dataEntity, dbDy, dynamicObjectCollection);
        }
        return dynamicObjectCollection;
    }

    /**
     * The output array matches the input length, with entry i built by getSaveDy from input i; an
     * empty input gives an empty array.
     */
    public DynamicObject[] getImportSaveByFamilymemb(DynamicObject[] dataEntities) {
        DynamicObject[] importSaveDys = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            importSaveDys[i] = HrpiServiceOperateParam.getSaveDy(HRPI_FAMILYMEMB_SERVICE_HELPER, dataEntities[i]);
        }
        return importSaveDys;
    }
}
