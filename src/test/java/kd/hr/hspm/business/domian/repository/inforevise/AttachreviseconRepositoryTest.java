/*
 * Saves revise-configuration rows linked to entity metadata, then queries them by entity number
 * and a list of field types.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.TestRows;

/** The core fields every revise service carries to the other versions: enabled lines of type 1010 alone. */
class AttachreviseconRepositoryTest {

    @Test
    void oneLineMustMeetEveryConditionAndOnlySuchLinesComeBack() {
        MemoryStore.clear();
        // For hrpi_baselocation, only location has status "1" and type 1010. Description fails on
        // type and enddate fails on status, so exactly one line is kept.
        config("hrpi_baselocation", "location", "1", 1010L, "description", "1", 1020L, "enddate", "0", 1010L);
        // No line of hrpi_contrworkloc meets both conditions, so the query returns no rows at all
        // rather than a row with an empty entry.
        config("hrpi_contrworkloc", "description", "1", 1020L, "enddate", "0", 1010L);

        DynamicObject[] found = AttachreviseconRepository.getInstance().getAttachrevisecon("hrpi_baselocation", Collections.singletonList(1010L));
        assertEquals(Collections.singletonList("location"), found[0].getDynamicObjectCollection("entryentity").stream()
                .map(line -> line.getString("fieldtag")).collect(Collectors.toList()));
        assertEquals(0, AttachreviseconRepository.getInstance().getAttachrevisecon("hrpi_contrworkloc", Collections.singletonList(1010L)).length);
    }

    /** A configuration row of the entity with lines of field, data status and field type. */
    private static void config(String entity, Object... lines) {
        HRBaseServiceHelper config = new HRBaseServiceHelper("hrpi_attachrevisecon");
        DynamicObject row = config.generateEmptyDynamicObject();
        // The entity is referenced through a saved bos_entityobject row whose number is the entity
        // name, so a query by entity number can reach it.
        row.set("entitymeta", TestRows.row("bos_entityobject", "number", entity));
        // Arguments are read three at a time: field, data status and field type.
        for (int i = 0; i < lines.length; i += 3) {
            DynamicObject line = row.getDynamicObjectCollection("entryentity").addNew();
            line.set("fieldtag", lines[i]);
            line.set("datastatus", lines[i + 1]);
            line.set("newfieldtype", lines[i + 2]);
        }
        config.saveOne(row);
    }
}
