package kd.hr.hspm.business.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Job H2: a phone is unique among on-board employees. */
class UniquenessCheckUtilTest {

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    void phoneOfAnotherOnBoardEmployeeFailsNamingThem() {
        row("hbss_laborrelstatusprd", "id", 1010L);
        long onBoard = (Long) row("hbss_laborrelstatus", "labrelstatusprd", 1010L).getPkValue();
        long left = (Long) row("hbss_laborrelstatus", "labrelstatusprd", 1020L).getPkValue();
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
        DynamicObject person = row("hrpi_person", "name", name);
        person.set("number", number);
        new HRBaseServiceHelper("hrpi_person").saveOne(person);
        DynamicObject employee = row("hrpi_employee", "person", person.getPkValue());
        employee.set("laborrelstatus", laborrelstatus);
        employee.set("businessstatus", "1");
        new HRBaseServiceHelper("hrpi_employee").saveOne(employee);
        return (Long) person.getPkValue();
    }

    private static void phone(long person, String phone) {
        DynamicObject contact = row("hrpi_percontact", "person", person);
        contact.set("phone", phone);
        new HRBaseServiceHelper("hrpi_percontact").saveOne(contact);
    }

    /** A row of the entity holding the field; current and in effect where the entity is versioned. */
    private static DynamicObject row(String entity, String field, Object value) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set(field, value);
        if (row.containsProperty("datastatus")) {
            row.set("iscurrentversion", Boolean.TRUE);
            row.set("datastatus", "1");
        }
        helper.saveOne(row);
        return row;
    }
}
