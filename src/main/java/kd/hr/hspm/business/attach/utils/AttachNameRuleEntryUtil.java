/*
 * Drives the attachment naming-rule editor: a card entry of up to ten segment rows whose values
 * join into a sample file name. Each row's type decides which of its four value fields stays
 * visible, and changing the type clears all four before re-hiding three of them. Modal pickers for
 * date format and field attribute record the current row, and changeByShowForm writes the result
 * back to that row. Every edit path ends by rebuilding the row labels, the sample text, or both,
 * so the "example" field always reflects the rows.
 */
package kd.hr.hspm.business.attach.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.coderule.enums.CodeRuleEntryTypeEnum;
import kd.bos.coderule.newedit.FieldUtil;
import kd.bos.coderule.newedit.NumberUtil;
import kd.bos.coderule.newedit.SplitsignUtil;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hspm.business.attach.enums.AttachNameRuleEntryTypeEnum;

/**
 * 附件管理命名规则 工具类
 *
 */
public class AttachNameRuleEntryUtil {
    /**
     * Field keys on the entry. VALUE_ATRIBUTE holds the picked attribute's value, and
     * VALUE_ATRIBUTE_SHOW holds its caption, which is what the sample uses.
     */
    public static final String ENTRYENTITY = "entryentity";
    public static final String ATTRIBUTE_TYPE = "attributetype";
    public static final String SPLITSIGN = "splitsign";
    public static final String FIXVAL = "fixval";
    public static final String CUSTOMVAL = "customval";
    public static final String FORMAT = "format";
    public static final String VALUE_ATRIBUTE = "valueatribute";
    public static final String VALUE_ATRIBUTE_SHOW = "valueatributeshow";

    /**
     * The plugin supplies the controls and the view, while the model supplies the row data. Both
     * are used for the utility's whole life.
     */
    private final AbstractFormPlugin formPlugin;
    private final IDataModel dataModel;

    public AttachNameRuleEntryUtil(AbstractFormPlugin formPlugin, IDataModel dataModel) {
        this.formPlugin = formPlugin;
        this.dataModel = dataModel;
    }

    /**
     * 改变attrbutetype后重置分录行
     *
     * @param entryNo       分录行号
     * @param attributetype 类型值
     */
    public void rebuildEntryForChoseAttribute(int entryNo, String attributetype) {
        // Clearing has to come first, because it makes every field visible and empties them.
        // formatEntry then hides the three that do not apply, so no value from the previous type
        // survives.
        this.recoverEntry(entryNo, false);
        this.formatEntry(entryNo, attributetype);
    }

    private void recoverEntry(int entryNo, boolean isCreateNewData) {
        CardEntry entry = this.formPlugin.getControl(ENTRYENTITY);
        entry.setChildVisible(true, entryNo, FIXVAL);
        entry.setChildVisible(true, entryNo, CUSTOMVAL);
        entry.setChildVisible(true, entryNo, FORMAT);
        entry.setChildVisible(true, entryNo, VALUE_ATRIBUTE_SHOW);

        // The flag is passed straight to FieldUtil. The type-change path always passes false.
        FieldUtil fieldUtil = new FieldUtil(this.formPlugin, this.dataModel, isCreateNewData);
        fieldUtil.setFieldValue(FIXVAL, "", entryNo);
        fieldUtil.setFieldValue(CUSTOMVAL, "", entryNo);
        fieldUtil.setFieldValue(FORMAT, "", entryNo);
        fieldUtil.setFieldValue(VALUE_ATRIBUTE_SHOW, "", entryNo);
        fieldUtil.setFieldValue(VALUE_ATRIBUTE, "", entryNo);
    }

    /**
     * 格式化分录数据
     */
    public void formatEntry(int entryNo, String attributetype) {

        // The code must be one of the five known types. Each branch hides three fields and leaves
        // one visible: fixval for fixed text, format for system date, valueatributeshow for person
        // or attachment-type fields, and customval for custom rows.
        AttachNameRuleEntryTypeEnum typeEnum = AttachNameRuleEntryTypeEnum.getEnums(attributetype);
        CardEntry entry = this.formPlugin.getControl(ENTRYENTITY);
        List<String> list = null;
        if (typeEnum == AttachNameRuleEntryTypeEnum.TYPE_FIX_TEXT) {
            list = Arrays.asList(FORMAT, CUSTOMVAL, VALUE_ATRIBUTE_SHOW);
        } else if (typeEnum == AttachNameRuleEntryTypeEnum.TYPE_SYSTEM_TIME_FIELD) {
            list = Arrays.asList(FIXVAL, CUSTOMVAL, VALUE_ATRIBUTE_SHOW);
        } else if (typeEnum == AttachNameRuleEntryTypeEnum.TYPE_PERSON_FIELD || typeEnum == AttachNameRuleEntryTypeEnum.TYPE_ITEM_FIELD) {
            list = Arrays.asList(FORMAT, FIXVAL, CUSTOMVAL);
        } else if (typeEnum == AttachNameRuleEntryTypeEnum.TYPE_CUS_FIELD) {
            list = Arrays.asList(FIXVAL, FORMAT, VALUE_ATRIBUTE_SHOW);
        }

        list.forEach(item -> entry.setChildVisible(false, entryNo, item));
    }

