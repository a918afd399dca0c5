/*
 * The start: does the host's part and no more. It sets the request context, puts a little data in
 * the stand-in store through the same API the code uses, runs scheduled tasks the way the
 * scheduler does, calls services the way a form plugin does, and prints what came back.
 *
 * Run after `mvn -q package -DskipTests`:
 *     java -cp "target/classes:target/lib/*" example/Start.java
 */
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.fileservice.extension.FileServiceExtFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.hr.hspm.business.domian.service.infoclassify.IPercreService;
import kd.hr.hspm.business.domian.service.infoclassify.IPereduexpinfoService;
import kd.hr.hspm.business.util.FileViewUtil;
import kd.hr.hspm.business.util.UniquenessCheckUtil;
import kd.hr.hspm.business.domian.service.impl.inforevise.BaseLocationServiceImpl;
import kd.hr.hspm.business.domian.service.impl.inforevise.TrialperiodServiceImpl;
import kd.hr.hspm.business.revise.helper.PersonReviseHelper;
import kd.hr.hspm.business.util.ReformPermUtil;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * Drives the hspm business code end to end from one main method. Each private step saves its own
 * rows through save or HRBaseServiceHelper, then calls a task or service and prints what it finds.
 * Later steps find the people saved earlier by name through person(), so the steps depend on one
 * another.
 */
public class Start {

    /**
     * The request context is built and set first because every task receives it in runTask, and
     * the service calls run after it is in place. The two sample people saved here are the ones
     * every later step looks up.
     */
    public static void main(String[] args) throws Exception {
        RequestContext context = new RequestContext();
        context.setCurrUserId(1001L);
        context.setOrgId(100000L);
        // Installs the context for code that reads the request context rather than taking it as a
        // parameter.
        RequestContext.set(context);

        HRBaseServiceHelper exps = new HRBaseServiceHelper("hrpi_preworkexp");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Each row holds a person's name followed by the start dates of that person's prior work
        // experiences, so Anna gets three experiences and Bo two. Bo's dates are listed out of
        // order, but the query below sorts by start date, so Bo's 2015 row prints before the 2019
        // one.
        String[][] data = {
                {"Anna", "2012-03-01", "2016-07-01", "2021-02-15"},
                {"Bo", "2019-09-01", "2015-01-10"},
        };
        // Pre-incremented before each save, so the five experience rows get boids 501 to 505 in
        // the order they appear in data.
        long boid = 500L;
        for (String[] row : data) {
            // The returned primary key is what links each experience row below to its person.
            Object person = save("hrpi_person", "name", row[0], "iscurrentversion", "1", "datastatus", "1", "initstatus", "2");
            // Starts at 1 because index 0 holds the name; a row with only a name would add no
            // experiences.
            for (int i = 1; i < row.length; i++) {
                save("hrpi_preworkexp", "person", person, "boid", ++boid, "startdate", day.parse(row[i]), "datastatus", "1");
            }
        }

        runTask("kd.hr.hspm.business.task.UpdatePreworkexpIsSingleTask", context, new HashMap<>());
        System.out.println("T1 prior work experience, issingle per row:");
        // No filter is passed; the rows come sorted by person and then by start date, which groups
        // each person's experiences for reading the issingle flags.
        for (DynamicObject exp : exps.query("person,startdate,issingle", null, "person, startdate")) {
            System.out.println("  " + exp.getDynamicObject("person").getString("name") + " "
                    + day.format(exp.getDate("startdate")) + " issingle=" + exp.getString("issingle"));
        }

        // The order of these steps matters. credentials gives a number and an employee to every
        // person that exists by then. fileView loads the HSPM_FILE_VIEW_PC policy that
        // serviceLengthAndPermissionSwitch saves, and that policy is enabled by the task run
        // there.
        outboundSave();
        credentials();
        attachments(context);
        reviseBaseLocation();
        serviceLengthAndPermissionSwitch(context);
        education();
        probation();
        infoGroupFields(context);
        fileView();
    }

