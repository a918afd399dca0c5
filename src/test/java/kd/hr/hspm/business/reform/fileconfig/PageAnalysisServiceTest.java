/*
 * Checks PageAnalysisService.analysisPageEntityType, which lists pages embedded in mobile form
 * hspm_ermanfilemob, with PC form hspm_myermanfilereform as second source, into the given row
 * collection. With no view each page is listed once in layout order. With a view outside self
 * service, the selected group and the PC page are left out. column reads one field as strings from
 * every row and is shared with FieldAnalysisServiceTest.
 */
package kd.hr.hspm.business.reform.fileconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.form.FormView;

class PageAnalysisServiceTest {

    @Test
    void embeddedPagesAreListedOnceInLayoutOrder() {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        // A null view takes the path with no self-service or selected-group params.
        new PageAnalysisService().analysisPageEntityType(null, "hspm_ermanfilemob", "hspm_myermanfilereform", rows);

        // headers are left out, the PC pages of groups the mobile page shows are not listed again
        assertEquals(Arrays.asList("hspm_pernontsprop_fmob", "hspm_perhobby_fmob", "hspm_pereduexp_fmob",
                "hspm_perserlen_pref"), column(rows, "number"));
        // Row 1 has its caption and points back to its PC source page hspm_perhobby_pref.
        assertEquals("兴趣爱好", rows.get(1).getString("name"));
        assertEquals("hspm_perhobby_pref", rows.get(1).getString("sourcenumber"));
    }

    @Test
    void outsideSelfServiceOnlyTheUnselectedMobileGroupsAreListed() {
        FormView view = new FormView("hspm_fileviewinfogroup");
        // Outside self service, with hspm_perhobby_fmob already selected, that group is expected
        // to drop out of the list.
        view.getFormShowParameter().getCustomParams().put("employeeself", false);
        view.getFormShowParameter().getCustomParams().put("selectgroup", "hspm_perhobby_fmob");
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        new PageAnalysisService().analysisPageEntityType(view, "hspm_ermanfilemob", "hspm_myermanfilereform", rows);

        assertEquals(Arrays.asList("hspm_pernontsprop_fmob", "hspm_pereduexp_fmob"), column(rows, "number"));
    }

    static List<String> column(List<DynamicObject> rows, String field) {
        return rows.stream().map(row -> row.getString(field)).collect(Collectors.toList());
    }
}