    /**
     * The captions and the stored values are paired by index, with twelve of each. The localized
     * "empty" caption stores a placeholder value that rebuildSimCode converts through
     * SplitsignUtil, while every other symbol stores itself.
     */
    public void initComboEditForSplitsign(String fieldKey) {
        ComboEdit propertyField = this.formPlugin.getControl(fieldKey);
        List<String> splitKeys = Arrays.asList(
                ResManager.loadKDString("空", "AttachNameRuleEntryUtil_0", "hr-hspm-business"),
                "-", "@", "#", "$", "%", "^", "&", "*", "[", "]", "_");
        List<String> splitValues = Arrays.asList("[SPECIAL_EMPTY_VALUE]",
                "-", "@", "#", "$", "%", "^", "&", "*", "[", "]", "_");
        List<ComboItem> propertyItems = new ArrayList(splitKeys.size());
        for (int i = 0; i < splitKeys.size(); i++) {
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(new LocaleString(splitKeys.get(i)));
            comboItem.setValue(splitValues.get(i));
            propertyItems.add(comboItem);
        }
        propertyField.setComboItems(propertyItems);
    }

    /**
     * 重构示例代码
     */
    public void rebuildSimCode() {
        int rowCount = this.dataModel.getEntryRowCount(ENTRYENTITY);
        StringBuilder simCode = new StringBuilder();
        // The separator of row N is written before that row's value, so the separator on row 0 is
        // never used. For example, a fixed-text row "HR", then a date row with separator "-" and
        // format "yyyy", gives "HR-" followed by the current year.
        for (int row = 0; row < rowCount; row++) {
            String attributetype = String.valueOf(this.dataModel.getValue(ATTRIBUTE_TYPE, row));
            AttachNameRuleEntryTypeEnum typeEnum = AttachNameRuleEntryTypeEnum.getEnums(attributetype);
            if (row != 0) {
                String splitsignentry = this.dataModel.getValue(SPLITSIGN, row).toString().trim();
                simCode.append(SplitsignUtil.convertSpecialToEmpty(splitsignentry));
            }
            // A row whose type code is not recognised stops the rebuild with a
            // NullPointerException here.
            switch (Objects.requireNonNull(typeEnum)) {
                case TYPE_FIX_TEXT:
                    simCode.append(this.dataModel.getValue(FIXVAL, row));
                    break;
                case TYPE_PERSON_FIELD:
                case TYPE_ITEM_FIELD:
                    // Person and attachment-type rows contribute the display caption of the picked
                    // attribute, not its stored value.
                    String attrVal = String.valueOf(this.dataModel.getValue(VALUE_ATRIBUTE_SHOW, row));
                    simCode.append(attrVal);
                    break;
                case TYPE_SYSTEM_TIME_FIELD:
                    String systemDataFormat = String.valueOf(this.dataModel.getValue(FORMAT, row));
                    // Date rows are rendered with the current time, so the sample changes each
                    // time it is rebuilt.
                    SimpleDateFormat systemDataSdf = new SimpleDateFormat(systemDataFormat);
                    simCode.append(systemDataSdf.format(new Date()));
                    break;
                case TYPE_CUS_FIELD:
                    simCode.append(this.dataModel.getValue(CUSTOMVAL, row));
                    break;
            }
        }

        this.dataModel.setValue("example", simCode.toString());
    }

    /**
     * 重新计算规则标签
     */
    public void rebuildCodeRuleSeq() {
        int rowCount = this.dataModel.getEntryRowCount(ENTRYENTITY);
        if (rowCount > 0) {
            // Every row is relabelled by its 1-based position, turned into a Chinese numeral.
            // After a delete, the remaining rows therefore number without gaps.
            for (int i = 0; i < rowCount; i++) {
                // 规则N段，N为中文序号
                this.dataModel.setValue("labelapnum", String.format(ResManager.loadKDString("规则%1$s段", "AttachNameRuleEntryUtil_4", "hr-hspm-business"), NumberUtil.toChinese("" + (i + 1))), i);
            }
        }
    }

    /**
     * 日期格式选择
     */
    public void showFormByFormat() {
        // The row index is sent as a custom parameter and the close callback carries the
        // "selectDateFormat" id. Together these let changeByShowForm write the chosen format to
        // the row that was current when the picker opened.
        int row = this.dataModel.getEntryCurrentRowIndex(ENTRYENTITY);
        Map<String, Object> params = new HashMap(16);
        params.put("currentRow", row);
        CloseCallBack closeCallBack = new CloseCallBack(this.formPlugin, "selectDateFormat");
        FormShowParameter param = new FormShowParameter();
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setFormId("bos_coderule_dateformat");
        param.setCustomParams(params);
        param.setCloseCallBack(closeCallBack);
        this.formPlugin.getView().showForm(param);
    }