    /**
     * As the probation form plugin does: save Anna's probation record, try a second one, discard the
     * first; each step shows the isprobation flag of her enterprise-relation versions.
     */
    private static void probation() {
        Object anna = person("Anna");
        // A single current employee version. The enterprise-relation rows below point to it, and
        // probationFlags reads them back through this id.
        Object employee = save("hrpi_employee", "person", anna, "iscurrentversion", true, "datastatus", "1");
        // Two enterprise-relation versions, with boids 9001 and 9002, are saved as not current
        // with isprobation "0". Any other value printed after the save therefore comes from the
        // service.
        for (long boid : new long[]{9001L, 9002L}) {
            save("hrpi_empentrel", "person", anna, "employee", employee, "boid", boid, "iscurrentversion", false,
                    "datastatus", "1", "initstatus", "2", "isprobation", "0");
        }
        TrialperiodServiceImpl service = new TrialperiodServiceImpl();
        // The model carries only person and employee; all other fields are left as the empty
        // object makes them.
        DynamicObject model = new HRBaseServiceHelper("hrpi_trialperiod").generateEmptyDynamicObject();
        model.set("person", anna);
        model.set("employee", employee);
        HrpiServiceOperateResult saved = service.saveBatch(model);
        System.out.println("R8 probation of Anna saved: " + saved.isSuccess() + ", flags " + probationFlags(employee));
        // The same model object is saved a second time. The printout shows whether the service
        // accepts a second probation for the same person, and its message if it does not.
        HrpiServiceOperateResult second = service.saveBatch(model);
        System.out.println("  a second one: " + second.isSuccess() + " " + second.getMessage());
        // Takes the first id returned by the first save and discards it as a one-element list.
        boolean discarded = service.discardBo(Collections.singletonList(saved.getDataMapForIds().get(0))).isSuccess();
        System.out.println("  discarded: " + discarded + ", flags " + probationFlags(employee));
    }

    /**
     * Collects the isprobation value, as a string, of every hrpi_empentrel row whose employee
     * matches the given id, in the order the query returns them. The list is empty when no row
     * matches.
     */
    private static List<String> probationFlags(Object employee) {
        List<String> flags = new ArrayList<>();
        for (DynamicObject row : new HRBaseServiceHelper("hrpi_empentrel").query("isprobation", new QFilter[]{new QFilter("employee", "=", employee)})) {
            flags.add(row.getString("isprobation"));
        }
        return flags;
    }

    /**
     * As the revise form plugin does: lock Anna, note the revise record, revise the newer version of
     * her base location; the location is configured as a core field, so the older version follows,
     * and the current row (id = boid) shows the version in effect.
     */
    private static void reviseBaseLocation() {
        // Sets up the revise configuration. It points to a bos_entityobject row numbered
        // hrpi_baselocation, and its one entry tags the location field with datastatus "1" and
        // newfieldtype 1010. The method's own comment calls this a core field.
        DynamicObject config = new HRBaseServiceHelper("hrpi_attachrevisecon").generateEmptyDynamicObject();
        config.set("entitymeta", save("bos_entityobject", "number", "hrpi_baselocation"));
        DynamicObject core = config.getDynamicObjectCollection("entryentity").addNew();
        core.set("fieldtag", "location");
        core.set("datastatus", "1");
        core.set("newfieldtype", 1010L);
        new HRBaseServiceHelper("hrpi_attachrevisecon").saveOne(config);

        // person() returns the primary key as an Object; this line needs it to be a Long.
        long annaId = (Long) person("Anna");
        HRBaseServiceHelper locations = new HRBaseServiceHelper("hrpi_baselocation");
        BaseLocationServiceImpl service = new BaseLocationServiceImpl();
        DynamicObject model = locations.generateEmptyDynamicObject();
        model.set("person", annaId);
        model.set("employee", 7001L);
        model.set("location", "Shanghai");
        // The first saveBatch creates the first version. Its returned id becomes the model's boid,
        // so the second saveBatch, with a new description, is saved against the same boid. The id
        // that second save returns is kept as newer.
        model.set("boid", service.saveBatch(model).getDataMapForIds().get(0));
        model.set("description", "moved desk");
        long newer = service.saveBatch(model).getDataMapForIds().get(0);

        // doMutex returns a string; the printout shows "granted" when that string is empty and
        // otherwise shows the string itself.
        String locked = PersonReviseHelper.doMutex(annaId, "hrpi_baselocation");
        OperateOption option = OperateOption.create();
        // The option passes three values as strings: a newly generated hrpi_reviserecord id, the
        // person and the entity name. saveReviseRecordDyn reads them to note the revise record
        // before the revise runs.
        option.setVariableValue("reviserecordid", String.valueOf(ORM.create().genLongId("hrpi_reviserecord")));
        option.setVariableValue("personid", String.valueOf(annaId));
        option.setVariableValue("entityname", "hrpi_baselocation");
        PersonReviseHelper.saveReviseRecordDyn(option);
        // The newer version is loaded fresh from the store, and only its location and description
        // are changed before revise.
        DynamicObject edited = locations.loadSingle(newer);
        edited.set("location", "Beijing");
        edited.set("description", "corner office");
        boolean revised = service.revise(edited).isSuccess();
        PersonReviseHelper.releaseMutex("hrpi_baselocation", annaId);
        // count(null) counts every revise record in the store, not only the ones for this person.
        System.out.println("R1 revise of Anna's base location: lock=" + (locked.isEmpty() ? "granted" : locked) + " success=" + revised
                + " revise records=" + new HRBaseServiceHelper("hrpi_reviserecord").count(null));
        // Lists every base-location version by id. The method's comment says the current row is
        // the one whose id equals the boid.
        for (DynamicObject row : locations.query("location,description,iscurrentversion", null, "id")) {
            System.out.println("  version " + row.getPkValue() + " current=" + row.getBoolean("iscurrentversion") + ": "
                    + row.getString("location") + ", " + row.getString("description"));
        }
    }

