/*
 * Switches the personnel-file permission setup between three states, chosen by the business
 * parameter read in executePerm. Value "0" rolls everything back to the old pages, "1" rolls back
 * and then applies the new ones, and "2" lifts the forbids so both sets stay visible. The two init
 * methods build fixed tables of triples: a main entity, its main permission code, and the related
 * entities and codes it carries. The update methods turn those tables into rows in hrcs_permrelat,
 * roleperm entries on fixed roles, and hrcs_entityforbid rows that hide entities per app. They
 * also enable or disable brm scene policies and hrobs entrance records. Every step writes straight
 * to the database through HRBaseServiceHelper, so the order of calls in executePerm decides the
 * final state.
 */
package kd.hr.hspm.business.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.business.config.service.IDevParamConfigService;

import org.apache.commons.lang3.tuple.Triple;

/**
 * 人员档案新旧版本权限切换的工具类
 */
public class ReformPermUtil {
    private static final Log logger = LogFactory.getLog(ReformPermUtil.class);

    /**
     * App ids written into the "app" and "bizapp" fields of forbid, relation and roleperm rows.
     */
    private static final String HR_APPID = "2ZK3NJ2OQYKX";
    private static final String INFO_APPID = "1WXBPN7+OHJZ";

    /**
     * Permission item codes. Relation rows store these codes as written, while roleperm entries
     * store the id that getPerItemId maps each code to. Any code added here needs a branch there
     * too, or it falls through to a database lookup.
     */
    private static final String PERM_QUERY = "QXX0001";
    private static final String PERM_NEW = "QXX0002";
    private static final String PERM_MODIFY = "QXX0003";
    private static final String PERM_DELETE = "QXX0004";
    private static final String PERM_DISABLE = "QXX0005";
    private static final String PERM_ENABLE = "QXX0008";
    private static final String PERM_IMPORT = "QXX0020";
    private static final String PERM_EXPORT = "QXX0021";
    private static final String PERM_VIEWLOG = "HRQXX0230";
    private static final String PERM_SUBMIT_EMP = "HRQXX0870";


    /**
     * Nine codes, from query to view log, that addNewPerm grants to each of the two field-view
     * config pages in NEWFILE_PC_PERM_MAP.
     */
    private static final List<String> FIELVIEW_PERMS = Arrays.asList(PERM_QUERY, PERM_NEW, PERM_MODIFY, PERM_DELETE, PERM_DISABLE, PERM_ENABLE,
            PERM_IMPORT, PERM_EXPORT, PERM_VIEWLOG);

    /**
     * Entity number mapped to the permission codes added with a duplicate check: the PC map on the
     * information role in updateFilePerm, the employee map on the employee role in
     * updateMyFilePerm. Both are filled once in the static block and never changed afterwards.
     */
    private static final Map<String, List<String>> NEWFILE_PC_PERM_MAP = new HashMap<>();
    private static final Map<String, List<String>> NEWFILE_EMPLOYEE_PERM_MAP = new HashMap<>();


    /**
     * App id used in updateOtherFilePerm, both for the forbid row on the htm list page and,
     * through HTM_ROLE_ID, for the role whose entries are repointed.
     */
    private static final String HTM_APP_ID = "1WTT6K3V3TD/";
    /**
     * Scene numbers matched against brm_scene.number. updateSceneRollBack takes them in pairs: the
     * first pair is disabled and the second enabled.
     */
    private static final String OLD_PC_SENCE = "ermanfile_pc_scene";
    private static final String OLD_EMPLOYEE_SENCE = "ermanfile_mobile_scene";
    private static final String NEW_PC_SENCE = "HSPM_FILE_VIEW_PC";
    private static final String NEW_EMPLOYEE_SENCE = "HSPM_FILE_VIEW_MOBILE";


    /**
     * Nineteen entity numbers that hiddenFromPerm and updateMyFilePerm forbid under the listed
     * apps. The rollback methods build their own sets from the triple tables rather than from this
     * list.
     */
    private static final List<String> reformAttNumber = Arrays.asList("hspm_pernontsprop_pref", "hspm_percontact_pref", "hspm_percre_pref",
            "hspm_empposorgrel_pref", "hspm_pereduexp_pref", "hspm_languageskills_pref", "hspm_familymemb_pref", "hspm_emrgcontact_pref",
            "hspm_peraddress_pref", "hspm_empjobrel_pref", "hspm_preworkexp_pref", "hspm_rsmproskl_pref", "hspm_fertilityinfo_pref", "hspm_perhobby_pref",
            "hspm_emptrainfile_pref", "hspm_perprotitle_pref", "hspm_perserlen_pref", "hspm_baselocation_pref", "hspm_trialperiod_pref");

    private static final String INFO_ROLE_NUMBER = "CH_050";
    private static final String INFO_ROLE_ID = "2DD0DKVNKSTW";
    private static final String EMPLOYEE_ROLE_NUMBER = "HRES_010";
    private static final String EMPLOYEE_ROLE_ID = "3+G10ZAK5DY9";
    /**
     * Role id whose roleperm entries updateOtherFilePerm repoints from one htm list entity to the
     * other.
     */
    private static final String HTM_ROLE_ID = "2G91XR9+22=J";
    /**
     * Entity numbers for the employee file pages and the person file pages that the update and
     * rollback methods forbid or unforbid.
     */
    private static final String NEW_EMPLOYEE_FILE = "hspm_myermanfilereform";
    private static final String OLD_EMPLOYEE_FILE = "hspm_myermanfile";
    private static final String NEW_FILE = "hspm_ermanfilereform";
    private static final String NEW_FILE_LIST = "hspm_erfilelistreform";
    private static final String FILE_QUERY = "hspm_erfilequery";
    private static final String OLD_FILE = "hspm_erfilelistdv";
    /**
     * hrobs_appconfig numbers of the two entrances. Applying the new employee file disables the
     * first and enables the second, and the rollback does the reverse.
     */
    private static final String OLD_FILE_ENTRANCE_NUMBER = "1010_S";
    private static final String NEW_FILE_ENTRANCE_NUMBER = "8080_S";

    static {
        // Both field-view config pages receive the full nine-code list. The reform file page
        // receives query alone, so addNewPerm adds at most eleven entries to the information role
        // from this map.
        NEWFILE_PC_PERM_MAP.put("hspm_fileviewconfig", FIELVIEW_PERMS);
        NEWFILE_PC_PERM_MAP.put("hspm_fileviewconfigmob", FIELVIEW_PERMS);
        NEWFILE_PC_PERM_MAP.put(NEW_FILE, Collections.singletonList(PERM_QUERY));
        // The education certificate page receives query, modify, delete and new on the employee
        // role, each added only if the role lacks the same entity, item id and app.
        NEWFILE_EMPLOYEE_PERM_MAP.put("hspm_pereduexpcert_pref", Arrays.asList(PERM_QUERY, PERM_MODIFY, PERM_DELETE, PERM_NEW));
    }


