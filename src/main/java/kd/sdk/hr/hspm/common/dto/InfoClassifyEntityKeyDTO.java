/*
 * Pairs each info set's personnel-file form key (hspm_*) with the person-information entity
 * (hrpi_*) that holds its rows; a form key that is not registered gives null.
 */
package kd.sdk.hr.hspm.common.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息集的实体标识：人员档案表单标识(hspm_*)与人员信息源实体标识(hrpi_*)的对应关系
 */
public class InfoClassifyEntityKeyDTO {

    /**
     * Filled once by the static block and only read afterwards; it holds 18 registrations.
     */
    private static final Map<String, InfoClassifyEntityKeyDTO> FORM_KEY_MAP = new HashMap<>(32);

    static {
        // Names whose form key and entity differ only by prefix; for example "perhobby" registers
        // hspm_perhobby to hrpi_perhobby.
        String[] sameNames = {"familymemb", "fertilityinfo", "languageskills", "perhobby", "perrprecord", "preworkexp",
                "rsmpatinv", "rsmproskl", "empproexp", "emptrainfile", "emrgcontact", "perocpqual", "perpractqual",
                "perprotitle", "peraddress", "percontact", "percre"};
        for (String name : sameNames) {
            register("hspm_" + name, "hrpi_" + name);
        }
        // The education form does not follow the prefix pattern, since its form key ends in "info"
        // and the entity does not, so it is registered separately.
        register("hspm_pereduexpinfo", "hrpi_pereduexp");
    }

    private final String formKey;

    private final String sourceKey;

    private InfoClassifyEntityKeyDTO(String formKey, String sourceKey) {
        this.formKey = formKey;
        this.sourceKey = sourceKey;
    }

    /**
     * put replaces an existing entry, so a repeated form key keeps the last registration.
     */
    private static void register(String formKey, String sourceKey) {
        FORM_KEY_MAP.put(formKey, new InfoClassifyEntityKeyDTO(formKey, sourceKey));
    }

    /**
     * 根据表单标识获取信息集实体标识，未登记的表单返回null
     */
    public static InfoClassifyEntityKeyDTO getEntityKeyEnumByFormKey(String formKey) {
        // Exact lookup; any unregistered or null key gives null.
        return FORM_KEY_MAP.get(formKey);
    }

    /**
     * 人员档案表单标识
     */
    public String getFormKey() {
        return formKey;
    }

    /**
     * 人员信息源实体标识
     */
    public String getSourceKey() {
        return sourceKey;
    }
}
