/*
 * Stand-in for the HR platform's version-status codes of versioned (history) rows.
 */
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisDataVersionStatus {
    EFFECTING("1"), INVALIDED("2");

    private final String status;

    EnumHisDataVersionStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
