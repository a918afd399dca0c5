/*
 * Checks that a phone, personal email or credential number is not already held by another on-board
 * employee. Each check queries current, valid rows in hrpi_percontact or hrpi_percre and collects
 * the persons who own the value. Only when the caller's own record is not among them does it
 * search those persons for on-board employees. The first employee found supplies the name and
 * number for the message from getExTip. A unique value yields Tuple(true, "success"); a clash
 * yields Tuple(false, message).
 */
package kd.hr.hspm.business.util;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 唯一性校验
 */
public class UniquenessCheckUtil {

    /**
     * Query helpers bound to the contact and credential entities; they are shared by every check.
     */
    private static final HRBaseServiceHelper PERCONTACT_HELPER = new HRBaseServiceHelper("hrpi_percontact");
    private static final HRBaseServiceHelper PERCRE_HELPER = new HRBaseServiceHelper("hrpi_percre");

    protected static final HRBaseServiceHelper EMPLOYEE_HELPER = new HRBaseServiceHelper("hrpi_employee");

    /**
     * Type codes that select the message in getExTip.
     */
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_CARDNO = 2;
    public static final int TYPE_PEREMAIL = 3;

    /**
     * 手机号码重复的校验
     */
    public static Tuple<Boolean, String> checkPhone(long personId, String phone, boolean detail) {
        // A personId that is not positive, or an empty phone, skips the check and passes.
        if (personId > 0 && HRStringUtils.isNotEmpty(phone)) {
            //查询出手机号和档案不一致的人员
            QFilter qFilter = new QFilter("iscurrentversion", "=", "1").and("datastatus", "=", "1");
            QFilter phoneFilter = new QFilter("phone", "=", phone);
            DynamicObject[] percontactDys = PERCONTACT_HELPER.query("person,phone", new QFilter[]{qFilter, phoneFilter});
            if (ArrayUtils.isNotEmpty(percontactDys)) {
                Set<Long> personIds = Stream.of(percontactDys).map(val -> val.getLong("person.id")).collect(Collectors.toSet());
                // If the person already owns a matching row, the check passes even when others
                // share the phone. For example, with owners {5, 9}, personId 5 passes, while
                // personId 7 leads to an on-board lookup of persons 5 and 9.
                if (!personIds.contains(personId)) {
                    DynamicObject[] employeeArray = getOnBoardEmployee(personIds);
                    if (ArrayUtils.isNotEmpty(employeeArray)) {
                        // Only the first employee returned by the query is named in the message.
                        DynamicObject person = employeeArray[0].getDynamicObject("person");
                        return Tuple.create(false, getExTip(person, TYPE_PHONE, detail));
                    }
                }
            }
        }
        return Tuple.create(true, "success");
    }

    /**
     * 校验个人邮箱
     */
    public static Tuple<Boolean, String> checkPerEmail(long personId, String perEmail, boolean detail) {
        // Same rule as checkPhone, applied to the personal email field.
        if (personId > 0 && HRStringUtils.isNotEmpty(perEmail)) {
            //查询出个人邮箱和档案不一致的人员
            QFilter qFilter = new QFilter("iscurrentversion", "=", "1").and("datastatus", "=", "1");
            QFilter perEmailFilter = new QFilter("peremail", "=", perEmail);
            DynamicObject[] percontactDys = PERCONTACT_HELPER.query("person,peremail", new QFilter[]{qFilter, perEmailFilter});
            if (percontactDys != null && percontactDys.length > 0) {
                Set<Long> personIds = Stream.of(percontactDys).map(val -> val.getLong("person.id")).collect(Collectors.toSet());
                if (!personIds.contains(personId)) {
                    DynamicObject[] employeeArray = getOnBoardEmployee(personIds);
                    if (ArrayUtils.isNotEmpty(employeeArray)) {
                        DynamicObject person = employeeArray[0].getDynamicObject("person");
                        return Tuple.create(false, getExTip(person, TYPE_PEREMAIL, detail));
                    }
                }
            }
        }
        return Tuple.create(true, "success");
    }

    /**
     * 获取在职状态员工信息
     */
    public static DynamicObject[] getOnBoardEmployee(Set<Long> personIds) {
        // Matches on the employee's person id; getOnBoardPersonByEmpId matches on the employee id
        // itself.
        return getOnBoardByField("person.id", personIds);
    }

