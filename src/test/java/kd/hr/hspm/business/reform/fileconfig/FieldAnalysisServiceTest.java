/*
 * Checks FieldAnalysisService on view hspm_fileviewfield. In groupfield mode
 * analysisDataEntityType turns the visible fields of form hspm_pereduexp_pref, together with those
 * of the form embedded in it, into entryentity rows. Each row carries category, type, required and
 * edit flags. getHeadAllFields is expected to give just the three header keys. Columns are read
 * with column from PageAnalysisServiceTest.
 */
package kd.hr.hspm.business.reform.fileconfig;

import static kd.hr.hspm.business.reform.fileconfig.PageAnalysisServiceTest.column;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.form.FormView;

class FieldAnalysisServiceTest {

    @Test
    void visibleFieldsOfTheFormAndItsEmbeddedFormBecomeRows() {
        FormView view = new FormView("hspm_fileviewfield");
        // The region type picks the mode; the region and its entity number both name the same
        // form.
        view.getFormShowParameter().getCustomParams().put("fieldregiontype", "groupfield");
        view.getFormShowParameter().getCustomParams().put("analyregion", "hspm_pereduexp_pref");
        view.getFormShowParameter().getCustomParams().put("analyregionentityaumber", "hspm_pereduexp_pref");
        new FieldAnalysisService().analysisDataEntityType(view);

        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        // the hidden ishighestdegree and the system field person are left out
        assertEquals(Arrays.asList("schoolname", "education", "attachmentpanelap_std", "certtype", "certtypenumber",
                "attachmentname", "certimage"), column(rows, "fieldnumber"));
        assertEquals(Arrays.asList("1", "1", "3", "1", "1", "1", "2"), column(rows, "category"));
        assertEquals(Arrays.asList("1", "1", "18", "12", "12", "1", ""), column(rows, "fieldtype"));
        assertEquals(Arrays.asList("true", "false", "false", "false", "false", "false", "false"),
                column(rows, "isrequired"));
        // education is locked in new and edit; a base data property field is read-only
        assertEquals(Arrays.asList("true", "false", "true", "true", "false", "true", "true"), column(rows, "isedit"));
        // certtypenumber, row 4, points at base entity hbss_certtype; certtype, row 3, comes from
        // embedded form hspm_pereduexpcert_pref; the attachment panel, row 2, allows 10 files.
        assertEquals("hbss_certtype", rows.get(4).getString("baseentityid"));
        assertEquals("hspm_pereduexpcert_pref", rows.get(3).getString("embednumber"));
        assertEquals(10, rows.get(2).getInt("maxcount"));
    }

    @Test
    void headerModeGivesTheKeysOfTheFileHeader() {
        assertEquals(new HashSet<>(Arrays.asList("headsculpture", "name", "number")),
                new FieldAnalysisService().getHeadAllFields(new FormView("hspm_fileviewfield")));
    }
}
