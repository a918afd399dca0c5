/*
 * Stand-in for the person information app's (hrpi) charge service IHRPIChargeService, a small
 * replacement that reads the stored department-head rows (hrpi_chargeperson) of the stand-in store.
 */
package kd.hr.hrpi.mservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPIChargeService {

    private static final HRBaseServiceHelper CHARGE_HELPER = new HRBaseServiceHelper("hrpi_chargeperson");

    /**
     * The heads in charge of each org on the date (effdt <= date <= leffdt, an empty leffdt open),
     * by org id: {id, depemp, person, person.name, adminorg, changesource.id, effdt, leffdt}.
     */
    public Map<Long, List<Map<String, Object>>> queryPastChargeByOrgId(List<Long> orgIds, Date date) {
        QFilter filter = new QFilter("adminorg", "in", orgIds).and(new QFilter("effdt", "<=", date));
        Map<Long, List<Map<String, Object>>> result = new HashMap<>(orgIds.size());
        for (DynamicObject charge : CHARGE_HELPER.query(new QFilter[]{filter})) {
            Date leffdt = charge.getDate("leffdt");
            if (leffdt != null && leffdt.before(date)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", charge.getLong("id"));
            row.put("depemp", charge.getLong("depemp"));
            row.put("person", charge.getLong("person"));
            row.put("person.name", charge.getString("person.name"));
            row.put("adminorg", charge.getLong("adminorg"));
            row.put("changesource.id", charge.getLong("changesource"));
            row.put("effdt", charge.getDate("effdt"));
            row.put("leffdt", leffdt);
            result.computeIfAbsent(charge.getLong("adminorg"), org -> new ArrayList<>()).add(row);
        }
        return result;
    }
}
