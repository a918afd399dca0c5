/*
 * The shared part of the non-time-line info-set repositories: reads of the hspm_<x> form entity and
 * of the hrpi_<x> source entity whose rows it shares, and the rows HrpiServiceOperateParam builds
 * for a save, an update or an import. Lookups by one id throw KDBizException when the row is
 * missing; the id-list query on the form entity just omits missing ids. The per-person queries read
 * the person's current, effecting hrpi rows.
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
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

public abstract class InfoClassifyRepository {

    protected final HRBaseServiceHelper serviceHelper;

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

    /**
     * The rows to save, in order: an entity whose id has a stored hrpi row is laid over that row,
     * any other is new.
     */
    protected DynamicObjectCollection getInvokeSaveOrUpdate(List<DynamicObject> dataEntities) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (DynamicObject dataEntity : dataEntities) {
            DynamicObject dbDy = hrpiServiceHelper.loadSingle(dataEntity.getLong("id"));
            if (dbDy == null) {
                HrpiServiceOperateParam.getInvokeSave(hrpiServiceHelper, dataEntity, dynamicObjectCollection);
            } else {
                HrpiServiceOperateParam.getInvokeUpdate(hrpiServiceHelper, dataEntity, dbDy, dynamicObjectCollection);
            }
        }
        return dynamicObjectCollection;
    }

    protected DynamicObject[] getImportSave(DynamicObject[] dataEntities) {
        DynamicObject[] importSaveDys = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            importSaveDys[i] = HrpiServiceOperateParam.getSaveDy(hrpiServiceHelper, dataEntities[i]);
        }
        return importSaveDys;
    }

    /**
     * 人员当前生效的全部数据(完整数据)
     */
    public DynamicObject[] queryByPersonId(long personId) {
        return hrpiServiceHelper.loadDynamicObjectArray(personFilters(personId));
    }

    /**
     * 人员除该数据外当前生效的数据数量
     */
    public int queryOtherExistsByPersonIdAndPkId(long personId, Long pkId) {
        return hrpiServiceHelper.count(personFilters(personId, new QFilter("id", "!=", pkId)));
    }

    /**
     * The person's current, effecting rows, narrowed by the further filters.
     */
    protected static QFilter[] personFilters(long personId, QFilter... filters) {
        QFilter personFilter = new QFilter("person", "=", personId);
        personFilter.and(QFilterUtil.getCurrentQf()).and(QFilterUtil.getDataStatusFilter());
        for (QFilter filter : filters) {
            personFilter.and(filter);
        }
        return new QFilter[]{personFilter};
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
