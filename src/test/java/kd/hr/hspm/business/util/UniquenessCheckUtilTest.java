/*
 * Checks UniquenessCheckUtil.checkPhone against three current employees, each with a phone. Two
 * point at a labor relation status whose period is 1010, and one at a status whose period is 1020.
 * The result prints as a pair of a flag and a message. The boolean argument chooses between a
 * message naming the clashing employee's name and number and a generic one. A person's own phone
 * passes, and so does a phone held only by the employee on 1020.
 */
package kd.hr.hspm.business.util;

import static kd.hr.hspm.business.TestRows.current;
import static kd.hr.hspm.business.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.MemoryStore;

/** Job H2: a phone is unique among on-board employees. */
class UniquenessCheckUtilTest {

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    void phoneOfAnotherOnBoardEmployeeFailsNamingThem() {
        save("hbss_laborrelstatusprd", "id", 1010L);
        long onBoard = save("hbss_laborrelstatus", "labrelstatusprd", 1010L);
        long left = save("hbss_laborrelstatus", "labrelstatusprd", 1020L);
        long anna = employee("Anna", "E001", onBoard);
        long bo = employee("Bo", "E002", onBoard);
        long cy = employee("Cy", "E003", left);
        phone(anna, "13800000001");
        phone(bo, "13800000002");
        phone(cy, "13800000003");

        assertEquals("(false, 手机号码与员工（姓名：Anna，工号：E001）重复，请修改。)",
                UniquenessCheckUtil.checkPhone(bo, "13800000001", true).toString());
        assertEquals("(false, “手机号码”与在职员工数据重复，请修改。)", UniquenessCheckUtil.checkPhone(bo, "13800000001", false).toString());
        assertEquals("(true, success)", UniquenessCheckUtil.checkPhone(bo, "13800000002", true).toString());
        assertEquals("(true, success)", UniquenessCheckUtil.checkPhone(bo, "13800000003", true).toString(), "Cy is not on board");
    }

    private static long employee(String name, String number, long laborrelstatus) {
        // The name and number saved here are what the detailed duplicate message quotes.
        long person = current("hrpi_person", "name", name, "number", number);
        current("hrpi_employee", "person", person, "laborrelstatus", laborrelstatus, "businessstatus", "1");
        return person;
    }

    private static void phone(long person, String phone) {
        current("hrpi_percontact", "person", person, "phone", phone);
    }
}
