/*
 * The field types of the field configuration, each known by the class name of its entity
 * property; type is the code saved as fieldtype.
 */
package kd.sdk.hr.hspm.common.enums;

/**
 * 字段类型：按实体属性的类名识别，type 为字段配置中保存的 fieldtype 编码
 */
public enum FieldTypeEnum {
    /**
     * The first value is the code stored as fieldtype ("1" to "26"); the second is the fully
     * qualified property class name that getFieldTypeByCode matches against.
     */
    TEXT("1", "kd.bos.entity.property.TextProp"),
    MULILANG_TEXT("2", "kd.bos.entity.property.MuliLangTextProp"),
    INTEGER("3", "kd.bos.entity.property.IntegerProp"),
    DECIMAL("4", "kd.bos.entity.property.DecimalProp"),
    COMBO("5", "kd.bos.entity.property.ComboProp"),
    BILL_STATUS("6", "kd.bos.entity.property.BillStatusProp"),
    DATE("7", "kd.bos.entity.property.DateProp"),
    DATE_TIME("8", "kd.bos.entity.property.DateTimeProp"),
    CREATE_DATE("9", "kd.bos.entity.property.CreateDateProp"),
    MODIFY_DATE("10", "kd.bos.entity.property.ModifyDateProp"),
    BOOLEAN("11", "kd.bos.entity.property.BooleanProp"),
    BASE_DATA("12", "kd.bos.entity.property.BasedataProp"),
    CREATER("13", "kd.bos.entity.property.CreaterProp"),
    MODIFIER("14", "kd.bos.entity.property.ModifierProp"),
    USER("15", "kd.bos.entity.property.UserProp"),
    MULBASEDATAPROP("16", "kd.bos.entity.property.MulBasedataProp"),
    PICTURE("17", "kd.bos.entity.property.PictureProp"),
    ATTACHMENT("18", "kd.bos.entity.property.AttachmentProp"),
    CITY("19", "kd.bos.entity.property.CityProp"),
    MAIN_ORG("20", "kd.bos.entity.property.MainOrgProp"),
    Currency("21", "kd.bos.entity.property.CurrencyProp"),
    ORGPROP("22", "kd.bos.entity.property.OrgProp"),
    /**
     * This class and HisModelBasedataProp come from the HR metadata extension package, not
     * kd.bos.entity.property.
     */
    QueryProp("23", "kd.bos.ext.hr.metadata.prop.QueryProp"),
    ADDRESSPROP("24", "kd.bos.entity.property.AddressProp"),
    HISMODELBASEDATAPROP("25", "kd.bos.ext.hr.metadata.prop.HisModelBasedataProp"),
    ADMIN_DIVISION("26", "kd.bos.entity.property.AdminDivisionProp");

    /**
     * type holds the stored fieldtype code, while code holds the property class name.
     */
    private final String type;
    private final String code;

    FieldTypeEnum(String type, String code) {
        this.type = type;
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    /**
     * 属性类名对应的字段类型，未登记的类名返回null
     */
    public static FieldTypeEnum getFieldTypeByCode(String code) {
        // Matches the whole class name exactly, e.g. "kd.bos.entity.property.ComboProp" gives
        // COMBO; a subclass of a listed property gives null unless its own class name is listed,
        // and a null name matches nothing.
        for (FieldTypeEnum fieldType : values()) {
            if (fieldType.code.equals(code)) {
                return fieldType;
            }
        }
        // Unknown class names yield null rather than an exception, so callers must check for it.
        return null;
    }
}
