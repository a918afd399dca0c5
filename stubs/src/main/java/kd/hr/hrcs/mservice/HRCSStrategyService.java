/*
 * Stand-in for the HR common-service app's (hrcs) strategy service IHRCSStrategyService, a small
 * replacement that reads the stored HR business-unit strategies (hrcs_bustrategy: admin org,
 * business type, HR business unit) of the stand-in store. The strategy kind argument selects
 * nothing more here: one strategy is kept per org and business type.
 */
package kd.hr.hrcs.mservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRCSStrategyService {

    /** The HR business unit of each admin org for its business types: [{adminOrgId, hrBuId}]. */
    public List<Map<String, Long>> getHrBuByBusinessType(Map<Long, Set<Long>> orgBusinessTypes, Long strategyKind) {
        List<Map<String, Long>> result = new ArrayList<>();
        HRBaseServiceHelper strategies = new HRBaseServiceHelper("hrcs_bustrategy");
        orgBusinessTypes.forEach((orgId, businessTypes) -> {
            QFilter filter = new QFilter("adminorg", "=", orgId).and(new QFilter("businesstype", "in", businessTypes));
            for (DynamicObject strategy : strategies.query(new QFilter[]{filter})) {
                Map<String, Long> bu = new LinkedHashMap<>();
                bu.put("adminOrgId", orgId);
                bu.put("hrBuId", strategy.getLong("hrbu"));
                result.add(bu);
            }
        });
        return result;
    }
}
