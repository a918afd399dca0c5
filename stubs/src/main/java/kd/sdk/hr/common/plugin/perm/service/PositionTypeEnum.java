/*
 * Stand-in for the HR SDK's assignment-type enum of a posting (apositiontype): "1" is a posting
 * by position.
 */
package kd.sdk.hr.common.plugin.perm.service;

public enum PositionTypeEnum {

    POSITIONTYPE_POSITION("1");

    private final String value;

    PositionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