    /** As a form plugin does: Anna's education through the service callers reach; a new highest degree demotes the old. */
    private static void education() {
        Object anna = person("Anna");
        IPereduexpinfoService service = IPereduexpinfoService.getInstance();
        // Both inserts are flagged as highest degree. By the method's comment, the master row
        // demotes the bachelor row, which the query below shows.
        for (String education : new String[]{"bachelor", "master"}) {
            DynamicObject edu = new HRBaseServiceHelper("hspm_pereduexpinfo").generateEmptyDynamicObject();
            edu.set("person", anna);
            edu.set("education", education);
            edu.set("ishighestdegree", Boolean.TRUE);
            // The printed id is read back from the model after the insert.
            System.out.println("S17 insert " + education + ": success=" + service.insertPereduexpinfo(edu).isSuccess() + " id=" + edu.getPkValue());
        }
        // The query is given a one-element set holding the person's id.
        for (DynamicObject edu : service.queryEduByPersonIds(Collections.singleton((Long) anna))) {
            System.out.println("  " + edu.getString("education") + " highest degree=" + edu.getBoolean("ishighestdegree"));
        }
    }

    /** As a form plugin does: hand Anna's family member to the person service, read it on the form entity. */
    private static void outboundSave() {
        // The model is built on hrpi_familymemb and handed to the outbound service. The ids it
        // returns are then loaded from hspm_familymemb, so the printout reads the saved rows from
        // the form entity.
        DynamicObject member = new HRBaseServiceHelper("hrpi_familymemb").generateEmptyDynamicObject();
        member.set("person", person("Anna"));
        member.set("name", "Lena");
        member.set("phone", "13800000000");
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(member);
        // The result map is read by key: "success" for the outcome and "ids" for a list of saved
        // ids.
        Map<String, Object> result = HSPMServiceFactory.outService.saveBatch(true, rows);
        System.out.println("S22 outbound batch save: success=" + result.get("success") + " ids=" + result.get("ids"));
        for (Object id : (List<?>) result.get("ids")) {
            DynamicObject row = new HRBaseServiceHelper("hspm_familymemb").loadSingle(id);
            // "person.name" reads the name through the person reference of the loaded row.
            System.out.println("  hspm_familymemb " + id + ": " + row.getString("person.name") + "'s " + row.getString("name")
                    + " " + row.getString("phone"));
        }
    }

