/*
 * Stand-in for the person-change SDK's change modes of a charge person: ADD_NEW adds the person
 * of a work assignment as a new charge person of its org.
 */
package kd.sdk.hr.hpfs.business.perchg.executor.enums;

public enum ChgModeEnum {

    ADD_NEW("addnew");

    private final String chgMode;

    ChgModeEnum(String chgMode) {
        this.chgMode = chgMode;
    }

    public String getChgMode() {
        return chgMode;
    }
}
