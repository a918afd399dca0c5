/*
 * Stand-in for the platform's code-rule segment types, by their stored codes.
 */
package kd.bos.coderule.enums;

public enum CodeRuleEntryTypeEnum {
    TYPE_FIX_TEXT("1");

    private final String typeStr;

    CodeRuleEntryTypeEnum(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getTypeStr() {
        return typeStr;
    }
}
