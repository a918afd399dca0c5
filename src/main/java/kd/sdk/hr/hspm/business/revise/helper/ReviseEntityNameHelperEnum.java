/*
 * Maps each revisable entity to its own revise-log entity; an entity without one logs to
 * hrpi_reviselog.
 */
package kd.sdk.hr.hspm.business.revise.helper;

/**
 * 信息修订实体与其修订日志实体的对应关系
 */
public enum ReviseEntityNameHelperEnum {

    /**
     * Each constant pairs a revisable base entity with its own log entity; for example
     * "hrpi_empjobrel" looks up to "hrpi_empjobrellog".
     */
    BASELOCATION("hrpi_baselocation", "hrpi_baselocationlog"),
    CONTRWORKLOC("hrpi_contrworkloc", "hrpi_contrworkloclog"),
    EMPJOBREL("hrpi_empjobrel", "hrpi_empjobrellog"),
    EMPNONENTREL("hrpi_empnonentrel", "hrpi_empnonentrellog"),
    LABORRELRECORD("hrpi_laborrelrecord", "hrpi_laborrelrecordlog"),
    EMPPOSORGREL("hrpi_empposorgrel", "hrpi_empposorgrellog"),
    EMPENTREL("hrpi_empentrel", "hrpi_empentrellog"),
    TRIALPERIOD("hrpi_trialperiod", "hrpi_trialperiodlog");

    /**
     * 没有专属日志实体的修订实体使用通用修订日志
     */
    private static final String DEFAULT_LOG_ENTITY = "hrpi_reviselog";

    private final String baseEntityName;

    private final String logEntityName;

    ReviseEntityNameHelperEnum(String baseEntityName, String logEntityName) {
        this.baseEntityName = baseEntityName;
        this.logEntityName = logEntityName;
    }

    /**
     * Scans the constants in declaration order and compares names with equals, so matching is
     * exact and case-sensitive; a null argument matches nothing and falls through to the default.
     */
    public static String getLogEntityNameByBaseEntityName(String baseEntityName) {
        for (ReviseEntityNameHelperEnum value : values()) {
            if (value.baseEntityName.equals(baseEntityName)) {
                return value.logEntityName;
            }
        }
        // Any name not listed above, such as "hrpi_percre", gets the shared revise-log entity,
        // never null.
        return DEFAULT_LOG_ENTITY;
    }
}
