/*
 * The shared part of the non-time-line info-set repositories: reads of the hspm_<x> form entity and
 * of the hrpi_<x> source entity whose rows it shares, and the rows HrpiServiceOperateParam builds
 * for a save, an update or an import. Lookups by one id throw KDBizException when the row is
 * missing; the id-list query on the form entity just omits missing ids.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.HrpiServiceOperateParam;

public abstract class InfoClassifyRepository {

    private final HRBaseServiceHelper serviceHelper;

    protected final HRBaseServiceHelper hrpiServiceHelper;

    protected InfoClassifyRepository(String formKey, String sourceKey) {
        this.serviceHelper = new HRBaseServiceHelper(formKey);
        this.hrpiServiceHelper = new HRBaseServiceHelper(sourceKey);
    }

    protected DynamicObject get(Long pkId, String selectProperties) {
        return exists(HRStringUtils.isEmpty(selectProperties) ? serviceHelper.loadSingle(pkId)
                : serviceHelper.queryOne(selectProperties, pkId));
    }

    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        return serviceHelper.query(new QFilter[]{new QFilter("id", "in", pkIdList)});
    }

    protected DynamicObject[] queryHrpiForPerChg(List<Long> pkIdList) {
        DynamicObject[] dynamicObjects = hrpiServiceHelper.query("id,person,boid,sourcevid",
                new QFilter("id", "in", pkIdList).toArray());
        if (dynamicObjects.length == 0) {
            throw notExists();
        }
        return dynamicObjects;
    }

    protected DynamicObjectCollection getInvokeSave(DynamicObject dataEntity) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        HrpiServiceOperateParam.getInvokeSave(hrpiServiceHelper, dataEntity, dynamicObjectCollection);
        return dynamicObjectCollection;
    }

    /**
     * The stored hrpi row of pkId, overlaid with the entity; a missing row throws.
     */
    protected DynamicObjectCollection getInvokeUpdate(Long pkId, DynamicObject dataEntity) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        DynamicObject dbDy = exists(hrpiServiceHelper.loadSingle(pkId));
        HrpiServiceOperateParam.getInvokeUpdate(hrpiServiceHelper, dataEntity, dbDy, dynamicObjectCollection);
        return dynamicObjectCollection;
    }

    protected DynamicObject[] getImportSave(DynamicObject[] dataEntities) {
        DynamicObject[] importSaveDys = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            importSaveDys[i] = HrpiServiceOperateParam.getSaveDy(hrpiServiceHelper, dataEntities[i]);
        }
        return importSaveDys;
    }

    private static DynamicObject exists(DynamicObject dbDy) {
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw notExists();
        }
        return dbDy;
    }

    private static KDBizException notExists() {
        return new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0", "hr-hspm-business", new Object[0]));
    }
}
