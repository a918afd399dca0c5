/*
 * Queries person-role rows in hrpi_personrolerel. The two map methods return current, effecting
 * rows keyed by employee and role, and the array methods return non-current history rows. All
 * calls share one helper behind a lazily built singleton. Every query also requires initstatus
 * "2". The history queries accept both effecting and invalided status.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

/**
 * 人员角色
 */
public class PersonRoleRelRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_personrolerel");

    private PersonRoleRelRepository() {
    }

    public static PersonRoleRelRepository getInstance() {
        return PersonRoleRelRepository.Holder.INSTANCE;
    }


    private static class Holder {
        static final PersonRoleRelRepository INSTANCE = new PersonRoleRelRepository();
    }

    /**
     * 获取人员角色dy
     */
    public Map<String, DynamicObject> getPersonRoleRelByDepEmpIdAndRoleId(List<Long> employeeIds, List<Long> roleIds) {
        QFilter employeeFilter = new QFilter("employee", QCP.in, employeeIds);
        QFilter roleFilter = new QFilter("role", QCP.in, roleIds);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        final DynamicObject[] personRoleRels = SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{employeeFilter,
                roleFilter, hisFilter, dataStatusFilter, initStatusFilter});
        // Each key joins the employee id and role id with an underscore, e.g. employee 100 and
        // role 7 give "100_7". If two rows share a key, the merge function (v1, v2) -> v2 keeps
        // the later one instead of throwing. An empty result gives an empty map.
        return Arrays.asList(personRoleRels).stream()
                .collect(Collectors.toMap(dyn -> String.join("_", dyn.getString("employee.id"), dyn.getString("role.id")),
                        dyn -> dyn, (v1, v2) -> v2));
    }

    public Map<String, DynamicObject> getPersonRoleRelByDepEmpId(List<Long> employeeIds, List<Long> depempIds) {
        QFilter employeeFilter = new QFilter("employee", QCP.in, employeeIds);
        QFilter depempFilter = new QFilter("depemp", QCP.in, depempIds);
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        final DynamicObject[] personRoleRels = SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{employeeFilter,
                depempFilter, hisFilter, dataStatusFilter, initStatusFilter});
        // The key is still employee id plus role id, not depemp. Rows under different depemp
        // values that share an employee and role collapse into one entry, and the last one is
        // kept.
        return Arrays.asList(personRoleRels).stream()
                .collect(Collectors.toMap(dyn -> String.join("_", dyn.getString("employee.id"), dyn.getString("role.id")),
                        dyn -> dyn, (v1, v2) -> v2));
    }

    /**
     * 获取人员角色历史dy
     */
    public DynamicObject[] queryEffectiveHisDataByDepEmpIdAndRoleId(Long depEmpId, Long roleId) {
        QFilter depEmpFilter = new QFilter("depemp", QCP.equals, depEmpId);
        QFilter roleFilter = new QFilter("role", QCP.equals, roleId);
        // "0" selects non-current versions only, so the live row for this depemp and role is never
        // returned.
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");

        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{depEmpFilter, roleFilter, hisFilter, dataStatusFilter,
                initStatusFilter});
    }

    /**
     * 获取人员角色历史dy
     */
    public DynamicObject[] queryHisDataByBoIdAndBsed(Long employeeId, Long roleId, Date bsed, Date bsled) {
        QFilter employeeFilter = new QFilter("employee", QCP.equals, employeeId);
        QFilter roleFilter = new QFilter("role", QCP.equals, roleId);
        // Both the start and end dates must match exactly. A history row whose period only
        // overlaps bsed–bsled is not returned.
        QFilter bsedFilter = new QFilter("bsed", "=", bsed).and(new QFilter("bsled", "=", bsled));
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");

        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{employeeFilter, roleFilter,
                hisFilter, dataStatusFilter, initStatusFilter, bsedFilter});
    }

}
