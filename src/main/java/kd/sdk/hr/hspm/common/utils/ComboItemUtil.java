/*
 * Reads the items (value and caption) of an entity's combo field; a field that is no combo gives
 * none.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.ComboProp;
import kd.bos.metadata.entity.commonfield.ComboItem;

/**
 * 下拉字段工具类
 */
public class ComboItemUtil {

    private ComboItemUtil() {
    }

    /**
     * 实体下拉字段的下拉项（值与标题）；字段不是下拉字段时为空
     *
     * @param entityNumber 实体标识
     * @param fieldName    字段
     */
    public static List<ComboItem> getComboItem(String entityNumber, String fieldName) {
        List<ComboItem> comboItems = new ArrayList<>(8);
        IDataEntityProperty property = EntityMetadataCache.getDataEntityType(entityNumber).getProperty(fieldName);
        if (!(property instanceof ComboProp)) {
            return comboItems;
        }
        ComboProp comboProp = (ComboProp) property;
        for (String value : comboProp.getComboItems()) {
            ComboItem comboItem = new ComboItem();
            comboItem.setValue(value);
            comboItem.setCaption(new LocaleString(comboProp.getItemByName(value)));
            comboItems.add(comboItem);
        }
        return comboItems;
    }
}