    /**
     * As the credential form plugin does on save: the number must not be held by another on-board
     * employee, then the service inserts it; Anna's second major credential demotes her first.
     */
    private static void credentials() {
        HRBaseServiceHelper persons = new HRBaseServiceHelper("hrpi_person");
        Object onBoard = save("hbss_laborrelstatus", "labrelstatusprd", 1010L);
        Long idCard = (Long) save("hbss_credentialstype", "name", "ID card", "isidentity", true);
        Map<String, Object> ids = new HashMap<>();
        // Each person present at this point (Anna and Bo) gets the number "E-" plus the name, and
        // a current employee with the on-board labor relation status and business status "1".
        for (DynamicObject person : persons.query(new QFilter[0])) {
            person.set("number", "E-" + person.getString("name"));
            persons.saveOne(person);
            ids.put(person.getString("name"), person.getPkValue());
            save("hrpi_employee", "person", person.getPkValue(), "laborrelstatus", onBoard, "businessstatus", "1", "iscurrentversion", true, "datastatus", "1");
        }
        // Bo holds number B-1 as a current credential of the ID-card type. By the method's
        // comment, B-1 is the one of the three numbers held by another on-board employee.
        save("hrpi_percre", "person", ids.get("Bo"), "credentialstype", idCard, "number", "B-1", "iscurrentversion", true, "datastatus", "1");
        for (String number : new String[]{"B-1", "A-1", "A-2"}) {
            // The Tuple is printed whole. Only when item1 is true is the number inserted, each
            // time as a major credential.
            Tuple<Boolean, String> unique = UniquenessCheckUtil.checkCardNo(0L, idCard, number, true);
            System.out.println("S18 Anna's credential " + number + ": number check " + unique);
            if (unique.item1) {
                DynamicObject percre = new HRBaseServiceHelper("hspm_percre").generateEmptyDynamicObject();
                percre.set("person", ids.get("Anna"));
                percre.set("credentialstype", idCard);
                percre.set("number", number);
                percre.set("ismajor", true);
                IPercreService.getInstance().insertPercre(percre);
            }
        }
        // The inserts go through hspm_percre, but the results are read from hrpi_percre, filtered
        // to Anna.
        for (DynamicObject percre : new HRBaseServiceHelper("hrpi_percre").query("number,ismajor", new QFilter[]{new QFilter("person", "=", ids.get("Anna"))})) {
            System.out.println("  " + percre.getString("number") + " major=" + percre.getBoolean("ismajor"));
        }
    }

