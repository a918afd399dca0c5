/*
 * Stand-in for the person information app's (hrpi) charge service IHRPIChargeService, a small
 * replacement that reads and writes the stored department-head rows (hrpi_chargeperson) of the
 * stand-in store.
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
import kd.sdk.hr.common.entity.DepEmpEntity;
import kd.sdk.hr.common.entity.DiscardChargePerson;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;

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

    /**
     * Adds the person of each work assignment (ADD_NEW) as a head of the assignment's org, from the
     * entry's dates or else the assignment's start and end dates.
     */
    public void setChargePerson(List<DepEmpEntity> depEmpEntities) {
        for (DepEmpEntity entity : depEmpEntities) {
            DynamicObject depEmp = new HRBaseServiceHelper("hrpi_depemp").loadSingle(entity.getDepEmpId());
            if (depEmp == null || !ChgModeEnum.ADD_NEW.getChgMode().equals(entity.getChgMode())) {
                continue;
            }
            DynamicObject charge = CHARGE_HELPER.generateEmptyDynamicObject();
            charge.set("depemp", depEmp);
            charge.set("person", depEmp.get("person"));
            charge.set("adminorg", depEmp.get("adminorg"));
            charge.set("effdt", entity.getEffDate() != null ? entity.getEffDate() : depEmp.getDate("startdate"));
            charge.set("leffdt", entity.getLEffDate() != null ? entity.getLEffDate() : depEmp.getDate("enddate"));
            CHARGE_HELPER.saveOne(charge);
        }
    }

    /** Moves each charge row (id) to the given head (chargeperson), org and dates. */
    public void updateChargePerson(List<Map<String, Object>> chargePersons) {
        for (Map<String, Object> chargePerson : chargePersons) {
            DynamicObject charge = CHARGE_HELPER.loadSingle(chargePerson.get("id"));
            if (charge != null) {
                charge.set("depemp", chargePerson.get("chargeperson"));
                charge.set("adminorg", chargePerson.get("adminorg"));
                charge.set("effdt", chargePerson.get("effdt"));
                charge.set("leffdt", chargePerson.get("leffdt"));
                CHARGE_HELPER.updateOne(charge);
            }
        }
    }

    /** Removes the charge rows that each work assignment holds in the org. */
    public void discardChargePerson(List<DiscardChargePerson> discardChargePersons) {
        for (DiscardChargePerson discard : discardChargePersons) {
            if (discard.isDiscard()) {
                CHARGE_HELPER.deleteByFilter(new QFilter[]{new QFilter("depemp", "=", discard.getDepEmpId()),
                    new QFilter("adminorg", "=", discard.getAdminOrgId())});
            }
        }
    }
}
