/*
 * Turns stored field values into display text: a combo value into its caption, a boolean into yes
 * or no, multi base data into its names joined by commas, and an admin-division id into its name.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.ComboProp;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

/**
 * 字段值转显示文本
 */
public final class ValueConvertHelper {

    /**
     * Admin-division names are read from bd_admindivision through this helper.
     */
    private static final HRBaseServiceHelper ADMIN_DIVISION_HELPER = new HRBaseServiceHelper("bd_admindivision");

    private ValueConvertHelper() {
    }

    /**
     * 下拉字段值对应的选项名称；不是下拉字段时返回原值
     */
    public static String handleCombo(String entityNumber, String field, String value) {
        // The field is looked up in the entity's runtime metadata. Anything that is not a
        // ComboProp returns the stored value unchanged.
        IDataEntityProperty property = MetadataServiceHelper.getDataEntityType(entityNumber).getProperty(field);
        // getItemByName maps the stored option value to its caption.
        return property instanceof ComboProp ? ((ComboProp) property).getItemByName(value) : value;
    }

    /**
     * "true"/"1" 显示为是，其他显示为否
     */
    public static String handleBoolean(String value) {
        // Only "true" in any case or exactly "1" means yes. null, "0" and any other text all give
        // no.
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            // The caption is loaded through ResManager under a resource id, so the displayed word
            // follows the resource for the current language.
            return ResManager.loadKDString("是", "ValueConvertHelper_0", "hr-hspm-business", new Object[0]);
        }
        return ResManager.loadKDString("否", "ValueConvertHelper_1", "hr-hspm-business", new Object[0]);
    }

    /**
     * 多选基础资料各行引用的名称(无名称时取编码)，以逗号连接；没有值时返回"-"
     */
    public static String handleMulBaseData(List<DynamicObject> rows) {
        // Rows with no fbasedataid reference are skipped. Each reference shows its name if the
        // object has a name property, or otherwise its number. For example, references named A and
        // B give "A,B".
        String names = rows.stream().map(row -> row.getDynamicObject("fbasedataid")).filter(ref -> ref != null)
                .map(ref -> PropertyHelper.existProperty(ref, "name") ? ref.getString("name") : ref.getString("number"))
                .collect(Collectors.joining(","));
        // An empty list, or one whose references are all null, yields "-".
        return HRStringUtils.isEmpty(names) ? "-" : names;
    }

    /**
     * 行政区划id对应的名称；找不到时返回原值
     */
    public static String handleAdminDivisionField(String value) {
        // null or empty text returns an empty string before Long.valueOf, which would throw on an
        // empty string.
        if (HRStringUtils.isEmpty(value)) {
            return "";
        }
        // Only the name is queried, by id, and an id with no row returns the original text.
        DynamicObject division = ADMIN_DIVISION_HELPER.queryOne("name", Long.valueOf(value));
        return division == null ? value : division.getString("name");
    }
}