    /** T4 then T5 as the scheduler runs them: Anna's panel attachment is upgraded, then two files are uploaded. */
    private static void attachments(RequestContext context) throws Exception {
        Object anna = person("Anna");
        // Anna's employee file, numbered E001, refers to a newly saved primary position relation.
        // The upload items below refer to this file through ermanfileId.
        Object file = save("hspm_ermanfile", "number", "E001", "name", "Anna", "person", anna, "empposrel",
                save("hrpi_empposorgrel", "isprimary", true), "iscurrentversion", "1", "businessstatus", "1", "datastatus", "1", "initstatus", "2");
        save("hrpi_empentrel", "person", anna, "labrelstatusprd", 1010L);
        save("hrpi_personentityconf", "number", "hrpi_person", "entity", "hrpi_person", "classify", "1");
        HRBaseServiceHelper types = new HRBaseServiceHelper("hspm_attachtype");
        Object[] typeIds = new Object[2];
        // Two attachment types are saved. At index 0 typeIds[0] is still null, so "Personal files"
        // gets no parent and the only-number PER01. At index 1 "Contracts" gets the first type as
        // its parent and an empty only-number.
        for (int i = 0; i < 2; i++) {
            DynamicObject type = types.generateEmptyDynamicObject();
            type.set("name", i == 0 ? "Personal files" : "Contracts");
            type.set("parent", typeIds[0]);
            DynamicObject entry = type.getDynamicObjectCollection("entryentity").addNew();
            entry.set("entitynumber", "hrpi_person");
            entry.set("onlynumber", i == 0 ? "PER01" : "");
            typeIds[i] = types.saveOne(type).getPkValue();
        }
        // An old attachment, with uid, name and the URL returned by the file service upload, is
        // bound to Anna's person on the attachmentpanelap_std panel. This is the data the upgrade
        // task works on.
        Map<String, Object> old = new HashMap<>();
        old.put("uid", "old-1");
        old.put("name", "contract-2019.pdf");
        old.put("url", FileServiceFactory.getAttachmentFileService().upload(new FileItem("contract-2019.pdf",
                "/tenant/account/attachments/old-1/contract-2019.pdf", new ByteArrayInputStream(new byte[]{1}))));
        AttachmentServiceHelper.upload("hrpi_person", anna, "attachmentpanelap_std", Collections.singletonList(old));

        runTask("kd.hr.hspm.business.task.AttachManageUpgradeTask", context, new HashMap<>());
        System.out.println("T4 attachment upgrade, hspm_attachmanage rows:");
        printManageRows();

        TempFileCache temp = CacheFactory.getCommonCacheFactory().getTempFileCache();
        JSONArray items = new JSONArray();
        // Each upload row holds a uid, a file name, an attachment panel key and a parent id as
        // text. The first goes to the standard panel under the first type; the second goes to
        // headsculpture.
        String[][] uploads = {{"new-1", "diploma.pdf", "attachmentpanelap_std", typeIds[0].toString()},
                {"new-2", "photo.png", "headsculpture", "2145811830512051200"}};
        for (String[] upload : uploads) {
            JSONObject attach = new JSONObject();
            attach.put("uid", upload[0]);
            attach.put("name", upload[1]);
            // The content is stored in the temp file cache, with 3600 as the last argument, and
            // the item carries back the URL.
            attach.put("url", temp.saveAsUrl(upload[1], new ByteArrayInputStream(("content of " + upload[1]).getBytes(StandardCharsets.UTF_8)), 3600));
            JSONObject item = new JSONObject();
            item.put("dataId", anna);
            item.put("entity", "hrpi_person");
            item.put("attachName", upload[2]);
            item.put("uid", upload[0]);
            item.put("uidNumber", "PER01");
            item.put("number", "E001");
            item.put("name", "Anna");
            // The parent id is parsed from text, so typeIds[0].toString() must be a valid long.
            item.put("parentId", Long.valueOf(upload[3]));
            // Both items name the second type, "Contracts", as their attachment type.
            item.put("attachTypeId", typeIds[1]);
            item.put("ermanfileId", file);
            item.put("attachMap", attach);
            items.add(item);
        }
        Map<String, Object> params = new HashMap<>();
        // The task receives all items as one JSON string under the "uploadInfo" parameter.
        params.put("uploadInfo", items.toJSONString());
        AbstractTask upload = runTask("kd.hr.hspm.business.task.AttachmentUploadTask", context, params);
        System.out.println("T5 attachment upload:");
        for (Object[] progress : upload.getProgress()) {
            // Each progress entry is printed as its first field with a percent sign, followed by
            // the next two fields.
            System.out.println("  progress " + progress[0] + "% " + progress[1] + " " + progress[2]);
        }
        System.out.println("  custom data " + upload.getCustomData());
        // The upload record is found by a number equal to the task id that runTask gave the task.
        DynamicObject record = new HRBaseServiceHelper("hspm_attachrecord").queryOne(new QFilter[]{new QFilter("number", "=", upload.getTaskId())});
        System.out.println("  hspm_attachrecord status=" + record.getString("status") + " finishnum=" + record.getInt("finishnum")
                + " of " + record.getInt("attachrow"));
        printManageRows();
        System.out.println("  Anna's photo: " + new HRBaseServiceHelper("hrpi_person").loadSingle(anna).getString("headsculpture"));
    }

    /**
     * Lists every hspm_attachmanage row in id order. For each, it shows the file name of the
     * attach reference and the real path the file service gives for its ffileid.
     */
    private static void printManageRows() {
        for (DynamicObject row : new HRBaseServiceHelper("hspm_attachmanage").query(null, null, "id")) {
            DynamicObject attach = row.getDynamicObject("attach");
            System.out.println("  " + row.getString("number") + " " + row.getString("name") + " type="
                    + row.getString("attachtype.name") + " file="
                    + attach.getString("ffilename") + " stored at " + FileServiceExtFactory.getAttachFileServiceExt().getRealPath(attach.getString("ffileid")));
        }
    }