    /**
     * 根据员工ID查询在职员工集合
     */
    public static DynamicObject[] getOnBoardPersonByEmpId(Set<Long> empIds) {
        return getOnBoardByField("id", empIds);
    }

    private static DynamicObject[] getOnBoardByField(String field, Set<Long> ids) {
        // An employee counts as on-board only with labrelstatusprd 1010L, businessstatus "1",
        // current version and valid data. Only the person field is loaded.
        QFilter qFilter = new QFilter("laborrelstatus.labrelstatusprd", "=", 1010L);
        QFilter personFilter = new QFilter(field, "in", ids);
        QFilter businessStatus = new QFilter("businessstatus", "=", "1");
        QFilter dataStatusF = new QFilter("datastatus", "=", "1");
        QFilter curVersion = new QFilter("iscurrentversion", "=", "1");

        return EMPLOYEE_HELPER.query("person", new QFilter[]{personFilter, qFilter, businessStatus,
                curVersion, dataStatusF});
    }

    /**
     * 人员证照登记时校验证件号码是否重复
     */
    public static Tuple<Boolean, String> checkCardNo(Long percreId, Long typeId, String cardNo, boolean detail) {
        QFilter filter = new QFilter("number", "=", cardNo).and("datastatus", "=", "1")
                .and("iscurrentversion", "=", "1");
        // When typeId is null or not positive, the number is matched across all credential types.
        if (typeId != null && typeId > 0) {
            filter.and("credentialstype", "=", typeId);
        }
        DynamicObject[] percreDys = PERCRE_HELPER.query("number,person", new QFilter[]{filter});
        if (ArrayUtils.isNotEmpty(percreDys)) {
            // When the credential being edited (percreId) is among the hits, the check passes. For
            // example, hits with ids {12, 30} and percreId 12 pass, while percreId 40 leads to
            // checking the owners of 12 and 30.
            Optional<DynamicObject> opt = Stream.of(percreDys).filter(val -> val.getLong("id") == percreId).findAny();
            if (!opt.isPresent()) {
                Set<Long> personIds = Stream.of(percreDys).map(val -> val.getLong("person.id")).collect(Collectors.toSet());
                DynamicObject[] employeeArray = getOnBoardEmployee(personIds);
                if (ArrayUtils.isNotEmpty(employeeArray)) {
                    DynamicObject person = employeeArray[0].getDynamicObject("person");
                    return Tuple.create(false, getExTip(person, TYPE_CARDNO, detail));
                }
            }
        }

        return Tuple.create(true, "success");
    }

    /**
     * 唯一性校验不通过信息提示
     */
    public static String getExTip(DynamicObject person, int type, boolean detail) {
        // With detail true, the message names the clashing employee; with detail false, a generic
        // message is used. An unknown type returns null.
        String repeatNumber = person.getString("number");
        String repeatName = person.getString("name");
        switch (type) {
            case TYPE_PHONE:
                return detail ? ResManager.loadKDString("手机号码与员工（姓名：{0}，工号：{1}）重复，请修改。", "UniquenessCheckUtil_0", "hr-hspm-business", repeatName, repeatNumber) : ResManager.loadKDString("“手机号码”与在职员工数据重复，请修改。","UniquenessCheckUtil_1","hr-hspm-business");
            case TYPE_CARDNO:
                return detail ? ResManager.loadKDString("证件号码与员工（姓名：{0}，工号：{1}）重复，请修改。", "UniquenessCheckUtil_2", "hr-hspm-business", repeatName, repeatNumber) : ResManager.loadKDString("“证件号码”与在职员工数据重复，请修改。","UniquenessCheckUtil_3","hr-hspm-business");
            case TYPE_PEREMAIL:
                return detail ? ResManager.loadKDString("个人电子邮箱与员工（姓名：{0}，工号：{1}）重复，请修改。", "UniquenessCheckUtil_4", "hr-hspm-business", repeatName, repeatNumber) : ResManager.loadKDString("“个人电子邮箱”与在职人员数据重复，请修改。","UniquenessCheckUtil_5","hr-hspm-business");
        }
        return null;
    }
}