    /**
     * 取值模型属性选择
     */
    public void showFormByValueatribute() {
        int row = this.dataModel.getEntryCurrentRowIndex(ENTRYENTITY);
        //attributetype 为空时 '' not supported 错误
        int attributetype = Integer.parseInt((String) this.dataModel.getValue(ATTRIBUTE_TYPE, row));
        Map<String, Object> params = new HashMap(16);
        AttachNameRuleEntryTypeEnum typeEnum = AttachNameRuleEntryTypeEnum.getEnums(String.valueOf(attributetype));

        // Only person and attachment-type rows name an entity for the picker. Other types leave
        // dynamicObjectType unset.
        if (typeEnum == AttachNameRuleEntryTypeEnum.TYPE_PERSON_FIELD) {
            // 表单type值，按照人员实体处理
            params.put("dynamicObjectType", "hspm_ermanfile");
        } else if (typeEnum == AttachNameRuleEntryTypeEnum.TYPE_ITEM_FIELD) {
            params.put("dynamicObjectType", "hspm_attachtype");
        }
        params.put("attributetype", 8);
        params.put("currentRow", row);
        CloseCallBack closeCallBack = new CloseCallBack(this.formPlugin, "selectValueatribute");
        FormShowParameter param = new FormShowParameter();
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setFormId("bos_coderule_attr");
        param.setCustomParams(params);
        param.setCloseCallBack(closeCallBack);
        this.formPlugin.getView().showForm(param);
    }

    /**
     * 弹框选择赋值后的回调
     */
    public void changeByShowForm(ClosedCallBackEvent e) {

        // The action id tells the two pickers apart. For an attribute pick, both the stored value
        // and its caption are written to the row reported back as currentRow.
        if ("selectValueatribute".equals(e.getActionId())) {
            Map<String, Object> returnData = (Map) e.getReturnData();
            if (returnData != null && returnData.get("currentRow") != null) {
                new FieldUtil(this.formPlugin, this.dataModel)
                        .setFieldValue(VALUE_ATRIBUTE, returnData.get(VALUE_ATRIBUTE).toString(), Integer.parseInt("" + returnData.get("currentRow")));
                new FieldUtil(this.formPlugin, this.dataModel)
                        .setFieldValue(VALUE_ATRIBUTE_SHOW, returnData.get(VALUE_ATRIBUTE_SHOW).toString(), Integer.parseInt("" + returnData.get("currentRow")));
            }

        } else if ("selectDateFormat".equals(e.getActionId())) {
            Object returnData = e.getReturnData();
            // A date format is applied only when a non-empty map comes back, so closing the picker
            // without choosing changes nothing.
            if (!ObjectUtils.isEmpty(returnData) && returnData instanceof Map) {
                Map<String, Object> data = (Map) returnData;
                new FieldUtil(this.formPlugin, this.dataModel)
                        .setFieldValue(FORMAT, data.get(FORMAT).toString(), Integer.parseInt("" + data.get("currentRow")));
            }
        }
        // This runs for every closed callback, including ones with no data, so the sample is
        // always refreshed.
        this.rebuildSimCode();
    }

    public void addEntry() {
        int rowCount = this.dataModel.getEntryRowCount(ENTRYENTITY);
        // Rows are capped at ten. The add is refused with a tip once ten already exist.
        if (rowCount >= 10) {
            this.formPlugin.getView().showTipNotification(ResManager.loadKDString("命名规则字段数量必须小于等于10。", "AttachNameRuleEntryUtil_1", "hr-hspm-business"));
            return;
        }
        int row = this.dataModel.createNewEntryRow(ENTRYENTITY);
        // A new row is laid out as fixed text using the platform code-rule type code. Labels and
        // the sample are then refreshed to include the new row.
        this.formatEntry(row, CodeRuleEntryTypeEnum.TYPE_FIX_TEXT.getTypeStr());
        this.rebuildCodeRuleSeq();
        this.rebuildSimCode();
    }

    public void delEntry() {
        int[] selectRows = ((EntryGrid) this.formPlugin.getView().getControl(ENTRYENTITY)).getSelectRows();
        // Deletion needs at least one selected row and must leave at least one row, and otherwise
        // it only shows a tip.
        if (selectRows.length == 0) {
            this.formPlugin.getView().showTipNotification(ResManager.loadKDString("请选中分录再点击删除按钮。", "AttachNameRuleEntryUtil_3", "hr-hspm-business"));
            return;
        }
        int rowCount = this.dataModel.getEntryRowCount(ENTRYENTITY);
        if (rowCount <= selectRows.length) {
            this.formPlugin.getView().showTipNotification(ResManager.loadKDString("请配置命名规则字段。", "AttachNameRuleEntryUtil_2", "hr-hspm-business"));
            return;
        }
        // After rows are removed, the labels are renumbered and the sample is rebuilt from the
        // remaining rows.
        this.dataModel.deleteEntryRows(ENTRYENTITY, selectRows);
        this.rebuildCodeRuleSeq();
        this.rebuildSimCode();
    }
}