    /**
     * pairs alternates field name and value; its length must be even, or pairs[i + 1] runs past
     * the end. For example, save("hrpi_person", "name", "Anna") sets one field, saves the row and
     * returns its primary key.
     */
    private static Object save(String entity, Object... pairs) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        return helper.saveOne(row).getPkValue();
    }

    /** T2 and T3 as the scheduler runs them, on a little host data; prints what changed. */
    private static void serviceLengthAndPermissionSwitch(RequestContext context) throws Exception {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000. It is a long, so products such
        // as 4000 × day = 345600000000 do not overflow an int.
        long day = 86400000L;
        Object person = save("hrpi_person", "name", "Chen", "datastatus", "1", "iscurrentversion", "1");
        // Chen's join-work time is 4000 days ago (about 10.95 years), with adjustworkage "0.5".
        // The first join date at the company is 1000 days ago (about 2.74 years).
        long lenId = (Long) save("hrpi_perserlen", "person", person, "employee", 9L, "datastatus", "1",
                "joinworktime", new Date(System.currentTimeMillis() - 4000 * day), "adjustworkage", "0.5",
                "firstjoincomdate", new Date(System.currentTimeMillis() - 1000 * day));
        // The enterprise relation started 800 days ago (about 2.19 years), which the task can use
        // for servicelength.
        long relId = (Long) save("hrpi_empentrel", "person", person, "employee", 9L, "datastatus", "1",
                "businessstatus", "1", "iscurrentversion", "1", "labrelstatusprd", 1010L,
                "startdate", new Date(System.currentTimeMillis() - 800 * day));
        long propId = (Long) save("hrpi_pernontsprop", "person", person, "datastatus", "1");
        runTask("kd.hr.hspm.business.task.BusinessDataRefreshTask", context, new HashMap<>());
        DynamicObject len = new HRBaseServiceHelper("hrpi_perserlen").loadSingle(lenId);
        DynamicObject prop = new HRBaseServiceHelper("hrpi_pernontsprop").loadSingle(propId);
        System.out.println("T2 Chen: socialworkage=" + len.getBigDecimal("socialworkage") + " workyear=" + len.getBigDecimal("workyear")
                + " comsercount=" + len.getBigDecimal("comsercount") + " servicelength="
                + new HRBaseServiceHelper("hrpi_empentrel").loadSingle(relId).getBigDecimal("servicelength")
                + "; pernontsprop servicelen=" + prop.getBigDecimal("servicelen") + " entservicelen=" + prop.getBigDecimal("entservicelen"));

        // T3: the host's entity registry, roles with one grant each, scenes, entrances, the job; switch "1".
        Set<String> entities = new TreeSet<>(Arrays.asList("hspm_myermanfilereform", "hspm_pereduexpcert_pref",
                "hspm_fileviewconfig", "hspm_fileviewconfigmob", "hspm_ermanfilereform"));
        // The TreeSet holds the fixed numbers plus the left side of each ReformPermUtil pair. It
        // sorts them and drops duplicates, so each entity number is saved once, with id equal to
        // number.
        ReformPermUtil.initMyFilePermRelMap().forEach(t -> entities.add(t.getLeft()));
        ReformPermUtil.initFilePermRelMap().forEach(t -> entities.add(t.getLeft()));
        entities.forEach(number -> save("bos_entityobject", "id", number, "number", number));
        // Each permission item is saved with id "PI" plus its code.
        for (String code : Arrays.asList("QXX0384", "HRQXX0395", "QXX0248", "HRQXX2490", "HRQXX0630")) {
            save("perm_permitem", "id", "PI" + code, "number", code);
        }
        HRBaseServiceHelper roles = new HRBaseServiceHelper("perm_roleperm");
        // Two roles, each saved with exactly one grant whose droleid equals the role id. The
        // printout after the task compares their grant counts with this one.
        for (String roleId : Arrays.asList("3+G10ZAK5DY9", "2DD0DKVNKSTW")) {
            DynamicObject role = roles.generateEmptyDynamicObject();
            role.set("roleid", roleId);
            DynamicObject grant = roles.generateEmptyEntryDynamicObject("roleperm");
            grant.set("droleid", roleId);
            role.getDynamicObjectCollection("roleperm").add(grant);
            roles.saveOne(role);
        }
        // Each scene is saved with its policy disabled ("0"). fileView later reads the PC
        // file-view policy that this task may enable.
        for (String scene : Arrays.asList("ermanfile_pc_scene", "ermanfile_mobile_scene", "HSPM_FILE_VIEW_PC", "HSPM_FILE_VIEW_MOBILE")) {
            save("brm_policy_edit", "scene", save("brm_scene", "number", scene), "enable", "0");
        }
        // One entrance is saved enabled and one disabled, and the job and schedule are saved
        // enabled. The printout shows their state after the task.
        save("hrobs_appconfig", "number", "1010_S", "enable", "1");
        save("hrobs_appconfig", "number", "8080_S", "enable", "0");
        save("sch_job", "id", "4R302+R9PNNZ", "enable", true);
        save("sch_schedule", "id", "4R30663OB6NI", "enable", true);
        save("hpfs_devparam", "businesskey", "hpfs_switch_new_file", "businessvalue", "1");
        runTask("kd.hr.hspm.business.task.UpdateNewPermItemTask", context, new HashMap<>());
        // count(null) counts all rows in each table.
        System.out.println("T3 switch \"1\": hrcs_permrelat rows=" + new HRBaseServiceHelper("hrcs_permrelat").count(null)
                + ", hrcs_entityforbid rows=" + new HRBaseServiceHelper("hrcs_entityforbid").count(null)
                + ", employee role grants=" + roles.loadDynamicObject(new QFilter("roleid", "=", "3+G10ZAK5DY9")).getDynamicObjectCollection("roleperm").size()
                + ", information role grants=" + roles.loadDynamicObject(new QFilter("roleid", "=", "2DD0DKVNKSTW")).getDynamicObjectCollection("roleperm").size());
        for (DynamicObject row : new HRBaseServiceHelper("hrobs_appconfig").query("number,enable", null)) {
            System.out.println("  entrance " + row.getString("number") + " enable=" + row.getString("enable"));
        }
        System.out.println("  scheduler job enabled=" + new HRBaseServiceHelper("sch_job").loadSingle("4R302+R9PNNZ").getBoolean("enable")
                + ", schedule enabled=" + new HRBaseServiceHelper("sch_schedule").loadSingle("4R30663OB6NI").getBoolean("enable"));
    }

    /** T6 as the scheduler runs it: re-analyse the registered pages, then drop the cached multi-view configs. */
    private static void infoGroupFields(RequestContext context) throws Exception {
        save("hspm_infogrouppagereg", "pageinfo", "hspm_pereduexp_pref");
        Object configId = save("hspm_multiviewconfig", "number", "view1", "enable", "1", "modifytime", new Date());
        // The cache key is built from "1", the config id, the config's modifytime as stored (read
        // back rather than taken from the Date above) and the context language. An empty map is
        // cached under the key, so the check after the task shows whether the task dropped it.
        String key = kd.sdk.hr.hspm.business.service.PageRegConfigService.getConfCacheKey("1", (Long) configId,
                new HRBaseServiceHelper("hspm_multiviewconfig").queryOne("modifytime", configId).getString("modifytime"), context.getLang());
        kd.hr.hbp.common.cache.HRAppCache.get("hspm").put(key, new HashMap<>());
        runTask("kd.hr.hspm.business.task.InfoGroupFieldAnalysisTask", context, new HashMap<>());
        for (DynamicObject reg : new HRBaseServiceHelper("hspm_infogrouppagereg").query(null, null)) {
            System.out.println("T6 " + reg.getString("pageinfo") + " fields:");
            for (DynamicObject field : reg.getDynamicObjectCollection("entryentity")) {
                System.out.println("  " + field.getString("fieldnumber") + " (" + field.getString("fieldname") + ") category="
                        + field.getString("category") + " type=" + field.getString("fieldtype") + " required="
                        + field.getBoolean("isrequired") + " editable=" + field.getBoolean("isedit"));
            }
        }
        Thread.sleep(200);
        // The key is checked after a 200 ms pause; true means the entry was still present at that
        // point.
        System.out.println("  cached config " + key + " still cached: " + (kd.hr.hbp.common.cache.HRAppCache.get("hspm").get(key, Map.class) != null));
    }

    /**
     * H7/H8 as a file page's plugin does: the view configuration of a file, its groups with their
     * field maps, and its head items. The PC scene's policy (enabled by T3 above) names no result
     * yet, so the file has no view; once it names the template, the file gets that one.
     */
    private static void fileView() {
        // The template has one group on page hspm_perhobby_pref with a single field, hobby, and
        // one head item, number.
        HRBaseServiceHelper templates = new HRBaseServiceHelper("hspm_fileviewconfigtpl");
        DynamicObject template = templates.generateEmptyDynamicObject();
        template.set("number", "1010_S");
        template.set("name", "Default view");
        template.set("orinumber", "1010_S");
        template.set("modifytime", new Date());
        DynamicObject group = template.getDynamicObjectCollection("groupentity").addNew();
        group.set("groupname", "Hobbies");
        group.set("groupnumber", "hspm_perhobby");
        group.set("pagenumber", "hspm_perhobby_pref");
        group.getDynamicObjectCollection("fieldentity").addNew().set("fieldnumber", "hobby");
        template.getDynamicObjectCollection("headentity").addNew().set("headfieldnumber", "number");
        templates.saveOne(template);
        long file = (Long) save("hspm_ermanfile", "number", "F-view");
        // This is checked before the policy names any result.
        System.out.println("H7 file " + file + " has a view: " + FileViewUtil.hasFileView(file));
        HRBaseServiceHelper policies = new HRBaseServiceHelper("brm_policy_edit");
        // Loads the PC file-view policy saved in serviceLengthAndPermissionSwitch and points its
        // result at the template.
        DynamicObject policy = policies.loadDynamicObject(new QFilter("scene.number", "=", "HSPM_FILE_VIEW_PC"));
        policy.set("resultentity", "hspm_fileviewconfigtpl");
        policy.set("resultid", template.getPkValue());
        policies.updateOne(policy);
        // "0" is passed as the last argument to each FileViewUtil call in this method.
        long configId = FileViewUtil.getFileViewIdByFileId(file, "0");
        System.out.println("  the policy names template " + template.getPkValue() + ", the file's view: " + configId);
        for (Map<String, Object> entry : FileViewUtil.getMainEntryList(configId, "0")) {
            // fields.get("hobby") needs a hobby key in each group's map; the one group saved has
            // exactly that field.
            Map<String, Map<String, Object>> fields = FileViewUtil.getFileViewField(configId, (String) entry.get("groupnumber"), "0");
            System.out.println("  group " + entry.get("groupname") + " on page " + entry.get("groupnumber") + ": "
                    + fields.keySet() + ", hobby shown as " + fields.get("hobby").get("displayname"));
        }
        System.out.println("  head items " + FileViewUtil.getFileViewHeadField(configId, "0").keySet());
    }

    /** As the scheduler does: create the task class by name, set its id, call execute; answers the task. */
    private static AbstractTask runTask(String className, RequestContext context, Map<String, Object> params) throws Exception {
        // Needs a public no-argument constructor. Any failure to create the task, or from execute,
        // passes to the caller.
        AbstractTask task = (AbstractTask) Class.forName(className).getDeclaredConstructor().newInstance();
        // The task id is the current nanoTime as a string; attachments uses this id to find the
        // upload record.
        task.setTaskId(String.valueOf(System.nanoTime()));
        task.execute(context, params);
        return task;
    }

    /**
     * Looks up the person by name and returns the primary key. The sample names are distinct.
     */
    private static Object person(String name) {
        return new HRBaseServiceHelper("hrpi_person").queryOne("id", new QFilter[]{new QFilter("name", "=", name)}).getPkValue();
    }
}
