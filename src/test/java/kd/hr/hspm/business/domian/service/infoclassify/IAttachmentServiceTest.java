/*
 * Checks the default attachment methods of IAttachmentService, reached through
 * ILanguageskillsService.getInstance, on the std attachment panel of form hspm_languageskills. The
 * one case saves attachments for two records, saves one record again with a set of removed uids,
 * then removes by record id. After each step it reads the panel back through
 * AttachmentServiceHelper. The second record checks that neither saving nor removing reaches
 * another record's attachments.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import static kd.hr.hspm.business.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.AttachmentServiceHelper;

/** Job S20: the attachments of a language-skill record, through the interface's default methods. */
class IAttachmentServiceTest {

    private static final String FORM = "hspm_languageskills";

    private final IAttachmentService service = ILanguageskillsService.getInstance();

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    void saveReplacesTheRemovedAndRemoveClearsTheRecords() {
        long pkId = save("hrpi_languageskills", "language", "English");
        long otherId = save("hrpi_languageskills");

        // The first save of each record passes an empty removed set, so both lists are simply
        // added.
        service.saveAttachment(FORM, pkId, Arrays.asList(attachment("u1"), attachment("u2")), Collections.emptySet());
        service.saveAttachment(FORM, otherId, Collections.singletonList(attachment("u9")), Collections.emptySet());
        assertEquals(Arrays.asList("u1", "u2"), uids(pkId));

        // u1 is named as removed, u2 is passed again and u3 is new; the panel is expected to end
        // as u2 once followed by u3.
        service.saveAttachment(FORM, pkId, Arrays.asList(attachment("u2"), attachment("u3")), Collections.singleton("u1"));
        assertEquals(Arrays.asList("u2", "u3"), uids(pkId), "kept ones are not added twice");

        // The same id is passed twice; the call is expected to clear pkId without touching
        // otherId's u9.
        service.removeAttachment(FORM, Arrays.asList(pkId, pkId));
        assertEquals(Collections.emptyList(), uids(pkId));
        assertEquals(Collections.singletonList("u9"), uids(otherId));
    }

    /**
     * Map form of one attachment as the service takes it: uid, a file name of uid plus .pdf, and a
     * url built from the uid.
     */
    private static Map<String, Object> attachment(String uid) {
        Map<String, Object> attachment = new HashMap<>();
        attachment.put("uid", uid);
        attachment.put("name", uid + ".pdf");
        attachment.put("url", "/files/" + uid);
        return attachment;
    }

    /**
     * Reads the std panel of the record and keeps only the uids, in the order the helper returns
     * them.
     */
    private static List<Object> uids(long pkId) {
        return AttachmentServiceHelper.getAttachments(FORM, pkId, "attachmentpanelap_std").stream()
                .map(a -> a.get("uid")).collect(Collectors.toList());
    }
}
