/*
 * Drives the attachment naming-rule entry helper through a real form view with an empty plugin,
 * adding, configuring and deleting rule rows, then reads back field visibility, opened forms,
 * tips, labels and the sample name. The order of steps matters. A row's type is set and rebuilt
 * before its picker is shown, and the picker's closed callback is then replayed with the map the
 * picker would return.
 */
package kd.hr.hspm.business.attach.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;

class AttachNameRuleEntryUtilTest {

    private FormView view;
    private IDataModel model;
    private CardEntry entry;
    private AttachNameRuleEntryUtil util;

    /**
     * A fresh view for each test, so rows, tips and shown forms never carry over from one test to
     * the next.
     */
    @BeforeEach
    void open() {
        view = new FormView("hspm_attachnamerule");
        model = view.getModel();
        AbstractFormPlugin plugin = new AbstractFormPlugin() {
        };
        plugin.setView(view);
        // The helper is bound to the same plugin view and model that the assertions read.
        util = new AttachNameRuleEntryUtil(plugin, model);
        entry = view.getControl("entryentity");
    }

    @Test
    void rowsOfEachTypeShowTheirValueFieldAndJoinIntoTheSampleName() {
        util.addEntry();
        model.setValue("fixval", "HR", 0);
        util.addEntry();
        // Row 1 becomes type "4" with separator "-", and the date-format picker is then answered
        // with "yyyy" for that row.
        choose(1, "4", "-");
        util.showFormByFormat();
        util.changeByShowForm(new ClosedCallBackEvent("selectDateFormat", returned(1, "format", "yyyy")));
        util.addEntry();
        // Row 2 is type "2" with the empty separator value, so nothing is put between row 1 and
        // row 2 in the sample.
        choose(2, "2", "[SPECIAL_EMPTY_VALUE]");
        util.showFormByValueatribute();
        Map<String, Object> picked = returned(2, "valueatribute", "name");
        // The display text travels in the returned map next to the key, and the sample is built
        // from this text rather than from the key "name".
        picked.put("valueatributeshow", "姓名");
        util.changeByShowForm(new ClosedCallBackEvent("selectValueatribute", picked));

        assertTrue(entry.isChildVisible(0, "fixval"));
        assertFalse(entry.isChildVisible(0, "format"));
        assertTrue(entry.isChildVisible(1, "format"));
        assertFalse(entry.isChildVisible(1, "fixval"));
        assertTrue(entry.isChildVisible(2, "valueatributeshow"));
        assertFalse(entry.isChildVisible(2, "customval"));
        List<FormShowParameter> shown = view.getShownForms();
        assertEquals("bos_coderule_dateformat", shown.get(0).getFormId());
        assertEquals(1, shown.get(0).getCustomParams().get("currentRow"));
        assertEquals("hspm_ermanfile", shown.get(1).getCustomParams().get("dynamicObjectType"));
        assertEquals("selectValueatribute", shown.get(1).getCloseCallBack().getActionId());
        // Tracing the sample: "HR" from row 0, then "-" from row 1's separator, then the current
        // year in "yyyy", then "姓名" from row 2 with no separator.
        assertEquals("HR-" + new SimpleDateFormat("yyyy").format(new Date()) + "姓名", model.getValue("example"));
        assertEquals(Arrays.asList("规则一段", "规则二段", "规则三段"), labels());

        // Eight more adds would make 11 rows, but the count stops at 10 and exactly one tip is
        // shown, while labels run on to 规则十段.
        for (int i = 3; i < 11; i++) {
            util.addEntry();
        }
        assertEquals(10, model.getEntryRowCount("entryentity"));
        assertEquals(Arrays.asList("命名规则字段数量必须小于等于10。"), view.getTips());
        assertEquals("规则十段", labels().get(9));
    }

    /**
     * The first delete removes the only row and is refused with a tip. The second delete has no
     * rows selected and is refused with another tip. Deleting row 0 of two leaves the former row
     * 1, relabelled.
     */
    @Test
    void deleteNeedsASelectedRowAndLeavesOneAndRenumbersTheRest() {
        util.addEntry();
        entry.selectRows(0);
        util.delEntry();
        util.addEntry();
        model.setValue("fixval", "A", 0);
        model.setValue("fixval", "B", 1);
        model.setValue("splitsign", "_", 1);
        entry.selectRows();
        util.delEntry();
        entry.selectRows(0);
        util.delEntry();

        assertEquals(Arrays.asList("请配置命名规则字段。", "请选中分录再点击删除按钮。"), view.getTips());
        assertEquals(Arrays.asList("规则一段"), labels());
        // The surviving row keeps its "_" separator, yet the sample is just "B", so the first
        // row's separator is left out of the sample.
        assertEquals("B", model.getValue("example"));
    }

    /**
     * Expects 12 items: first the one captioned 空 with the empty-value marker, then "-" at index
     * 1, with "_" last at index 11.
     */
    @Test
    void theSeparatorListOffersEmptyAndElevenSigns() {
        util.initComboEditForSplitsign("splitsign");
        ComboEdit combo = view.getControl("splitsign");
        assertEquals(12, combo.getComboItems().size());
        assertEquals("空", combo.getComboItems().get(0).getCaption().getLocaleValue());
        assertArrayEquals(new String[]{"[SPECIAL_EMPTY_VALUE]", "-", "_"}, new String[]{combo.getComboItems().get(0).getValue(),
                combo.getComboItems().get(1).getValue(), combo.getComboItems().get(11).getValue()});
    }

    /**
     * Sets type and separator, rebuilds the row's visible fields for that type, and makes the row
     * current, so the picker opened next is tied to this row, as the shown form's currentRow
     * shows.
     */
    private void choose(int row, String type, String splitsign) {
        model.setValue("attributetype", type, row);
        model.setValue("splitsign", splitsign, row);
        util.rebuildEntryForChoseAttribute(row, type);
        model.setEntryCurrentRowIndex("entryentity", row);
    }

    /**
     * Builds the map a closed picker returns: the row it was opened for and the chosen value under
     * the given key.
     */
    private static Map<String, Object> returned(int row, String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put("currentRow", row);
        data.put(key, value);
        return data;
    }

    /**
     * The label of each entry row, in row order, read straight from the data entity.
     */
    private List<Object> labels() {
        return view.getModel().getDataEntity().getDynamicObjectCollection("entryentity").stream()
                .map(row -> row.get("labelapnum")).collect(Collectors.toList());
    }
}
