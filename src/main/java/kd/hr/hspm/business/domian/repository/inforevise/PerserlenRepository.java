/*
 * Finds the current, effecting hrpi_perserlen rows for a set of employees through a shared helper
 * behind a lazily built singleton.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

public class PerserlenRepository {

	private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_perserlen");

	private PerserlenRepository() {
	};

	public static PerserlenRepository getInstance() {
		return PerserlenRepository.Holder.INSTANCE;
	}

	private static class Holder {
		static final PerserlenRepository INSTANCE = new PerserlenRepository();

	}

	/**
	 * 按员工查询当前生效版本的数据
	 */
	public DynamicObject[] queryEffectiveHisDataByEmpoyeeIds(List<Long> employeeIds) {
		QFilter employeeFilter = new QFilter("employee", QCP.in, employeeIds);
		// The four conditions together mean current version ("1"), effecting status and initstatus
		// "2". Rows from older versions or in other statuses are excluded.
		QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
		QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
		QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");

		return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[] { employeeFilter, hisFilter, dataStatusFilter, initStatusFilter });
	}

}
