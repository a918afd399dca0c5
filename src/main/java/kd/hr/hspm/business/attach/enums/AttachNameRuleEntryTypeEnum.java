/*
 * Defines the five kinds of segment a naming-rule entry row can hold, each paired with a stored
 * string code from "1" to "5" and a localized caption. Rows keep only the code, and getEnums turns
 * it back into a constant so callers can branch on the kind of segment.
 */
package kd.hr.hspm.business.attach.enums;

import kd.bos.coderule.util.MultiLangEnumBridge;
import kd.bos.dataentity.resource.ResManager;

public enum AttachNameRuleEntryTypeEnum {
    TYPE_FIX_TEXT("1", new MultiLangEnumBridge(ResManager.loadKDString("常量", "AttachNameRuleEntryTypeEnum_0", "hr-hspm-business"), "AttachNameRuleEntryTypeEnum_0", "hr-hspm-business")),
    TYPE_PERSON_FIELD("2", new MultiLangEnumBridge(ResManager.loadKDString("人员字段", "AttachNameRuleEntryTypeEnum_1", "hr-hspm-business"), "AttachNameRuleEntryTypeEnum_1", "hr-hspm-business")),
    TYPE_ITEM_FIELD("3", new MultiLangEnumBridge(ResManager.loadKDString("标准附件类型字段", "AttachNameRuleEntryTypeEnum_2", "hr-hspm-business"), "AttachNameRuleEntryTypeEnum_2", "hr-hspm-business")),
    TYPE_SYSTEM_TIME_FIELD("4", new MultiLangEnumBridge(ResManager.loadKDString("系统日期", "AttachNameRuleEntryTypeEnum_3", "hr-hspm-business"), "AttachNameRuleEntryTypeEnum_3", "hr-hspm-business")),
    TYPE_CUS_FIELD("5", new MultiLangEnumBridge(ResManager.loadKDString("自定义", "AttachNameRuleEntryTypeEnum_4", "hr-hspm-business"), "AttachNameRuleEntryTypeEnum_4", "hr-hspm-business"));

    private String typeStr;
    private MultiLangEnumBridge desc;

    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * argument. For example, "4" gives TYPE_SYSTEM_TIME_FIELD.
     */
    public static AttachNameRuleEntryTypeEnum getEnums(String typeStr) {
        for (AttachNameRuleEntryTypeEnum typeEnum : values()) {
            if (typeEnum.getTypeStr().equals(typeStr)) {
                return typeEnum;
            }
        }
        // Any string outside "1" to "5", including null, ends up here, so callers must handle a
        // null result.
        return null;
    }


    AttachNameRuleEntryTypeEnum(String typeStr, MultiLangEnumBridge desc) {
        this.typeStr = typeStr;
        this.desc = desc;
    }

    public String getTypeStr() {
        return typeStr;
    }


    /**
     * The caption is resolved on every call, so it follows the current user's language rather than
     * the one in use when the enum loaded.
     */
    public String getDesc() {
        return desc.loadKDString();
    }


}
