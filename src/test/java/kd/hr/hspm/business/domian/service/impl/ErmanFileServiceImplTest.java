/*
 * Seeds files, superior relations and department heads in the in-memory store. It then walks the
 * file service through person lookup, relation lookup, employment-relation lookup and a history
 * revision, and compares the relation data with what FileHeadHelper builds for the file head.
 */
package kd.hr.hspm.business.domian.service.impl;

import static kd.hr.hspm.business.TestRows.current;
import static kd.hr.hspm.business.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.hr.hspm.business.domian.service.IErmanFileService;
import kd.hr.hspm.business.helper.FileHeadHelper;
import kd.sdk.hr.hspm.common.model.FileRelationModel;

/** Job S21: person files by person, their superiors and department heads (also as H4 reads them), files by employment relation, a version revised. */
class ErmanFileServiceImplTest {

    private static final long PERSON = 7L;
    private static final long DEPEMP = 70L;
    private static final long ORG = 100L;

    private final IErmanFileService service = HSPMServiceFactory.ermanService;
    private final HRBaseServiceHelper files = new HRBaseServiceHelper("hspm_ermanfile");

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    void filesWithTheirSuperiorsAndDepartmentHeads() {
        // Two files share the same person and depemp, but only one is current. Person lookup and
        // the current lookup by relation see one file, and the all-version lookup sees both.
        long file = current("hspm_ermanfile", "number", "F-1", "person", PERSON, "depemp", DEPEMP, "affiliateadminorg", ORG);
        long oldVersion = current("hspm_ermanfile", "number", "F-0", "person", PERSON, "depemp", DEPEMP, "affiliateadminorg", ORG,
                "iscurrentversion", false);
        long boss = save("hrpi_person", "name", "Boss");
        // Only the superior relation on DEPEMP belongs to the file, so the one on DEPEMP + 1 must
        // not show up.
        current("hrpi_empsuprel", "depemp", DEPEMP, "superior", boss);
        current("hrpi_empsuprel", "depemp", DEPEMP + 1, "superior", boss);
        Date past = new Date(0L);
        // Of the three head rows for Boss, this is the only one expected back. The second carries
        // a leffdt and the third is for ORG + 1.
        long head = save("hrpi_chargeperson", "person", boss, "adminorg", ORG, "effdt", past);
        save("hrpi_chargeperson", "person", boss, "adminorg", ORG, "effdt", past, "leffdt", new Date(1000L));
        save("hrpi_chargeperson", "person", boss, "adminorg", ORG + 1, "effdt", past);

        List<Map<String, Object>> infos = service.listErmanFileInfos(Collections.singletonList(PERSON));
        assertEquals(1, infos.size());
        assertEquals(Arrays.asList(file, PERSON, "F-1"), Arrays.asList(infos.get(0).get("id"), infos.get(0).get("person"),
                infos.get(0).get("number")));

        Map<String, Object> relation = service.listErmanFileRelationInfos(Collections.singletonList(file)).get(0);
        List<?> superiors = (List<?>) relation.get("superiorinfo");
        assertEquals(1, superiors.size());
        assertEquals("Boss", ((Map<?, ?>) superiors.get(0)).get("superior.name"));
        List<?> heads = (List<?>) relation.get("chargeinfo");
        assertEquals(1, heads.size());
        assertEquals(head, ((Map<?, ?>) heads.get(0)).get("id"));
        FileRelationModel model = FileHeadHelper.getFileRelationInfo(file);
        assertEquals(Arrays.asList(superiors, heads), Arrays.asList(model.getSuperList(), model.getDepChargeInfoList()), "H4 hands both on");

        List<Map<String, Object>> rels = Collections.singletonList(Collections.singletonMap("depemp", DEPEMP));
        assertEquals(1, service.getErmanFileIdByEmporgRel(rels).length);
        assertEquals(2, service.getAllErmanFileIdByEmporgRel(rels).length);

        // The revision targets the non-current version by its id: its number becomes F-0a while
        // the current file keeps F-1.
        Map<String, Object> revised = service.hisVersionChange(Collections.singletonMap(oldVersion,
                Collections.singletonMap("number", "F-0a")));
        assertEquals(Boolean.TRUE, revised.get("success"));
        assertEquals("F-0a F-1", files.loadSingle(oldVersion).getString("number") + " " + files.loadSingle(file).getString("number"));
    }
}
