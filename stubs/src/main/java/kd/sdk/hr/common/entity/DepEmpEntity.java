/*
 * Stand-in for the HR SDK's charge-person entry of a work assignment (hrpi_depemp): the
 * assignment, the change mode and, when given, the dates of the charge (else the assignment's).
 */
package kd.sdk.hr.common.entity;

import java.util.Date;

public class DepEmpEntity {

    private final long depEmpId;
    private final String chgMode;
    private final Date effDate;
    private final Date lEffDate;

    public DepEmpEntity(long depEmpId, String chgMode, Date effDate, Date lEffDate) {
        this.depEmpId = depEmpId;
        this.chgMode = chgMode;
        this.effDate = effDate;
        this.lEffDate = lEffDate;
    }

    public long getDepEmpId() {
        return depEmpId;
    }

    public String getChgMode() {
        return chgMode;
    }

    public Date getEffDate() {
        return effDate;
    }

    public Date getLEffDate() {
        return lEffDate;
    }
}
