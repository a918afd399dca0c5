/*
 * Checks how FileHeadHelper fills the header of a person file. queryDataFromDb loads rows for the
 * source entities named by the header fields, using the page's erfileid, person and employee
 * params, and getData reads one field's display value from those rows. seed registers hrpi_person
 * with classify 1 and hrpi_empentrel with classify 3, then saves two current employment relations
 * of one employee with different start dates. With number in the header, the later relation's
 * employee number is expected in place of the person number; without it, the person row is read as
 * stored.
 */
package kd.hr.hspm.business.helper;

import static kd.hr.hspm.business.TestRows.current;
import static kd.hr.hspm.business.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.MemoryStore;

/** Job H4: the header area of a person file (its relation info is checked with S21 in ErmanFileServiceImplTest). */
class FileHeadHelperTest {

    /**
     * One employee id shared by both relations and the page's employee param.
     */
    private static final long EMPLOYEE = 77L;

    private FormShowParameter page;

    @BeforeEach
    void seed() {
        MemoryStore.clear();
        save("hrpi_personentityconf", "entity", "hrpi_person", "classify", "1");
        save("hrpi_personentityconf", "entity", "hrpi_empentrel", "classify", "3");
        long person = current("hrpi_person", "number", "P-1", "name", "Anna");
        // Two relations of the same employee: E-2 starts 86400000 ms, one day, after E-1, so it is
        // the later one and the only one with a service length.
        current("hrpi_empentrel", "employee", EMPLOYEE, "empnumber", "E-1", "startdate", new Date(0L));
        current("hrpi_empentrel", "employee", EMPLOYEE, "empnumber", "E-2", "startdate", new Date(86400000L),
                "servicelength", new BigDecimal("3.789"));
        page = new FormShowParameter();
        // erfileid and employee are passed as strings, person as a long, as the helper reads them.
        page.setCustomParam("erfileid", String.valueOf(current("hspm_ermanfile", "businessstatus", "1")));
        page.setCustomParam("person", person);
        page.setCustomParam("employee", String.valueOf(EMPLOYEE));
    }

    @Test
    void headerShowsTheLatestEmployeeNumberAsPersonNumberAndTheStatusCaption() {
        List<Map<String, Object>> head = Arrays.asList(field("number", "hrpi_person"), field("name", "hrpi_person"),
                field("businessstatus", "hspm_ermanfile"), field("servicelength", "hrpi_empentrel"),
                field("supername", "hrpi_person"));

        Map<String, DynamicObject> data = FileHeadHelper.queryDataFromDb(head, page);

        // Expected in header order: E-2 instead of P-1, the name, businessstatus shown as
        // value:caption, 3.789 shown as 3.78 (cut to two places, not rounded to 3.79), and null
        // for supername, which no row sets.
        assertEquals(Arrays.asList("E-2", "Anna", "1:生效", "3.78", null),
                head.stream().map(field -> FileHeadHelper.getData(data, field)).collect(Collectors.toList()));
    }

    @Test
    void headerWithoutThePersonNumberKeepsThePersonRowAsItIs() {
        // No number field here, so the person row is not changed by the employment relation.
        List<Map<String, Object>> head = Arrays.asList(field("name", "hrpi_person"), field("servicelength", "hrpi_empentrel"));

        Map<String, DynamicObject> data = FileHeadHelper.queryDataFromDb(head, page);

        assertEquals("Anna", FileHeadHelper.getData(data, head.get(0)));
    }

    /**
     * One header field as the helper takes it: the field number and its source entity.
     */
    private static Map<String, Object> field(String number, String source) {
        Map<String, Object> field = new HashMap<>();
        field.put("number", number);
        field.put("source", source);
        return field;
    }
}
