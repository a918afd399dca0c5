/*
 * Reads labor relation rows from the hrpi_laborrelrecord entity through one shared
 * HRBaseServiceHelper, reached through a lazily built singleton. Each query passes an array of
 * QFilter conditions to the helper, and every condition must hold for a row to be returned. The
 * current-version queries match iscurrentversion "1" and initstatus "2". The history query matches
 * iscurrentversion "0" and accepts both effecting and invalided rows.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

public class LaborRelRecordRepository {
	private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_laborrelrecord");

	private LaborRelRecordRepository() {
	};

	public static LaborRelRecordRepository getInstance() {
		// The instance is created when Holder is first touched, on the first call here, and JVM
		// class initialization ensures only one is built.
		return LaborRelRecordRepository.Holder.INSTANCE;
	}

	private static class Holder {
		static final LaborRelRecordRepository INSTANCE = new LaborRelRecordRepository();
	}

	/**
	 * 获取劳动关系Dy
	 */
	public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
		return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[] { new QFilter("id", QCP.in, pkIdList) });
	}

	/**
	 * Returns the older versions of one business object (boid) and leaves out the row whose id is
	 * fid. A caller can pass the version it already holds and get only its siblings.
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
	 * 获取劳动关系Dy
	 */
	public DynamicObject[] queryIsJobByEmployeeIdList(List<Long> employeeIdList) {
		QFilter employeeIdFilter = new QFilter("employee", QCP.in, employeeIdList);
		QFilter curFilter = new QFilter("iscurrentversion", QCP.equals, "1");
		List<String> statusList = Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(),
				EnumHisDataVersionStatus.INVALIDED.getStatus());
		QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, statusList);
		QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
		// Returns only the listed columns rather than full loaded objects, so callers may read
		// just id, boid, startdate, enddate, employee and jobvid.
		return SERVICE_HELPER.query("id, boid,  startdate, enddate, employee, jobvid", new QFilter[] { employeeIdFilter, curFilter, dataStatusFilter, initStatusFilter });
	}

	/**
	 * Accepts only the effecting status. The employee query above also accepts invalided rows.
	 */
	public DynamicObject[] queryEmployeeByBoId(List<Long> boids) {
		QFilter idFilter = new QFilter("boid", QCP.in, boids);
		QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
		QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
		QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
		return SERVICE_HELPER.query("id,boid,employee",
				new QFilter[] { idFilter, hisFilter, dataStatusFilter, initStatusFilter });

	}
}
