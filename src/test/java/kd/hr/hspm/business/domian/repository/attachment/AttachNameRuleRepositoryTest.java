/*
 * Checks the naming-rule repository. Three rules are saved with numbers out of order, one of them
 * not preset. queryRules must return only the preset rules, ordered by number, and queryById must
 * load a rule together with its entry rows.
 */
package kd.hr.hspm.business.domian.repository.attachment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class AttachNameRuleRepositoryTest {

    @Test
    void presetRulesComeInNumberOrderAndOneRuleWithItsRows() {
        MemoryStore.clear();
        // R02 is saved before R01, so insertion order alone would give the wrong answer to the
        // ordering check.
        long second = rule("R02", true, 0);
        rule("R03", false, 0);
        long first = rule("R01", true, 2);

        assertEquals(Arrays.asList(first, second), Arrays.stream(AttachNameRuleRepository.queryRules())
                .map(rule -> rule.getLong("id")).collect(Collectors.toList()));
        DynamicObject loaded = AttachNameRuleRepository.queryById(first);
        assertEquals("R01", loaded.getString("number"));
        assertEquals(2, loaded.getDynamicObjectCollection("entryentity").size());
    }

    /**
     * Saves a rule with the given number, preset flag and that many entry rows, and returns the
     * saved id.
     */
    private long rule(String number, boolean preset, int rows) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_attachnamerule");
        DynamicObject rule = helper.generateEmptyDynamicObject();
        rule.set("number", number);
        rule.set("issyspreset", preset);
        for (int i = 0; i < rows; i++) {
            rule.getDynamicObjectCollection("entryentity").addNew().set("fixval", "v" + i);
        }
        return helper.saveOne(rule).getLong("id");
    }
}
