/*
 * Static queries over hrpi_empsuprel. Both list methods keep only rows with iscurrentversion "1",
 * initstatus "2" and datastatus "1", then add their own conditions. Each list method also chooses
 * between loading full objects and reading a field list.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class EmpSupRelRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_empsuprel");

    private EmpSupRelRepository() {
    }

    public static EmpSupRelRepository getInstance() {
        return EmpSupRelRepository.Holder.INSTANCE;
    }

    //code优化：初始化类时不会创建对象，只有当明确调用该类的getInstance()时仅此时创建并实例化INSTANCE，保证唯一且线程安全，且不需要加锁
    private static class Holder {
        static final EmpSupRelRepository INSTANCE = new EmpSupRelRepository();
    }

    /**
     * 使用服务助手使用动态实体按ID查询，返回信息数据实体
     */
    public static DynamicObject queryByPkId(long pkId, String props) {
        // Returns only the props fields of the one row whose id equals pkId; props goes to the
        // query unchanged.
        return SERVICE_HELPER.queryOne(props, new QFilter[]{new QFilter("id", "=", pkId)});
    }

    /**
     * 释义: 获取有效的隶属信息数据
     */
    public static DynamicObject[] queryEffectDys(List<Long> origDepId, Long reportType, String filterField,
                                                 String cpStr, QFilter dFilter, String loadAll) {
        HRBaseServiceHelper supHelper = new HRBaseServiceHelper("hrpi_empsuprel");
        // The main filter depends on filterField. For "depemp", only the first id in origDepId is
        // compared using cpStr, so [100, 200] with "=" gives depemp = 100 and 200 is ignored. For
        // "superior", the whole list is compared and dFilter is attached with and.
        QFilter depFilter = null;
        if ("depemp".equals(filterField)) {
            depFilter = new QFilter(filterField, cpStr, origDepId.get(0));
        } else if ("superior".equals(filterField)) {
            depFilter = new QFilter(filterField, cpStr, origDepId);
            depFilter.and(dFilter);
        }
        // Any other filterField leaves depFilter unset, so the method returns null rather than an
        // empty array, and callers must check for it.
        if (depFilter == null) {
            return null;
        }
        QFilter reportTypeFilter = new QFilter("reporttype", "=", reportType);

        QFilter statusFilter = new QFilter("businessstatus", "=", "1");
        QFilter curFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter initFilter = new QFilter("initstatus", "=", "2");
        QFilter dataFilter = new QFilter("datastatus", "=", "1");

        // Only loadAll "1" loads complete objects; any other value, null included, reads the fixed
        // field list below.
        if ("1".equals(loadAll)) {
            return supHelper.loadDynamicObjectArray(new QFilter[]{depFilter, reportTypeFilter, statusFilter, curFilter, initFilter, dataFilter});
        }
        return supHelper.query("description,startdate,enddate,sysenddate,superior,reporttype,businessstatus,boid,bsed,bsled,datastatus,iscurrentversion,superiordepemp",
                new QFilter[]{depFilter, reportTypeFilter, statusFilter, curFilter, initFilter, dataFilter});
    }

    public static DynamicObject[] queryEffectReportDys(Long depEmpId, QFilter qFilter, String props) {
        HRBaseServiceHelper supHelper = new HRBaseServiceHelper("hrpi_empsuprel");

        QFilter initFilter = new QFilter("initstatus", "=", "2");
        QFilter dataFilter = new QFilter("datastatus", "=", "1");
        QFilter curFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter depFilter = new QFilter("depemp", "=", depEmpId);
        // A null qFilter leaves only the depemp match. Unlike queryEffectDys, no reporttype or
        // businessstatus condition is added, and an empty props falls back to the default field
        // list.
        if (qFilter != null) {
            depFilter.and(qFilter);
        }
        if (HRStringUtils.isEmpty(props)) {
            props = "id,reporttype,startdate,enddate,superior.name,businessstatus";
        }
        return supHelper.query(props, new QFilter[]{depFilter, curFilter, initFilter, dataFilter});
    }


}
