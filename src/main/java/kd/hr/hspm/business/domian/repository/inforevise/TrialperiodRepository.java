/*
 * Reads trial period rows from hrpi_trialperiod through a shared helper behind a lazily built
 * singleton. The queries look up rows by id, by business object or by employee. getTrialperiod
 * loads a single row and turns a missing row into a business exception. The other queries return
 * arrays, which may be empty. Current-version lookups match iscurrentversion "1", effecting status
 * and initstatus "2".
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class TrialperiodRepository {
	
	private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_trialperiod");
	
	private TrialperiodRepository() {
    }

    public static TrialperiodRepository getInstance() {
        return TrialperiodRepository.Holder.INSTANCE;
    }


    private static class Holder {
        static final TrialperiodRepository INSTANCE = new TrialperiodRepository();
    }
    
    public DynamicObject getTrialperiod(Long trialperiodId, String selectProperties) {
        // An empty selectProperties loads the full object by id. A non-empty one, such as
        // "id,employee", queries only those properties.
        DynamicObject dbDy = HRStringUtils.isEmpty(selectProperties) ? SERVICE_HELPER.loadSingle(trialperiodId)
                : SERVICE_HELPER.queryOne(selectProperties, trialperiodId);
        // A missing row raises a KDBizException with a localized "not found or deleted" message,
        // so this method never returns null.
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0",
                    "hr-hspm-business", new Object[0]));
        } else {
            return dbDy;
        }
    }
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }
    
    /**
     * Returns the non-current versions of one business object, leaving out the row fid. Both
     * effecting and invalided rows are accepted.
     */
    public DynamicObject[] queryEffectiveHisDataByBoIds(Long boId, Long fid) {
		QFilter boidFilter = new QFilter("boid", QCP.equals, boId);
		QFilter fidFilter = new QFilter("id", QCP.not_equals, fid);
		QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
		QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(),EnumHisDataVersionStatus.INVALIDED.getStatus()));
		QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
		return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[] { boidFilter, fidFilter, hisFilter, dataStatusFilter,
				initStatusFilter });
	}

    /**
     * 获取试用期数据
     */
    public DynamicObject[] queryByEmployeeId(Long employeeId) {
        // Selects the employee's current, effecting trial period rows. The result is an array
        // because the filters do not limit it to one row.
        QFilter idFilter = new QFilter("employee", QCP.equals, employeeId);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{idFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }
	public DynamicObject[] queryEmployeeByBoId(List<Long> boids) {
		QFilter idFilter = new QFilter("boid", QCP.in, boids);
		QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
		QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
		QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
		// Returns only id, boid and employee, which is enough to map each business object to its
		// employee.
		return SERVICE_HELPER.query("id,boid,employee", new QFilter[] { idFilter, hisFilter, dataStatusFilter, initStatusFilter });
		
	}
	
}