    /**
     * Builds a fresh list on every call, so callers may read it freely. Each triple is a main
     * entity, a main permission code, and the pages and codes that permission is carried over to.
     * updateMyFilePerm saves the triples as relation rows and role entries, and
     * updateMyFilePermRollBack uses their left values to find what to delete.
     */
    public static List<Triple<String, String, List<Tuple<String, String>>>> initMyFilePermRelMap(){
        // Ten is only the starting capacity. The list grows to hold all the triples added below.
        List<Triple<String, String, List<Tuple<String, String>>>> tripleList = new ArrayList<>(10);
        // Each main code on the pref entity is carried to the same code on the PC and mobile view
        // pages. For example, modify on hspm_pernontsprop_pref becomes modify on
        // hspm_basicinfo_pdv and on hspm_basicinfo_mdv.
        tripleList.add(Triple.of("hspm_pernontsprop_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_basicinfo_pdv",PERM_QUERY),new Tuple<>("hspm_basicinfo_mdv",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_pernontsprop_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_basicinfo_pdv",PERM_MODIFY),new Tuple<>("hspm_basicinfo_mdv",PERM_MODIFY))));

        tripleList.add(Triple.of("hspm_percontact_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_percontact_pdv",PERM_QUERY),new Tuple<>("hspm_percontact_mdv",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_percontact_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_percontact_pdv",PERM_MODIFY),new Tuple<>("hspm_percontact_mdv",PERM_MODIFY))));

        // Entities with grid pages list four targets (pdv, mdv, pdg, mdg) for query, modify and
        // new. The delete triple below lists just the pdv and mdv pages, and the other multi-row
        // entities follow the same pattern.
        tripleList.add(Triple.of("hspm_percre_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_percre_pdv",PERM_QUERY),new Tuple<>("hspm_percre_mdv",PERM_QUERY),
                new Tuple<>("hspm_percre_mdg",PERM_QUERY),new Tuple<>("hspm_percre_pdg",PERM_QUERY))));

        tripleList.add(Triple.of("hspm_percre_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_percre_pdv",PERM_MODIFY),new Tuple<>("hspm_percre_mdv",PERM_MODIFY),
                new Tuple<>("hspm_percre_mdg",PERM_MODIFY),new Tuple<>("hspm_percre_pdg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_percre_pref",PERM_NEW,Arrays.asList(new Tuple<>("hspm_percre_pdv",PERM_NEW),new Tuple<>("hspm_percre_mdv",PERM_NEW),
                new Tuple<>("hspm_percre_mdg",PERM_NEW),new Tuple<>("hspm_percre_pdg",PERM_NEW))));
        // Delete is carried to the pdv and mdv pages alone. No pdg or mdg page receives a delete
        // permission from this table.
        tripleList.add(Triple.of("hspm_percre_pref",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_percre_pdv",PERM_DELETE),new Tuple<>("hspm_percre_mdv",PERM_DELETE))));

        tripleList.add(Triple.of("hspm_empposorgrel_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_empposorgrel_pdv",PERM_QUERY),new Tuple<>("hspm_empposorgrel_pdg",PERM_QUERY),
                new Tuple<>("hspm_empposorgrel_mdv",PERM_QUERY),new Tuple<>("hspm_empposorgrel_mdg",PERM_QUERY))));

        // Education query also reaches the attachment page and the certificate pref page. This
        // ties into NEWFILE_EMPLOYEE_PERM_MAP, which grants the certificate page its own query,
        // modify, delete and new on the employee role.
        tripleList.add(Triple.of("hspm_pereduexp_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_pereduexp_pdv",PERM_QUERY),new Tuple<>("hspm_pereduexp_pdg",PERM_QUERY),
                new Tuple<>("hspm_pereduexp_mdv",PERM_QUERY),new Tuple<>("hspm_pereduexp_mdg",PERM_QUERY),new Tuple<>("hspm_eduattach",PERM_QUERY),new Tuple<>("hspm_pereduexpcert_pref",PERM_QUERY))));

        tripleList.add(Triple.of("hspm_pereduexp_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_pereduexp_pdv",PERM_MODIFY),new Tuple<>("hspm_pereduexp_pdg",PERM_MODIFY),
                new Tuple<>("hspm_pereduexp_mdv",PERM_MODIFY),new Tuple<>("hspm_pereduexp_mdg",PERM_MODIFY),new Tuple<>("hspm_pereduexpcert_pref",PERM_MODIFY))));
        // New on education carries to the attachment page as well, but modify and delete do not,
        // so editing an attachment depends on the new permission.
        tripleList.add(Triple.of("hspm_pereduexp_pref",PERM_NEW,Arrays.asList(new Tuple<>("hspm_pereduexp_pdv",PERM_NEW),new Tuple<>("hspm_pereduexp_pdg",PERM_NEW),
                new Tuple<>("hspm_pereduexp_mdv",PERM_NEW),new Tuple<>("hspm_eduattach",PERM_NEW),new Tuple<>("hspm_pereduexp_mdg",PERM_NEW),new Tuple<>("hspm_pereduexpcert_pref",PERM_NEW))));
        tripleList.add(Triple.of("hspm_pereduexp_pref",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_pereduexp_pdv",PERM_DELETE),new Tuple<>("hspm_pereduexp_mdv",PERM_DELETE),new Tuple<>("hspm_pereduexpcert_pref",PERM_DELETE))));

        tripleList.add(Triple.of("hspm_languageskills_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_languageskills_pdv",PERM_QUERY),new Tuple<>("hspm_languageskills_pdg",PERM_QUERY),
                new Tuple<>("hspm_languageskills_mdv",PERM_QUERY),new Tuple<>("hspm_languageskills_mdg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_languageskills_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_languageskills_pdv",PERM_MODIFY),new Tuple<>("hspm_languageskills_pdg",PERM_MODIFY),
                new Tuple<>("hspm_languageskills_mdv",PERM_MODIFY),new Tuple<>("hspm_languageskills_mdg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_languageskills_pref",PERM_NEW,Arrays.asList(new Tuple<>("hspm_languageskills_pdv",PERM_NEW),new Tuple<>("hspm_languageskills_pdg",PERM_NEW),
                new Tuple<>("hspm_languageskills_mdv",PERM_NEW),new Tuple<>("hspm_languageskills_mdg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_languageskills_pref",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_languageskills_pdv",PERM_DELETE),new Tuple<>("hspm_languageskills_mdv",PERM_DELETE))));


        tripleList.add(Triple.of("hspm_familymemb_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_familymemb_pdv",PERM_QUERY),new Tuple<>("hspm_familymemb_pdg",PERM_QUERY),
                new Tuple<>("hspm_familymemb_mdv",PERM_QUERY),new Tuple<>("hspm_familymemb_mdg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_familymemb_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_familymemb_pdv",PERM_MODIFY),new Tuple<>("hspm_familymemb_pdg",PERM_MODIFY),
                new Tuple<>("hspm_familymemb_mdv",PERM_MODIFY),new Tuple<>("hspm_familymemb_mdg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_familymemb_pref",PERM_NEW,Arrays.asList(new Tuple<>("hspm_familymemb_pdv",PERM_NEW),new Tuple<>("hspm_familymemb_pdg",PERM_NEW),
                new Tuple<>("hspm_familymemb_mdv",PERM_NEW),new Tuple<>("hspm_familymemb_mdg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_familymemb_pref",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_familymemb_pdv",PERM_DELETE),new Tuple<>("hspm_familymemb_mdv",PERM_DELETE))));

        tripleList.add(Triple.of("hspm_emrgcontact_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_emrgcontact_pdv",PERM_QUERY),new Tuple<>("hspm_emrgcontact_pdg",PERM_QUERY),
                new Tuple<>("hspm_emrgcontact_mdv",PERM_QUERY),new Tuple<>("hspm_emrgcontact_mdg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_emrgcontact_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_emrgcontact_pdv",PERM_MODIFY),new Tuple<>("hspm_emrgcontact_pdg",PERM_MODIFY),
                new Tuple<>("hspm_emrgcontact_mdv",PERM_MODIFY),new Tuple<>("hspm_emrgcontact_mdg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_emrgcontact_pref",PERM_NEW,Arrays.asList(new Tuple<>("hspm_emrgcontact_pdv",PERM_NEW),new Tuple<>("hspm_emrgcontact_pdg",PERM_NEW),
                new Tuple<>("hspm_emrgcontact_mdv",PERM_NEW),new Tuple<>("hspm_emrgcontact_mdg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_emrgcontact_pref",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_emrgcontact_pdv",PERM_DELETE),new Tuple<>("hspm_emrgcontact_mdv",PERM_DELETE))));

        tripleList.add(Triple.of("hspm_peraddress_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_peraddress_pdv",PERM_QUERY),new Tuple<>("hspm_peraddress_pdg",PERM_QUERY),
                new Tuple<>("hspm_peraddress_mdv",PERM_QUERY),new Tuple<>("hspm_peraddress_mdg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_peraddress_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_peraddress_pdv",PERM_MODIFY),new Tuple<>("hspm_peraddress_pdg",PERM_MODIFY),
                new Tuple<>("hspm_peraddress_mdv",PERM_MODIFY),new Tuple<>("hspm_peraddress_mdg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_peraddress_pref",PERM_NEW,Arrays.asList(new Tuple<>("hspm_peraddress_pdv",PERM_NEW),new Tuple<>("hspm_peraddress_pdg",PERM_NEW),
                new Tuple<>("hspm_peraddress_mdv",PERM_NEW),new Tuple<>("hspm_peraddress_mdg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_peraddress_pref",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_peraddress_pdv",PERM_DELETE),new Tuple<>("hspm_peraddress_mdv",PERM_DELETE))));


        // Job relation and position-organization relation get a query triple and nothing else, so
        // the new employee file gives no edit rights on them through this table.
        tripleList.add(Triple.of("hspm_empjobrel_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_empjobrel_pdv",PERM_QUERY),new Tuple<>("hspm_empjobrel_pdg",PERM_QUERY),
                new Tuple<>("hspm_empjobrel_mdv",PERM_QUERY),new Tuple<>("hspm_empjobrel_mdg",PERM_QUERY))));

        tripleList.add(Triple.of("hspm_preworkexp_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_preworkexp_pdv",PERM_QUERY),new Tuple<>("hspm_preworkexp_pdg",PERM_QUERY),
                new Tuple<>("hspm_preworkexp_mdv",PERM_QUERY),new Tuple<>("hspm_preworkexp_mdg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_preworkexp_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_preworkexp_pdv",PERM_MODIFY),new Tuple<>("hspm_preworkexp_pdg",PERM_MODIFY),
                new Tuple<>("hspm_preworkexp_mdv",PERM_MODIFY),new Tuple<>("hspm_preworkexp_mdg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_preworkexp_pref",PERM_NEW,Arrays.asList(new Tuple<>("hspm_preworkexp_pdv",PERM_NEW),new Tuple<>("hspm_preworkexp_pdg",PERM_NEW),
                new Tuple<>("hspm_preworkexp_mdv",PERM_NEW),new Tuple<>("hspm_preworkexp_mdg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_preworkexp_pref",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_preworkexp_pdv",PERM_DELETE),new Tuple<>("hspm_preworkexp_mdv",PERM_DELETE))));


        tripleList.add(Triple.of("hspm_rsmproskl_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_rsmproskl_pdv",PERM_QUERY),new Tuple<>("hspm_rsmproskl_pdg",PERM_QUERY),
                new Tuple<>("hspm_rsmproskl_mdv",PERM_QUERY),new Tuple<>("hspm_rsmproskl_mdg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_rsmproskl_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_rsmproskl_pdv",PERM_MODIFY),new Tuple<>("hspm_rsmproskl_pdg",PERM_MODIFY),
                new Tuple<>("hspm_rsmproskl_mdv",PERM_MODIFY),new Tuple<>("hspm_rsmproskl_mdg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_rsmproskl_pref",PERM_NEW,Arrays.asList(new Tuple<>("hspm_rsmproskl_pdv",PERM_NEW),new Tuple<>("hspm_rsmproskl_pdg",PERM_NEW),
                new Tuple<>("hspm_rsmproskl_mdv",PERM_NEW),new Tuple<>("hspm_rsmproskl_mdg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_rsmproskl_pref",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_rsmproskl_pdv",PERM_DELETE),new Tuple<>("hspm_rsmproskl_mdv",PERM_DELETE))));


        tripleList.add(Triple.of("hspm_fertilityinfo_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_fertilityinfo_pdv",PERM_QUERY),new Tuple<>("hspm_fertilityinfo_pdg",PERM_QUERY),
                new Tuple<>("hspm_fertilityinfo_mdv",PERM_QUERY),new Tuple<>("hspm_fertilityinfo_mdg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_fertilityinfo_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_fertilityinfo_pdv",PERM_MODIFY),new Tuple<>("hspm_fertilityinfo_pdg",PERM_MODIFY),
                new Tuple<>("hspm_fertilityinfo_mdv",PERM_MODIFY),new Tuple<>("hspm_fertilityinfo_mdg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_fertilityinfo_pref",PERM_NEW,Arrays.asList(new Tuple<>("hspm_fertilityinfo_pdv",PERM_NEW),new Tuple<>("hspm_fertilityinfo_pdg",PERM_NEW),
                new Tuple<>("hspm_fertilityinfo_mdv",PERM_NEW),new Tuple<>("hspm_fertilityinfo_mdg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_fertilityinfo_pref",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_fertilityinfo_pdv",PERM_DELETE),new Tuple<>("hspm_fertilityinfo_mdv",PERM_DELETE))));



        tripleList.add(Triple.of("hspm_perprotitle_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_perprotitle_pdv",PERM_QUERY),new Tuple<>("hspm_perprotitle_pdg",PERM_QUERY),
                new Tuple<>("hspm_perprotitle_mdv",PERM_QUERY),new Tuple<>("hspm_perprotitle_mdg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_perprotitle_pref",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_perprotitle_pdv",PERM_MODIFY),new Tuple<>("hspm_perprotitle_pdg",PERM_MODIFY),
                new Tuple<>("hspm_perprotitle_mdv",PERM_MODIFY),new Tuple<>("hspm_perprotitle_mdg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_perprotitle_pref",PERM_NEW,Arrays.asList(new Tuple<>("hspm_perprotitle_pdv",PERM_NEW),new Tuple<>("hspm_perprotitle_pdg",PERM_NEW),
                new Tuple<>("hspm_perprotitle_mdv",PERM_NEW),new Tuple<>("hspm_perprotitle_mdg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_perprotitle_pref",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_perprotitle_pdv",PERM_DELETE),new Tuple<>("hspm_perprotitle_mdv",PERM_DELETE))));



        // The last three entities have a single view page per channel (pdv and mdv) and query as
        // their only permission.
        tripleList.add(Triple.of("hspm_baselocation_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_baselocation_pdv",PERM_QUERY),
                new Tuple<>("hspm_baselocation_mdv",PERM_QUERY))));

        tripleList.add(Triple.of("hspm_perserlen_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_perserlen_pdv",PERM_QUERY),
                new Tuple<>("hspm_perserlen_mdv",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_trialperiod_pref",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_trialperiod_pdv",PERM_QUERY),
                new Tuple<>("hspm_trialperiod_mdv",PERM_QUERY))));
        // The returned list holds one triple for each main entity and code pair. Callers that
        // derive sets from the left values collapse repeated entities, for example the four
        // triples on hspm_percre_pref become one key.
        return tripleList;
    }


    /**
     * Person-file counterpart of initMyFilePermRelMap, used by updateFilePerm and
     * updateFilePermRollBack under the information app. Left values become the entities granted on
     * the information role. Every item1 in the right lists is collected as an old page to forbid
     * when applying and to unforbid when rolling back.
     */
    public static List<Triple<String, String, List<Tuple<String, String>>>> initFilePermRelMap(){
        List<Triple<String, String, List<Tuple<String, String>>>> tripleList = new ArrayList<>(10);
        // The query entity maps to the reform file page and the reform list page. Because both are
        // item1 values here, updateFilePerm's old-page forbid set includes them too.
        tripleList.add(Triple.of("hspm_erfilequery",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_ermanfilereform",PERM_QUERY),new Tuple<>("hspm_erfilelistreform",PERM_QUERY))));
        // A single modify relation from the file entity to its view page. It is stored in a
        // singleton list, which cannot be changed.
        tripleList.add(Triple.of("hspm_ermanfile",PERM_MODIFY,Collections.singletonList(new Tuple<>("hspm_ermanfile_dv",PERM_MODIFY))));

        // Usual shape for an info class: query reaches its query page, the shared classify panel
        // and its tab. Modify reaches the query page and the view page, while import and export
        // reach the query page alone.
        tripleList.add(Triple.of("hspm_personinfo",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_personinfoquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_personinfo_tab",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_personinfo",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_personinfoquery",PERM_MODIFY),new Tuple<>("hspm_basicinfo_dv",PERM_MODIFY))));
        // Import and export stay on the query list page. No view or grid page receives them in
        // this table.
        tripleList.add(Triple.of("hspm_personinfo",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_personinfoquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_personinfo",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_personinfoquery",PERM_EXPORT))));

        //联系方式
        tripleList.add(Triple.of("hspm_percontact",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_percontactquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_percontact_tab",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_percontact",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_percontactquery",PERM_MODIFY),new Tuple<>("hspm_percontact_dv",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_percontact",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_percontactquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_percontact",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_percontactquery",PERM_EXPORT))));

        // Multi-row info classes also grant query on the dv and dg pages. New, modify and delete
        // each carry to the query page, dv and dg together.
        tripleList.add(Triple.of("hspm_percre",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_percrequery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),
                new Tuple<>("hspm_percre_tab",PERM_QUERY),new Tuple<>("hspm_percre_dv",PERM_QUERY),new Tuple<>("hspm_percre_dg",PERM_QUERY))));

        tripleList.add(Triple.of("hspm_percre",PERM_NEW,Arrays.asList(new Tuple<>("hspm_percrequery",PERM_NEW),new Tuple<>("hspm_percre_dv",PERM_NEW),new Tuple<>("hspm_percre_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_percre",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_percrequery",PERM_MODIFY),new Tuple<>("hspm_percre_dv",PERM_MODIFY),new Tuple<>("hspm_percre_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_percre",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_percrequery",PERM_DELETE),new Tuple<>("hspm_percre_dv",PERM_DELETE),new Tuple<>("hspm_percre_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_percre",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_percrequery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_percre",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_percrequery",PERM_EXPORT))));

        // Education query adds the certificate and attachment pages. New below also adds the
        // attachment page, while modify and delete do not.
        tripleList.add(Triple.of("hspm_pereduexpinfo",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_pereduexpinfoquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_pereduexpinfo_tab",PERM_QUERY),
                new Tuple<>("hspm_pereduexp_dv",PERM_QUERY),new Tuple<>("hspm_pereduexp_dg",PERM_QUERY),new Tuple<>("hspm_pereduexpcert",PERM_QUERY),new Tuple<>("hspm_eduattach",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_pereduexpinfo",PERM_NEW,Arrays.asList(new Tuple<>("hspm_pereduexpinfoquery",PERM_NEW),new Tuple<>("hspm_pereduexp_dv",PERM_NEW),new Tuple<>("hspm_pereduexp_dg",PERM_NEW),new Tuple<>("hspm_eduattach",PERM_NEW))));
        tripleList.add(Triple.of("hspm_pereduexpinfo",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_pereduexpinfoquery",PERM_MODIFY),new Tuple<>("hspm_pereduexp_dv",PERM_MODIFY),new Tuple<>("hspm_pereduexp_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_pereduexpinfo",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_pereduexpinfoquery",PERM_DELETE),new Tuple<>("hspm_pereduexp_dv",PERM_DELETE),new Tuple<>("hspm_pereduexp_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_pereduexpinfo",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_pereduexpinfoquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_pereduexpinfo",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_pereduexpinfoquery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_languageskills",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_languageskillsquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_languageskills_tab",PERM_QUERY),
                new Tuple<>("hspm_languageskills_dv",PERM_QUERY),new Tuple<>("hspm_languageskills_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_languageskills",PERM_NEW,Arrays.asList(new Tuple<>("hspm_languageskillsquery",PERM_NEW),new Tuple<>("hspm_languageskills_dv",PERM_NEW),new Tuple<>("hspm_languageskills_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_languageskills",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_languageskillsquery",PERM_MODIFY),new Tuple<>("hspm_languageskills_dv",PERM_MODIFY),new Tuple<>("hspm_languageskills_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_languageskills",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_languageskillsquery",PERM_DELETE),new Tuple<>("hspm_languageskills_dv",PERM_DELETE),new Tuple<>("hspm_languageskills_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_languageskills",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_languageskillsquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_languageskills",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_languageskillsquery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_familymemb",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_familymembquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_familymemb_tab",PERM_QUERY),
                new Tuple<>("hspm_familymemb_dv",PERM_QUERY),new Tuple<>("hspm_familymemb_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_familymemb",PERM_NEW,Arrays.asList(new Tuple<>("hspm_familymembquery",PERM_NEW),new Tuple<>("hspm_familymemb_dv",PERM_NEW),new Tuple<>("hspm_familymemb_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_familymemb",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_familymembquery",PERM_MODIFY),new Tuple<>("hspm_familymemb_dv",PERM_MODIFY),new Tuple<>("hspm_familymemb_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_familymemb",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_familymembquery",PERM_DELETE),new Tuple<>("hspm_familymemb_dv",PERM_DELETE),new Tuple<>("hspm_familymemb_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_familymemb",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_familymembquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_familymemb",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_familymembquery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_emrgcontact",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_emrgcontactquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_emrgcontact_tab",PERM_QUERY),
                new Tuple<>("hspm_emrgcontact_dv",PERM_QUERY),new Tuple<>("hspm_emrgcontact_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_emrgcontact",PERM_NEW,Arrays.asList(new Tuple<>("hspm_emrgcontactquery",PERM_NEW),new Tuple<>("hspm_emrgcontact_dv",PERM_NEW),new Tuple<>("hspm_emrgcontact_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_emrgcontact",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_emrgcontactquery",PERM_MODIFY),new Tuple<>("hspm_emrgcontact_dv",PERM_MODIFY),new Tuple<>("hspm_emrgcontact_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_emrgcontact",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_emrgcontactquery",PERM_DELETE),new Tuple<>("hspm_emrgcontact_dv",PERM_DELETE),new Tuple<>("hspm_emrgcontact_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_emrgcontact",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_emrgcontactquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_emrgcontact",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_emrgcontactquery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_peraddress",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_peraddressquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_peraddress_tab",PERM_QUERY),
                new Tuple<>("hspm_peraddress_dv",PERM_QUERY),new Tuple<>("hspm_peraddress_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_peraddress",PERM_NEW,Arrays.asList(new Tuple<>("hspm_peraddressquery",PERM_NEW),new Tuple<>("hspm_peraddress_dv",PERM_NEW),new Tuple<>("hspm_peraddress_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_peraddress",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_peraddressquery",PERM_MODIFY),new Tuple<>("hspm_peraddress_dv",PERM_MODIFY),new Tuple<>("hspm_peraddress_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_peraddress",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_peraddressquery",PERM_DELETE),new Tuple<>("hspm_peraddress_dv",PERM_DELETE),new Tuple<>("hspm_peraddress_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_peraddress",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_peraddressquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_peraddress",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_peraddressquery",PERM_EXPORT))));


        tripleList.add(Triple.of("hspm_emptrainfile",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_emptrainfilequery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_emptrainfile_tab",PERM_QUERY),
                new Tuple<>("hspm_emptrainfile_dv",PERM_QUERY),new Tuple<>("hspm_emptrainfile_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_emptrainfile",PERM_NEW,Arrays.asList(new Tuple<>("hspm_emptrainfilequery",PERM_NEW),new Tuple<>("hspm_emptrainfile_dv",PERM_NEW),new Tuple<>("hspm_emptrainfile_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_emptrainfile",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_emptrainfilequery",PERM_MODIFY),new Tuple<>("hspm_emptrainfile_dv",PERM_MODIFY),new Tuple<>("hspm_emptrainfile_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_emptrainfile",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_emptrainfilequery",PERM_DELETE),new Tuple<>("hspm_emptrainfile_dv",PERM_DELETE),new Tuple<>("hspm_emptrainfile_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_emptrainfile",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_emptrainfilequery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_emptrainfile",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_emptrainfilequery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_empproexp",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_empproexpquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_empproexp_tab",PERM_QUERY),
                new Tuple<>("hspm_empproexp_dv",PERM_QUERY),new Tuple<>("hspm_empproexp_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_empproexp",PERM_NEW,Arrays.asList(new Tuple<>("hspm_empproexpquery",PERM_NEW),new Tuple<>("hspm_empproexp_dv",PERM_NEW),new Tuple<>("hspm_empproexp_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_empproexp",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_empproexpquery",PERM_MODIFY),new Tuple<>("hspm_empproexp_dv",PERM_MODIFY),new Tuple<>("hspm_empproexp_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_empproexp",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_empproexpquery",PERM_DELETE),new Tuple<>("hspm_empproexp_dv",PERM_DELETE),new Tuple<>("hspm_empproexp_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_empproexp",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_empproexpquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_empproexp",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_empproexpquery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_perocpqual",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_perocpqualquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_perocpqual_tab",PERM_QUERY),
                new Tuple<>("hspm_perocpqual_dv",PERM_QUERY),new Tuple<>("hspm_perocpqual_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_perocpqual",PERM_NEW,Arrays.asList(new Tuple<>("hspm_perocpqualquery",PERM_NEW),new Tuple<>("hspm_perocpqual_dv",PERM_NEW),new Tuple<>("hspm_perocpqual_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_perocpqual",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_perocpqualquery",PERM_MODIFY),new Tuple<>("hspm_perocpqual_dv",PERM_MODIFY),new Tuple<>("hspm_perocpqual_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_perocpqual",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_perocpqualquery",PERM_DELETE),new Tuple<>("hspm_perocpqual_dv",PERM_DELETE),new Tuple<>("hspm_perocpqual_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_perocpqual",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_perocpqualquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_perocpqual",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_perocpqualquery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_perpractqual",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_perpractqualquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_perpractqual_tab",PERM_QUERY),
                new Tuple<>("hspm_perpractqual_dv",PERM_QUERY),new Tuple<>("hspm_perpractqual_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_perpractqual",PERM_NEW,Arrays.asList(new Tuple<>("hspm_perpractqualquery",PERM_NEW),new Tuple<>("hspm_perpractqual_dv",PERM_NEW),new Tuple<>("hspm_perpractqual_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_perpractqual",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_perpractqualquery",PERM_MODIFY),new Tuple<>("hspm_perpractqual_dv",PERM_MODIFY),new Tuple<>("hspm_perpractqual_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_perpractqual",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_perpractqualquery",PERM_DELETE),new Tuple<>("hspm_perpractqual_dv",PERM_DELETE),new Tuple<>("hspm_perpractqual_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_perpractqual",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_perpractqualquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_perpractqual",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_perpractqualquery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_perprotitle",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_perprotitlequery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_perprotitle_tab",PERM_QUERY),
                new Tuple<>("hspm_perprotitle_dv",PERM_QUERY),new Tuple<>("hspm_perprotitle_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_perprotitle",PERM_NEW,Arrays.asList(new Tuple<>("hspm_perprotitlequery",PERM_NEW),new Tuple<>("hspm_perprotitle_dv",PERM_NEW),new Tuple<>("hspm_perprotitle_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_perprotitle",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_perprotitlequery",PERM_MODIFY),new Tuple<>("hspm_perprotitle_dv",PERM_MODIFY),new Tuple<>("hspm_perprotitle_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_perprotitle",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_perprotitlequery",PERM_DELETE),new Tuple<>("hspm_perprotitle_dv",PERM_DELETE),new Tuple<>("hspm_perprotitle_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_perprotitle",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_perprotitlequery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_perprotitle",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_perprotitlequery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_rsmpatinv",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_rsmpatinvquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_rsmpatinv_tab",PERM_QUERY),
                new Tuple<>("hspm_rsmpatinv_dv",PERM_QUERY),new Tuple<>("hspm_rsmpatinv_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_rsmpatinv",PERM_NEW,Arrays.asList(new Tuple<>("hspm_rsmpatinvquery",PERM_NEW),new Tuple<>("hspm_rsmpatinv_dv",PERM_NEW),new Tuple<>("hspm_rsmpatinv_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_rsmpatinv",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_rsmpatinvquery",PERM_MODIFY),new Tuple<>("hspm_rsmpatinv_dv",PERM_MODIFY),new Tuple<>("hspm_rsmpatinv_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_rsmpatinv",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_rsmpatinvquery",PERM_DELETE),new Tuple<>("hspm_rsmpatinv_dv",PERM_DELETE),new Tuple<>("hspm_rsmpatinv_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_rsmpatinv",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_rsmpatinvquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_rsmpatinv",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_rsmpatinvquery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_perrprecord",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_perrprecordquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_perrprecord_tab",PERM_QUERY),
                new Tuple<>("hspm_perrprecord_dv",PERM_QUERY),new Tuple<>("hspm_perrprecord_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_perrprecord",PERM_NEW,Arrays.asList(new Tuple<>("hspm_perrprecordquery",PERM_NEW),new Tuple<>("hspm_perrprecord_dv",PERM_NEW),new Tuple<>("hspm_perrprecord_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_perrprecord",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_perrprecordquery",PERM_MODIFY),new Tuple<>("hspm_perrprecord_dv",PERM_MODIFY),new Tuple<>("hspm_perrprecord_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_perrprecord",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_perrprecordquery",PERM_DELETE),new Tuple<>("hspm_perrprecord_dv",PERM_DELETE),new Tuple<>("hspm_perrprecord_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_perrprecord",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_perrprecordquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_perrprecord",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_perrprecordquery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_perhobby",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_perhobbyquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_perhobby_tab",PERM_QUERY),
                new Tuple<>("hspm_perhobby_dv",PERM_QUERY),new Tuple<>("hspm_perhobby_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_perhobby",PERM_NEW,Arrays.asList(new Tuple<>("hspm_perhobbyquery",PERM_NEW),new Tuple<>("hspm_perhobby_dv",PERM_NEW),new Tuple<>("hspm_perhobby_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_perhobby",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_perhobbyquery",PERM_MODIFY),new Tuple<>("hspm_perhobby_dv",PERM_MODIFY),new Tuple<>("hspm_perhobby_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_perhobby",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_perhobbyquery",PERM_DELETE),new Tuple<>("hspm_perhobby_dv",PERM_DELETE),new Tuple<>("hspm_perhobby_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_perhobby",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_perhobbyquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_perhobby",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_perhobbyquery",PERM_EXPORT))));


        tripleList.add(Triple.of("hspm_rsmproskl",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_rsmprosklquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_rsmproskl_tab",PERM_QUERY),
                new Tuple<>("hspm_rsmproskl_dv",PERM_QUERY),new Tuple<>("hspm_rsmproskl_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_rsmproskl",PERM_NEW,Arrays.asList(new Tuple<>("hspm_rsmprosklquery",PERM_NEW),new Tuple<>("hspm_rsmproskl_dv",PERM_NEW),new Tuple<>("hspm_rsmproskl_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_rsmproskl",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_rsmprosklquery",PERM_MODIFY),new Tuple<>("hspm_rsmproskl_dv",PERM_MODIFY),new Tuple<>("hspm_rsmproskl_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_rsmproskl",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_rsmprosklquery",PERM_DELETE),new Tuple<>("hspm_rsmproskl_dv",PERM_DELETE),new Tuple<>("hspm_rsmproskl_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_rsmproskl",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_rsmprosklquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_rsmproskl",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_rsmprosklquery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_fertilityinfo",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_fertilityinfoquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_fertilityinfo_tab",PERM_QUERY),
                new Tuple<>("hspm_fertilityinfo_dv",PERM_QUERY),new Tuple<>("hspm_fertilityinfo_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_fertilityinfo",PERM_NEW,Arrays.asList(new Tuple<>("hspm_fertilityinfoquery",PERM_NEW),new Tuple<>("hspm_fertilityinfo_dv",PERM_NEW),new Tuple<>("hspm_fertilityinfo_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_fertilityinfo",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_fertilityinfoquery",PERM_MODIFY),new Tuple<>("hspm_fertilityinfo_dv",PERM_MODIFY),new Tuple<>("hspm_fertilityinfo_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_fertilityinfo",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_fertilityinfoquery",PERM_DELETE),new Tuple<>("hspm_fertilityinfo_dv",PERM_DELETE),new Tuple<>("hspm_fertilityinfo_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_fertilityinfo",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_fertilityinfoquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_fertilityinfo",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_fertilityinfoquery",PERM_EXPORT))));

        tripleList.add(Triple.of("hspm_preworkexp",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_preworkexpquery",PERM_QUERY),new Tuple<>("hspm_infoclassifypanel",PERM_QUERY),new Tuple<>("hspm_preworkexp_tab",PERM_QUERY),
                new Tuple<>("hspm_preworkexp_dv",PERM_QUERY),new Tuple<>("hspm_preworkexp_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_preworkexp",PERM_NEW,Arrays.asList(new Tuple<>("hspm_preworkexpquery",PERM_NEW),new Tuple<>("hspm_preworkexp_dv",PERM_NEW),new Tuple<>("hspm_preworkexp_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_preworkexp",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_preworkexpquery",PERM_MODIFY),new Tuple<>("hspm_preworkexp_dv",PERM_MODIFY),new Tuple<>("hspm_preworkexp_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_preworkexp",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_preworkexpquery",PERM_DELETE),new Tuple<>("hspm_preworkexp_dv",PERM_DELETE),new Tuple<>("hspm_preworkexp_dg",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_preworkexp",PERM_IMPORT,Collections.singletonList(new Tuple<>("hspm_preworkexpquery",PERM_IMPORT))));
        tripleList.add(Triple.of("hspm_preworkexp",PERM_EXPORT,Collections.singletonList(new Tuple<>("hspm_preworkexpquery",PERM_EXPORT))));

        // Base location has query triples for its dv and dg pages and no query list page or
        // classify panel.
        tripleList.add(Triple.of("hspm_baselocation",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_baselocation_dv",PERM_QUERY),new Tuple<>("hspm_baselocation_dg",PERM_QUERY) )));
        // Enterprise relation carries query to the revise pages and the revise log as well as its
        // view and grid pages. Export carries to the view page and the log.
        tripleList.add(Triple.of("hspm_empentrel",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_revempentrel",PERM_QUERY),new Tuple<>("hspm_revempentrellog",PERM_QUERY),new Tuple<>("hspm_empentrel_dv",PERM_QUERY),
                new Tuple<>("hspm_empentrel_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_empentrel",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_empentrel_dv",PERM_MODIFY),new Tuple<>("hspm_empentrel_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_empentrel",PERM_EXPORT,Arrays.asList(new Tuple<>("hspm_empentrel_dv",PERM_EXPORT),new Tuple<>("hspm_revempentrellog",PERM_EXPORT))));
        // A code outside the fixed set in getPerItemId. Its role entry id is looked up from
        // perm_permitem by number, and it maps to two different codes on the view page.
        tripleList.add(Triple.of("hspm_empentrel","QXX0384",Arrays.asList(new Tuple<>("hspm_empentrel_dv","HRQXX2280"),
                new Tuple<>("hspm_empentrel_dv","QXX0384"),new Tuple<>("hspm_revempentrel","QXX0384"),new Tuple<>("hspm_revempentrel","HRQXX1170"))));




        //任职记录
        tripleList.add(Triple.of("hspm_empjobrel",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_empjobrel_dv",PERM_QUERY),new Tuple<>("hspm_empjobrel_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_empjobrel",PERM_NEW,Arrays.asList(new Tuple<>("hspm_empjobrel_dv",PERM_NEW),new Tuple<>("hspm_empjobrel_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_empjobrel",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_empjobrel_dv",PERM_MODIFY),new Tuple<>("hspm_empjobrel_dg",PERM_MODIFY))));
        // A custom code that keeps the same code on the view and grid pages. Its id is resolved
        // through perm_permitem when role entries are built.
        tripleList.add(Triple.of("hspm_empjobrel","HRQXX0395",Arrays.asList(new Tuple<>("hspm_empjobrel_dv","HRQXX0395"),new Tuple<>("hspm_empjobrel_dg","HRQXX0395"))));

        tripleList.add(Triple.of("hspm_empsuprel",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_empsuprel_dv",PERM_QUERY),new Tuple<>("hspm_empsuprel_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_empsuprel",PERM_NEW,Arrays.asList(new Tuple<>("hspm_empsuprel_dv",PERM_NEW),new Tuple<>("hspm_empsuprel_dg",PERM_NEW))));
        tripleList.add(Triple.of("hspm_empsuprel",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_empsuprel_dv",PERM_MODIFY),new Tuple<>("hspm_empsuprel_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_empsuprel",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_empsuprel_dv",PERM_DELETE),new Tuple<>("hspm_empsuprel_dg",PERM_DELETE))));
        // Supervisor relation has two extra codes. The second is carried to the view page alone.
        tripleList.add(Triple.of("hspm_empsuprel","QXX0248",Arrays.asList(new Tuple<>("hspm_empsuprel_dv","QXX0248"),new Tuple<>("hspm_empsuprel_dg","QXX0248"))));
        tripleList.add(Triple.of("hspm_empsuprel","HRQXX2490",Collections.singletonList(new Tuple<>("hspm_empsuprel_dv","HRQXX2490"))));

        tripleList.add(Triple.of("hspm_perserlen",PERM_QUERY,Collections.singletonList(new Tuple<>("hspm_perserlen_dv",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_perserlen",PERM_MODIFY,Collections.singletonList(new Tuple<>("hspm_perserlen_dv",PERM_MODIFY))));
        // Trial period query reaches the view page, the revise log and the revise page.
        tripleList.add(Triple.of("hspm_trialperiod",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_trialperiod_dv",PERM_QUERY),new Tuple<>("hspm_revtrialperiodlog",PERM_QUERY),new Tuple<>("hspm_revtrialperiod",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_trialperiod",PERM_EXPORT,Arrays.asList(new Tuple<>("hspm_trialperiod_dv",PERM_EXPORT),new Tuple<>("hspm_revtrialperiodlog",PERM_EXPORT))));
        // New on trial period also grants an extra code on the view page and new on
        // hspm_personrevise. The delete and QXX0384 triples below reuse the same extra code.
        tripleList.add(Triple.of("hspm_trialperiod",PERM_NEW,Arrays.asList(new Tuple<>("hspm_trialperiod_dv",PERM_NEW),new Tuple<>("hspm_trialperiod_dv","HRQXX2285"),new Tuple<>("hspm_personrevise",PERM_NEW))));
        tripleList.add(Triple.of("hspm_trialperiod",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_trialperiod_dv",PERM_DELETE),new Tuple<>("hspm_revtrialperiod",PERM_DELETE),new Tuple<>("hspm_trialperiod_dv","HRQXX2285"))));
        tripleList.add(Triple.of("hspm_trialperiod","QXX0384",Arrays.asList(new Tuple<>("hspm_trialperiod_dv","QXX0384"),new Tuple<>("hspm_trialperiod_dv","HRQXX2285"),new Tuple<>("hspm_revtrialperiod","QXX0384"),new Tuple<>("hspm_revtrialperiod","HRQXX1170"))));

        tripleList.add(Triple.of("hspm_laborrelrecord",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_laborrelrecord_dv",PERM_QUERY),new Tuple<>("hspm_laborrelrecord_dg",PERM_QUERY))));
        tripleList.add(Triple.of("hspm_laborrelrecord",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_laborrelrecord_dv",PERM_MODIFY),new Tuple<>("hspm_laborrelrecord_dg",PERM_MODIFY))));
        tripleList.add(Triple.of("hspm_laborrelrecord","HRQXX0630",Arrays.asList(new Tuple<>("hspm_laborrelrecord_dv","HRQXX0630"),new Tuple<>("hspm_laborrelrecord_dg","HRQXX0630"))));


        // Position-organization relation query reaches the revise log, the revise page, the view
        // page and the grid page.
        tripleList.add(Triple.of("hspm_empposorgrel",PERM_QUERY,Arrays.asList(new Tuple<>("hspm_revempposlog",PERM_QUERY),new Tuple<>("hspm_revempposorgrel",PERM_QUERY),new Tuple<>("hspm_empposorgrel_dv",PERM_QUERY)
        ,new Tuple<>("hspm_empposorgrel_dg",PERM_QUERY))));
        // QXX0384, delete and new all include the same extra code on the view page. Modify,
        // further down, reaches view and grid without it.
        tripleList.add(Triple.of("hspm_empposorgrel","QXX0384",Arrays.asList(new Tuple<>("hspm_revempposorgrel","QXX0384"),new Tuple<>("hspm_revempposorgrel","HRQXX1170"),
                new Tuple<>("hspm_empposorgrel_dv","HRQXX2275"),new Tuple<>("hspm_empposorgrel_dv","QXX0384") )));
        tripleList.add(Triple.of("hspm_empposorgrel",PERM_DELETE,Arrays.asList(new Tuple<>("hspm_revempposorgrel",PERM_DELETE),new Tuple<>("hspm_empposorgrel_dv","HRQXX2275"),new Tuple<>("hspm_empposorgrel_dv",PERM_DELETE))));
        tripleList.add(Triple.of("hspm_empposorgrel",PERM_NEW,Arrays.asList(new Tuple<>("hspm_revempposorgrel",PERM_NEW),
                new Tuple<>("hspm_empposorgrel_dv",PERM_NEW),new Tuple<>("hspm_empposorgrel_dv","HRQXX2275") )));
        tripleList.add(Triple.of("hspm_empposorgrel",PERM_MODIFY,Arrays.asList(new Tuple<>("hspm_empposorgrel_dv",PERM_MODIFY),new Tuple<>("hspm_empposorgrel_dg",PERM_MODIFY))));
        // Returns a fresh list on every call. updateFilePermRollBack calls this again instead of
        // sharing an instance with updateFilePerm.
        return tripleList;
    }


    /**
     * Entry point that applies the state named by the business parameter. The map argument is not
     * read. Each branch is a full sequence of database writes with no transaction shown here, so a
     * failure midway leaves the earlier steps written.
     */
    public static void executePerm(Map<String, Object> map) {
        // Reads the switch under business key hpfs_switch_new_file. An empty value is treated as
        // "0", and any value other than "0", "1" or "2" matches no branch, so nothing is written.
        String version = IDevParamConfigService.getInstance().queryBusinessValueByBusinessKey("hpfs_switch_new_file");
        if (HRStringUtils.isEmpty(version)) {
            version = "0";
        }
        // Rollback to the old pages. It removes the employee-file relations and role entries,
        // forbids the pref entities under both apps, and clears the person-file role entries. It
        // then forbids the reform htm page, re-enables the old scenes and resets the config page
        // forbids.
        if ("0".equals(version)) {
            logger.info("UpdateNewPermItemTask_update...0");
            //个人档案回滚
            updateMyFilePermRollBack();
            // Called with "0", so each entity in reformAttNumber is forbidden under both HR_APPID
            // and INFO_APPID, which gives 38 forbid rows.
            hiddenFromPerm(version);
            //人员档案权限回滚
            updateFilePermRollBack(version);
            //员工授权回滚
            updateOtherFilePerm("htm_erfilereformlistdv", "htm_erfilelistdv");
            //方案回滚
            updateSceneRollBack(NEW_PC_SENCE, NEW_EMPLOYEE_SENCE, OLD_PC_SENCE, OLD_EMPLOYEE_SENCE);
            //处理字段配置
            dealFieldViewConfig(version);
            logger.info("UpdateNewPermItemTask_update_end...0");
        } else if ("1".equals(version)) {
            // Activation runs each rollback before its matching apply. The rollback deletes the
            // relation rows and role entries keyed by the triples' left entities, so the apply
            // steps re-add them once instead of stacking copies from earlier runs.
            logger.info("UpdateNewPermItemTask_update...1");
            //个人档案激活
            updateMyFilePermRollBack();
            // Adds relations and employee-role entries, forbids the pref entities under
            // INFO_APPID, and switches the entrances to the new employee file.
            updateMyFilePerm();
            //人员档案权限激活
            updateFilePermRollBack(version);
            // Adds the relation rows and information-role entries. It forbids the old file and
            // every right-side page, and it clears the forbids on the new main entities.
            updateFilePerm();
            //员工授权激活
            updateOtherFilePerm("htm_erfilelistdv", "htm_erfilereformlistdv");
            //方案激活
            updateSceneRollBack(OLD_PC_SENCE, OLD_EMPLOYEE_SENCE, NEW_PC_SENCE, NEW_EMPLOYEE_SENCE);
            //处理字段配置
            dealFieldViewConfig(version);

            logger.info("UpdateNewPermItemTask_update_end...1");
        } else if ("2".equals(version)) {
            // Coexistence mode. It lifts the forbids on both htm list pages and on all five config
            // pages, and enables the policies of all four scenes under INFO_APPID. Role entries
            // and relation rows stay as the previous run left them.
            logger.info("UpdateNewPermItemTask_update...2");
            //取消员工授权页面的屏蔽
            delForbidData("htm_erfilelistdv", "htm_erfilereformlistdv");
            // The capacity of two is only a start. The list ends up with all four scene numbers.
            List<String> sceneList = new ArrayList<>(2);
            sceneList.add(OLD_PC_SENCE);
            sceneList.add(OLD_EMPLOYEE_SENCE);
            sceneList.add(NEW_PC_SENCE);
            sceneList.add(NEW_EMPLOYEE_SENCE);
            //方案启用
            updateScene(sceneList, "1", INFO_APPID);

            // 取消字段配置页面的屏蔽
            deleteForBid(getFileViewConfig(version));
            logger.info("UpdateNewPermItemTask_update_end...2");
        }
    }

    /**
     * 屏蔽字段权限
     */
    private static void hiddenFromPerm(String version) {
        // For "0" each attribute gets two forbid rows, one per app. For any other value it gets
        // one row under INFO_APPID.
        List<String> appIds = HRStringUtils.equals("0", version) ? Arrays.asList(HR_APPID, INFO_APPID) : Collections.singletonList(INFO_APPID);
        HRBaseServiceHelper forbidPermHelper = new HRBaseServiceHelper("hrcs_entityforbid");
        // Existing forbid rows for these entities are deleted first, so the rows saved below
        // replace them instead of adding to them.
        forbidPermHelper.deleteByFilter(new QFilter[]{new QFilter("entitytypeid", QCP.in, reformAttNumber)});
        DynamicObjectCollection dycForbid = new DynamicObjectCollection();
        // The nested loop makes one row per entity and app pair. With 19 entities and two apps
        // that is 38 rows, all with forbidtype "3" like every forbid row in this class.
        reformAttNumber.forEach(att ->
                appIds.forEach(appId -> {
                    DynamicObject dynamicObject = forbidPermHelper.generateEmptyDynamicObject();
                    dynamicObject.set("entitytypeid", att);
                    dynamicObject.set("app", appId);
                    dynamicObject.set("forbidtype", "3");
                    dycForbid.add(dynamicObject);
                }));
        forbidPermHelper.save(dycForbid);
    }

    /**
     * 字段视图配置页面：先取消全部屏蔽，再屏蔽当前版本不用的页面
     */
    private static void dealFieldViewConfig(String version) {
        // 启用
        HRBaseServiceHelper serviceHelper = deleteForBid(getFileViewConfig("2"));
        // Every page in the "2" list is unforbidden first. The pages for the given version are
        // then forbidden again. For "0" that is the two fileviewconfig pages and the template
        // page, and for "1" it is the two multiview pages and the template page.
        List<String> fileViewConfig = getFileViewConfig(version);
        DynamicObjectCollection dycForbid = new DynamicObjectCollection();
        for (String config : fileViewConfig) {
            addForbidData(config, serviceHelper, dycForbid, INFO_APPID);
        }
        // The template page is always added by getFileViewConfig, so for any version the
        // collection holds at least one row when it reaches this check.
        if (!CollectionUtils.isEmpty(dycForbid)) {
            serviceHelper.save(dycForbid);
        }
    }

    /**
     * Builds the config pages to forbid for a version. "1" yields the two multiview pages, "0" the
     * two fileviewconfig pages, and "2" both pairs. The template page is appended in every case,
     * so an unknown value returns just that page.
     */
    private static List<String> getFileViewConfig(String version) {
        List<String> dealPage = new ArrayList<>();
        if ("1".equals(version) || "2".equals(version)) {
            dealPage.add("hspm_multiviewconfig");
            dealPage.add("hspm_multiviewconfigemp");
        }
        if ("0".equals(version) || "2".equals(version)) {
            dealPage.add("hspm_fileviewconfigmob");
            dealPage.add("hspm_fileviewconfig");
        }
        dealPage.add("hspm_fileviewconfigtpl");
        return dealPage;
    }

    /**
     * Disables the first two scenes with a null bizappid, then enables the last two under
     * INFO_APPID. executePerm swaps the argument order to move between the old and new scene
     * pairs.
     */
    private static void updateSceneRollBack(String newPcSence, String newEmployeeSence, String oldPcSence, String oldEmployeeSence) {
        List<String> newList = new ArrayList<>(2);
        newList.add(newPcSence);
        newList.add(newEmployeeSence);
        updateScene(newList, "0", null);
        List<String> oldList = new ArrayList<>(2);
        oldList.add(oldPcSence);
        oldList.add(oldEmployeeSence);
        updateScene(oldList, "1", INFO_APPID);
    }

    /**
     * 方案启用或者停用
     */
    private static void updateScene(List<String> sceneList, String enable, String appId) {
        // Looks up scenes by number. If none match, neither their policies nor the scenes are
        // touched.
        HRBaseServiceHelper sceneHelper = new HRBaseServiceHelper("brm_scene");
        QFilter qFilter = new QFilter("number", QCP.in, sceneList);
        DynamicObject[] sceneDys = sceneHelper.loadDynamicObjectArray(new QFilter[]{qFilter});
        if (HRArrayUtils.isNotEmpty(sceneDys)) {
            // Policies are found through their scene reference, so the scene ids must be collected
            // before the policy query.
            List<Long> ids = Arrays.stream(sceneDys).map(dy -> dy.getLong("id")).collect(Collectors.toList());
            HRBaseServiceHelper policyHelper = new HRBaseServiceHelper("brm_policy_edit");
            QFilter sFilter = new QFilter("scene.id", QCP.in, ids);
            DynamicObject[] policyDys = policyHelper.loadDynamicObjectArray(new QFilter[]{sFilter});
            if (HRArrayUtils.isNotEmpty(policyDys)) {
                for (DynamicObject dy : policyDys) {
                    // The enable flag is written as the string "0" or "1". Every policy of a
                    // matched scene gets the same value.
                    dy.set("enable", enable);
                }
                policyHelper.update(policyDys);
            }
            // Every matched scene gets the same bizappid. The disabling call passes null, so the
            // disabled scenes are left with no app.
            for (DynamicObject dy : sceneDys) {
                dy.set("bizappid", appId);
            }
            sceneHelper.update(sceneDys);
        }
    }


    /**
     * 清理员工授权，添加反状态
     */
    private static void updateOtherFilePerm(String deleteNumber, String updateNumber) {
        // Deletes the forbids on both numbers, then forbids deleteNumber under HTM_APP_ID. After
        // the call, updateNumber is visible and deleteNumber is hidden.
        HRBaseServiceHelper forbidPermHelper = delForbidData(deleteNumber, updateNumber);
        DynamicObjectCollection dycForbid = new DynamicObjectCollection();
        addForbidData(deleteNumber, forbidPermHelper, dycForbid, HTM_APP_ID);
        forbidPermHelper.save(dycForbid);
        HRBaseServiceHelper roleHelper = new HRBaseServiceHelper("perm_roleperm");
        // If the role is not found, the method stops after the forbid step and no entries are
        // repointed.
        DynamicObject roleItemDy = roleHelper.loadDynamicObject(new QFilter("roleid", QCP.equals, HTM_ROLE_ID));
        if (roleItemDy != null) {
            DynamicObjectCollection rolePermList = roleItemDy.getDynamicObjectCollection("roleperm");
            for (DynamicObject roleDy : rolePermList) {
                String entityNumber = roleDy.getString("entity.number");
                // Entries for deleteNumber are repointed to updateNumber by setting the entity
                // field to the number string. Entries for other entities keep their reference.
                if (deleteNumber.equals(entityNumber)) {
                    roleDy.set("entity", updateNumber);
                }
            }
            roleHelper.updateOne(roleItemDy);
        }


    }

    /**
     * Deletes every forbid row whose entity number is in the list and returns the helper, so
     * callers can build and save new forbid rows with it.
     */
    private static HRBaseServiceHelper deleteForBid(List<String> dealPage) {
        HRBaseServiceHelper forbidPermHelper = new HRBaseServiceHelper("hrcs_entityforbid");
        forbidPermHelper.deleteByFilter(new QFilter[]{new QFilter("entitytypeid", QCP.in, dealPage)});
        return forbidPermHelper;
    }

    /**
     * Builds a forbid row with forbidtype "3" and appends it to the given collection. Nothing is
     * saved here, so the caller must save the collection afterwards.
     */
    private static DynamicObjectCollection addForbidData(String entityNumber, HRBaseServiceHelper forbidPermHelper, DynamicObjectCollection dycForbid,String appId) {
        DynamicObject dynamicObject = forbidPermHelper.generateEmptyDynamicObject();
        dynamicObject.set("entitytypeid", entityNumber);
        dynamicObject.set("app", appId);
        dynamicObject.set("forbidtype", "3");
        dycForbid.add(dynamicObject);
        return dycForbid;
    }

    /**
     * Unforbids both numbers in a single delete call and returns the forbid helper for any further
     * writes.
     */
    private static HRBaseServiceHelper delForbidData(String deleteNumber, String updateNumber) {
        List<String> delList = new ArrayList<>(2);
        delList.add(deleteNumber);
        delList.add(updateNumber);
        return deleteForBid(delList);
    }




    /**
     * 个人档案权限应用
     */
    public static void updateMyFilePerm() {
        // Saves one relation row per triple under the HR app. It then adds entries to the employee
        // role, forbids the pref entities in the information app, and swaps the employee-file
        // entrances. None of the steps checks for existing relation rows, so executePerm calls
        // updateMyFilePermRollBack first to clear them.
        List<Triple<String, String, List<Tuple<String, String>>>> triples = ReformPermUtil.initMyFilePermRelMap();
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_permrelat");
        DynamicObjectCollection dycQuery = new DynamicObjectCollection();
        triples.forEach(triple -> {
            DynamicObject dynamicObject = helper.generateEmptyDynamicObject();
            dynamicObject.set("entitytype", triple.getLeft());
            dynamicObject.set("bizapp", HR_APPID);
            // The main permission item is stored as its code, for example QXX0001. Role entries
            // further down store the id from getPerItemId instead.
            dynamicObject.set("mainpermitem", triple.getMiddle());
            dynamicObject.set("description", ResManager.loadKDString("档案权限处理。", "ReformPermUtil_0", "hr-hspm-business", new Object[0]));
            List<Tuple<String, String>> relItems = triple.getRight();
            DynamicObjectCollection entryEntityList = new DynamicObjectCollection();
            relItems.forEach(tuple -> {
                DynamicObject entryEntityDy = helper.generateEmptyEntryDynamicObject("entryentity");
                entryEntityDy.set("entitytypeid", tuple.item1);
                entryEntityDy.set("app", HR_APPID);
                entryEntityDy.set("permitemid", tuple.item2);
                // Entries are flagged as system preset. Each entry copies the tuple's entity and
                // code exactly as written in the table.
                entryEntityDy.set("issyspreset", true);
                entryEntityList.add(entryEntityDy);
            });
            dynamicObject.set("entryentity", entryEntityList);
            dycQuery.add(dynamicObject);
        });
        helper.save(dycQuery);
        logger.info(reformAttNumber.toString());
        HRBaseServiceHelper roleHelper = new HRBaseServiceHelper("perm_roleperm");
        // The role record must exist, and its roleperm collection must hold at least one entry,
        // because droleid is copied from the first entry.
        DynamicObject roleItemDy = roleHelper.loadDynamicObject(new QFilter("roleid", QCP.equals, EMPLOYEE_ROLE_ID));
        // The triple entries are appended without a duplicate check. The rollback run before this
        // in executePerm removes earlier entries for the same entities.
        DynamicObjectCollection rolePermList = roleItemDy.getDynamicObjectCollection("roleperm");
        triples.forEach(triple -> {
            DynamicObject dynamicObject = roleHelper.generateEmptyEntryDynamicObject("roleperm");
            dynamicObject.set("entity", triple.getLeft());
            dynamicObject.set("permitem", getPerItemId(triple.getMiddle()));
            // Every new entry reuses droleid from the first existing entry, so all added entries
            // share that value.
            dynamicObject.set("droleid", rolePermList.get(0).get("droleid"));
            dynamicObject.set("bizapp", HR_APPID);
            rolePermList.add(dynamicObject);
        });

        // Grants query and employee submit on the reform employee file page unless held. The entity
        // is not among the triples' left values, so the rollback's entity filter does not remove
        // these entries.
        List<String> permIdList = Arrays.asList(PERM_QUERY, PERM_SUBMIT_EMP);
        addNewPerm(NEW_EMPLOYEE_FILE, permIdList, rolePermList, roleHelper, HR_APPID);

        // Certificate page permissions go through addNewPerm, which skips any code the role
        // already holds for that entity and app.
        NEWFILE_EMPLOYEE_PERM_MAP.forEach((entityNumber, permList) -> addNewPerm(entityNumber, permList, rolePermList, roleHelper, HR_APPID));
        // The triple entries, the two direct entries and the map entries are all written in this
        // one update of the role.
        roleHelper.updateOne(roleItemDy);
        HRBaseServiceHelper forbidPermHelper = new HRBaseServiceHelper("hrcs_entityforbid");
        // Deletes, then re-adds, one forbid row per entity in reformAttNumber under INFO_APPID
        // alone, unlike hiddenFromPerm with "0", which also covers HR_APPID.
        forbidPermHelper.deleteByFilter(new QFilter[]{new QFilter("entitytypeid", QCP.in, reformAttNumber)});
        DynamicObjectCollection dycForbid = new DynamicObjectCollection();
        reformAttNumber.forEach(att -> {
            DynamicObject dynamicObject = forbidPermHelper.generateEmptyDynamicObject();
            dynamicObject.set("entitytypeid", att);
            dynamicObject.set("app", INFO_APPID);
            dynamicObject.set("forbidtype", "3");
            dycForbid.add(dynamicObject);
        });

        forbidPermHelper.save(dycForbid);
        //隐藏老实体
        HRBaseServiceHelper forbidFileHelper = new HRBaseServiceHelper("hrcs_entityforbid");
        // Both employee file pages are hidden in the information app, and the old one is also
        // hidden in the HR app. That leaves the reform page visible in the HR app.
        List<String> fileList = Arrays.asList(NEW_EMPLOYEE_FILE, OLD_EMPLOYEE_FILE);
        forbidFileHelper.deleteByFilter(new QFilter[]{new QFilter("entitytypeid", QCP.in, fileList)});
        DynamicObjectCollection dycForbidFile = new DynamicObjectCollection();
        for (String entityName : fileList) {
            buildForbidDys(forbidFileHelper, dycForbidFile, INFO_APPID, entityName);
        }
        //补充到个人授权反状态,默认HR总部
        buildForbidDys(forbidFileHelper, dycForbidFile, HR_APPID, OLD_EMPLOYEE_FILE);
        forbidFileHelper.save(dycForbidFile);
        // Disables entrance 1010_S and enables 8080_S. The enable field is written as a string.
        HRBaseServiceHelper entranceHelper = new HRBaseServiceHelper("hrobs_appconfig");
        QFilter[] qFiltersArr = {new QFilter("number", QCP.equals, OLD_FILE_ENTRANCE_NUMBER)};
        DynamicObject entranceDy = entranceHelper.queryOne("enable", qFiltersArr);
        if (entranceDy != null) {
            entranceDy.set("enable", "0");
        }
        // updateOneis called even when queryOne found nothing, in which case it receives null.
        entranceHelper.updateOne(entranceDy);
        QFilter[] qFiltersNewArr = {new QFilter("number", QCP.equals, NEW_FILE_ENTRANCE_NUMBER)};
        DynamicObject entranceNewDy = entranceHelper.queryOne("enable", qFiltersNewArr);
        if (entranceNewDy != null) {
            entranceNewDy.set("enable", "1");
        }
        entranceHelper.updateOne(entranceNewDy);
    }

    /**
     * Appends one forbid row with forbidtype "3" to the collection. The caller saves the
     * collection.
     */
    private static void buildForbidDys(HRBaseServiceHelper forbidFileHelper, DynamicObjectCollection dycForbidFile, String appId, String entityName) {
        DynamicObject dynamicObject = forbidFileHelper.generateEmptyDynamicObject();
        dynamicObject.set("entitytypeid", entityName);
        dynamicObject.set("app", appId);
        dynamicObject.set("forbidtype", "3");
        dycForbidFile.add(dynamicObject);
    }

    /**
     * 个人档案权限回滚
     */
    public static void updateMyFilePermRollBack() {
        // Reverses updateMyFilePerm. It deletes relation rows and role entries for the triples'
        // main entities, hides the reform employee page in both apps, hides the old page in the
        // information app and swaps the entrances back.
        List<Triple<String, String, List<Tuple<String, String>>>> triples = ReformPermUtil.initMyFilePermRelMap();
        // This local set shadows the field of the same name. It holds the distinct left values of
        // the triples, 17 entities, so hspm_emptrainfile_pref and hspm_perhobby_pref from the
        // field are not part of it.
        Set<String> reformAttNumber = triples.stream().map(Triple::getLeft).collect(Collectors.toSet());
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_permrelat");
        QFilter qFilter = new QFilter("entitytype", QCP.in, reformAttNumber);
        // Deletes every relation row whose main entity is in the set, whatever its main permission
        // code.
        helper.deleteByFilter(new QFilter[]{qFilter});
        logger.info(reformAttNumber.toString());
        HRBaseServiceHelper roleHelper = new HRBaseServiceHelper("perm_roleperm");
        DynamicObject roleItemDy = roleHelper.loadDynamicObject(new QFilter("roleid", QCP.equals, EMPLOYEE_ROLE_ID));
        DynamicObjectCollection rolePermList = roleItemDy.getDynamicObjectCollection("roleperm");
        // Removes every role entry whose entity number is in the set, whatever the permission
        // item. Entries with no entity are kept.
        rolePermList.removeIf(dynamicObject -> null != dynamicObject.get("entity") && reformAttNumber.contains(dynamicObject.getString("entity.number")));
        roleHelper.updateOne(roleItemDy);
        // Forbids are deleted for both employee pages and rebuilt. The reform page is hidden under
        // both apps, while the old page is hidden under INFO_APPID and stays visible in the HR
        // app.
        List<String> fileList = Arrays.asList(NEW_EMPLOYEE_FILE, OLD_EMPLOYEE_FILE);
        HRBaseServiceHelper forbidFileHelper = new HRBaseServiceHelper("hrcs_entityforbid");
        forbidFileHelper.deleteByFilter(new QFilter[]{new QFilter("entitytypeid", QCP.in, fileList)});
        List<String> appList =Arrays.asList(INFO_APPID,HR_APPID);
        DynamicObjectCollection dycForbidFile = new DynamicObjectCollection();
        for(String appId:appList){
            buildForbidDys(forbidFileHelper, dycForbidFile, appId, NEW_EMPLOYEE_FILE);
        }
        //补充到个人授权反状态
        buildForbidDys(forbidFileHelper, dycForbidFile, INFO_APPID, OLD_EMPLOYEE_FILE);
        forbidFileHelper.save(dycForbidFile);
        // Disables the new entrance 8080_S and re-enables 1010_S. Each record is written back even
        // when the query returned nothing.
        HRBaseServiceHelper entranceHelper = new HRBaseServiceHelper("hrobs_appconfig");
        QFilter[] qFiltersArr = {new QFilter("number", QCP.equals, NEW_FILE_ENTRANCE_NUMBER)};
        DynamicObject entranceDy = entranceHelper.queryOne("enable", qFiltersArr);
        if (entranceDy != null) {
            entranceDy.set("enable", "0");
        }
        entranceHelper.updateOne(entranceDy);
        QFilter[] qFiltersNewArr = {new QFilter("number", QCP.equals, OLD_FILE_ENTRANCE_NUMBER)};
        DynamicObject entranceNewDy = entranceHelper.queryOne("enable", qFiltersNewArr);
        if (entranceNewDy != null) {
            entranceNewDy.set("enable", "1");
        }
        entranceHelper.updateOne(entranceNewDy);
    }


    /**
     * 人员档案权限应用
     */
    public static void updateFilePerm() {
        // Saves the person-file relation rows under INFO_APPID and grants the triples on the
        // information role. It then forbids the old file and every related page, while
        // unforbidding the new main entities and a fixed set of extra pages.
        List<Triple<String, String, List<Tuple<String, String>>>> triples = ReformPermUtil.initFilePermRelMap();
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_permrelat");
        DynamicObjectCollection dycQuery = new DynamicObjectCollection();
        triples.forEach(triple -> {
            DynamicObject dynamicObject = helper.generateEmptyDynamicObject();
            dynamicObject.set("entitytype", triple.getLeft());
            dynamicObject.set("bizapp", INFO_APPID);
            dynamicObject.set("mainpermitem", triple.getMiddle());
            dynamicObject.set("description", ResManager.loadKDString("档案权限处理。", "ReformPermUtil_0", "hr-hspm-business", new Object[0]));
            List<Tuple<String, String>> relItems = triple.getRight();
            DynamicObjectCollection entryEntityList = new DynamicObjectCollection();
            relItems.forEach(tuple -> {
                DynamicObject entryEntityDy = helper.generateEmptyEntryDynamicObject("entryentity");
                entryEntityDy.set("entitytypeid", tuple.item1);
                entryEntityDy.set("app", INFO_APPID);
                entryEntityDy.set("permitemid", tuple.item2);
                entryEntityDy.set("issyspreset", true);
                entryEntityList.add(entryEntityDy);
            });
            dynamicObject.set("entryentity", entryEntityList);
            dycQuery.add(dynamicObject);
        });
        // Every triple becomes its own relation row. Triples that share a main entity, such as the
        // six on hspm_percre, produce six rows.
        helper.save(dycQuery);
        // 删除旧档案字段权限
        Set<String> reformAttNumber = triples.stream().map(Triple::getLeft).collect(Collectors.toSet());
        // The filter matches on entry entity numbers, so it deletes relation rows whose entries
        // point at one of the main entities. The entries saved just above point at the related
        // pages instead.
        QFilter qFilter = new QFilter("entryentity.entitytypeid", QCP.in, reformAttNumber);
        helper.deleteByFilter(new QFilter[]{qFilter});

        HRBaseServiceHelper roleHelper = new HRBaseServiceHelper("perm_roleperm");
        // The information role must exist and already hold at least one roleperm entry, because
        // droleid is copied from the first one.
        DynamicObject roleItemDy = roleHelper.loadDynamicObject(new QFilter("roleid", QCP.equals, INFO_ROLE_ID));
        DynamicObjectCollection rolePermList = roleItemDy.getDynamicObjectCollection("roleperm");
        // 添加新的人员档案权限
        triples.forEach(triple -> {
            DynamicObject dynamicObject = roleHelper.generateEmptyEntryDynamicObject("roleperm");
            dynamicObject.set("entity", triple.getLeft());
            dynamicObject.set("permitem", getPerItemId(triple.getMiddle()));
            dynamicObject.set("droleid", rolePermList.get(0).get("droleid"));
            dynamicObject.set("bizapp", INFO_APPID);
            // One entry per triple, with the code mapped to an id. Codes outside the fixed set
            // cost a perm_permitem query each.
            rolePermList.add(dynamicObject);
        });
        // 添加新旧页面合并后的页面权限
        NEWFILE_PC_PERM_MAP.forEach((entityNumber, permList) -> addNewPerm(entityNumber, permList, rolePermList, roleHelper, INFO_APPID));
        // Before this update, addNewPerm has already appended any missing entries for the two
        // field-view config pages and the reform file page.
        roleHelper.updateOne(roleItemDy);

        HRBaseServiceHelper forbidFileHelper = new HRBaseServiceHelper("hrcs_entityforbid");
        // Pages whose forbids are cleared and not re-added, so they become visible. The exception
        // is OLD_FILE, which is forbidden again just below.
        List<String> fileList = Arrays.asList(NEW_FILE, OLD_FILE, NEW_FILE_LIST, "hspm_contrworkloc_dv", "hspm_contrworkloc_dg", "hspm_personrolerel_dv", "hspm_personrolerel_dg",
                "hspm_empnonentrel_dv", "hspm_empnonentrel_dg", "hspm_workcalenrel_dv", "hspm_workcalenrel_dg",
                "hspm_emptutor_dv", "hspm_emptutor_dg", "hspm_empcadre_dv");

        Set<String> attSet = triples.stream().map(Triple::getLeft).collect(Collectors.toSet());
        List<String> attList = new ArrayList<>(attSet);
        attList.addAll(fileList);
        // Forbids on both the main entities and the fixed page list are deleted in a single call.
        forbidFileHelper.deleteByFilter(new QFilter[]{new QFilter("entitytypeid", QCP.in, attList)});

        DynamicObjectCollection dycForbidFile = new DynamicObjectCollection();
        // The old file list page is hidden in the information app.
        DynamicObject dynamicObject = forbidFileHelper.generateEmptyDynamicObject();
        dynamicObject.set("entitytypeid", OLD_FILE);
        dynamicObject.set("app", INFO_APPID);
        dynamicObject.set("forbidtype", "3");
        dycForbidFile.add(dynamicObject);

        //旧档案导航、旧子页面权限屏蔽
        Set<String> oldPerm = new HashSet<>(16);
        // Collects item1 from every tuple into a set, so pages shared by many triples, such as
        // hspm_infoclassifypanel, get a single forbid row.
        triples.stream().map(triple -> {
            List<Tuple<String, String>> right = triple.getRight();
            return right.stream().map(tr -> tr.item1).collect(Collectors.toSet());
        }).forEach(oldPerm::addAll);
        oldPerm.forEach(old -> {
            DynamicObject dy = forbidFileHelper.generateEmptyDynamicObject();
            dy.set("entitytypeid", old);
            dy.set("app", INFO_APPID);
            dy.set("forbidtype", "3");
            dycForbidFile.add(dy);
        });

        // The old file forbid row and all the related-page forbid rows are saved together in one
        // call.
        forbidFileHelper.save(dycForbidFile);
    }


    /**
     * Appends role entries for each code on an entity unless one already matches. The check is run
     * again for each code, so entries added earlier in the same loop are also seen.
     */
    private static void addNewPerm(String entityNumber, List<String> permList, DynamicObjectCollection rolePermList,
                                   HRBaseServiceHelper roleHelper, String appId) {
        permList.forEach(perm -> {
            String permId = getPerItemId(perm);
            boolean match = rolePermList.stream().anyMatch(rolePerm -> {
                // Loaded entries hold references, while entries appended earlier in this run hold
                // the plain strings that were set. Each field is therefore read as the reference's
                // number or id when it is an object, and as a plain string otherwise.
                String entity = (rolePerm.get("entity") instanceof DynamicObject)
                        ? rolePerm.getString("entity.number") : rolePerm.getString("entity");
                String permItem = (rolePerm.get("permitem") instanceof DynamicObject)
                        ? rolePerm.getString("permitem.id") : rolePerm.getString("permitem");
                String exitAppId = (rolePerm.get("bizapp") instanceof DynamicObject)
                        ? rolePerm.getString("bizapp.id") : rolePerm.getString("bizapp");
                // All three comparisons ignore case. An entry counts as a match only when entity,
                // permission item id and app all agree.
                return HRStringUtils.equalsIgnoreCase(entity, entityNumber) && HRStringUtils
                        .equalsIgnoreCase(permItem, permId) && HRStringUtils.equalsIgnoreCase(exitAppId, appId);
            });
            if (!match) {
                DynamicObject dynamicObject = roleHelper.generateEmptyEntryDynamicObject("roleperm");
                dynamicObject.set("entity", entityNumber);
                dynamicObject.set("permitem", permId);
                // Copies droleid from the first entry, so the role must already have at least one
                // entry.
                dynamicObject.set("droleid", rolePermList.get(0).get("droleid"));
                dynamicObject.set("bizapp", appId);
                rolePermList.add(dynamicObject);
            }
        });
    }


    /**
     * 人员档案权限回滚
     */
    public static void updateFilePermRollBack(String version) {
        // Undoes updateFilePerm. Relation rows are deleted only when version is "1", where
        // updateFilePerm follows and recreates them. With "0", the relation rows are kept, and the
        // role entries and forbids are reverted.
        List<Triple<String, String, List<Tuple<String, String>>>> triples = ReformPermUtil.initFilePermRelMap();
        Set<String> reformAttNumber = triples.stream().map(Triple::getLeft).collect(Collectors.toSet());
        if ("1".equals(version)) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_permrelat");
            QFilter qFilter = new QFilter("entitytype", QCP.in, reformAttNumber);
            helper.deleteByFilter(new QFilter[]{qFilter});
        }

        logger.info(reformAttNumber.toString());
        HRBaseServiceHelper roleHelper = new HRBaseServiceHelper("perm_roleperm");
        DynamicObject roleItemDy = roleHelper.loadDynamicObject(new QFilter("roleid", QCP.equals, INFO_ROLE_ID));
        DynamicObjectCollection rolePermList = roleItemDy.getDynamicObjectCollection("roleperm");
        // An entry is removed when its entity number and permission item both match a triple.
        // getPerItemId runs for every triple against every entry, so codes outside the fixed set
        // trigger a perm_permitem query on each comparison.
        rolePermList.removeIf(dynamicObject -> null != dynamicObject.get("entity") && triples.stream().anyMatch(triple -> HRStringUtils.equals(triple.getLeft(),
                dynamicObject.getString("entity.number")) && HRStringUtils.equals(getPerItemId(triple.getMiddle()), dynamicObject.getString("permitem.id"))));
        roleHelper.updateOne(roleItemDy);
        // The old file and the extra pages are unforbidden, so they are visible again after
        // rollback.
        List<String> fileList = Arrays.asList(OLD_FILE, "hspm_contrworkloc_dv", "hspm_contrworkloc_dg", "hspm_personrolerel_dv", "hspm_personrolerel_dg",
                "hspm_empnonentrel_dv", "hspm_empnonentrel_dg", "hspm_workcalenrel_dv", "hspm_workcalenrel_dg",
                "hspm_emptutor_dv", "hspm_emptutor_dg", "hspm_empcadre_dv");
        HRBaseServiceHelper forbidFileHelper = new HRBaseServiceHelper("hrcs_entityforbid");
        forbidFileHelper.deleteByFilter(new QFilter[]{new QFilter("entitytypeid", QCP.in, fileList)});
        Set<String> oldPerm = new HashSet<>(16);
        triples.stream().map(triple -> {
            List<Tuple<String, String>> right = triple.getRight();
            return right.stream().map(tr -> tr.item1).collect(Collectors.toSet());
        }).forEach(oldPerm::addAll);
        // Unforbids every related page that updateFilePerm forbade, using the same item1
        // collection.
        forbidFileHelper.deleteByFilter(new QFilter[]{new QFilter("entitytypeid", QCP.in, oldPerm)});

        DynamicObjectCollection dycForbidFile = new DynamicObjectCollection();
        // The reform file page and the reform list page are hidden in the information app. They
        // are the two forbid rows this rollback adds.
        DynamicObject dynamicObject = forbidFileHelper.generateEmptyDynamicObject();
        dynamicObject.set("entitytypeid", NEW_FILE);
        dynamicObject.set("app", INFO_APPID);
        dynamicObject.set("forbidtype", "3");
        dycForbidFile.add(dynamicObject);

        DynamicObject dynamicObjectList = forbidFileHelper.generateEmptyDynamicObject();
        dynamicObjectList.set("entitytypeid", NEW_FILE_LIST);
        dynamicObjectList.set("app", INFO_APPID);
        dynamicObjectList.set("forbidtype", "3");
        dycForbidFile.add(dynamicObjectList);
        forbidFileHelper.save(dycForbidFile);
    }


    /**
     * Maps a permission code to the id stored on role entries. Ten known codes return fixed ids
     * with no query. Any other code is looked up in perm_permitem by number, for example QXX0384,
     * and the record's id is returned.
     */
    private static String getPerItemId(String permItem) {
        if (PERM_QUERY.equals(permItem)) {
            return "47150e89000000ac";
        }
        if (PERM_NEW.equals(permItem)) {
            return "47156aff000000ac";
        }
        if (PERM_MODIFY.equals(permItem)) {
            return "4715a0df000000ac";
        }
        if (PERM_DELETE.equals(permItem)) {
            return "4715e1f1000000ac";
        }
        if (PERM_IMPORT.equals(permItem)) {
            return "4730fc9f000003ae";
        }
        if (PERM_EXPORT.equals(permItem)) {
            return "4730fc9f000004ae";
        }
        if (PERM_DISABLE.equals(permItem)) {
            return "47160c2b000000ac";
        }
        if (PERM_ENABLE.equals(permItem)) {
            return "4730fc5d000000ac";
        }
        if (PERM_VIEWLOG.equals(permItem)) {
            return "2DA5R551WK78";
        }
        if (PERM_SUBMIT_EMP.equals(permItem)) {
            return "3+IV9XQ9HIYA";
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("perm_permitem");
        DynamicObject dynamicObject = helper.queryOne(new QFilter[]{new QFilter("number", QCP.equals, permItem)});
        if (dynamicObject != null) {
            return dynamicObject.getString("id");
        }
        // An unknown code with no matching permission item yields an empty string. Callers store
        // it as the permitem value without checking it.
        return "";
    }
}
