/*
 * Stand-in for the person information app's (hrpi) generic person service IHRPIPersonGenericService,
 * a small replacement that does the work on the stand-in store. A versioned business object is kept
 * as its current row (id = boid, iscurrentversion true, the data of the version in effect) beside
 * its versions, the history rows (iscurrentversion false, the same boid, ids of their own). Each
 * call is all or nothing: a failure restores the store and answers success false with the message.
 * Answers hold success, message, ids (every row written, in the order sent) and newIds (the rows it
 * created); saves add data, one item per saved group: {data: {entitynumber,
 * versionChangeRespDataList: [{entitynumber, newDynamicObjects}]}}; version revisions add one item
 * per group: {data: {entitynumber, hisVersionReviseDyns: revised versions, then the replaced ones}}.
 */
package kd.hr.hrpi.mservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.EntityStore;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;

public class HRPIPersonGenericService {

    private static final Log LOGGER = LogFactory.getLog(HRPIPersonGenericService.class);

    /** Fields that the person app hands on to the person's system user, per entity. */
    private static final Map<String, String[]> SYNC_FIELDS = new HashMap<>();

    static {
        SYNC_FIELDS.put("hrpi_person", new String[]{"name"});
        SYNC_FIELDS.put("hrpi_pernontsprop", new String[]{"name", "gender"});
        SYNC_FIELDS.put("hrpi_percontact", new String[]{"phone", "peremail"});
        SYNC_FIELDS.put("hrpi_percre", new String[]{"number", "credentialstype", "ismajor"});
    }

    // ------------------------------------------------------------ saves

    /** Fields that an override import keeps from the stored row: its version and status. */
    private static final List<String> VERSION_FIELDS = Arrays.asList("boid", "iscurrentversion", "datastatus", "initstatus",
            "businessstatus", "sourcevid", "bsed", "bsled", "hisversion", "ismodify");

    /**
     * Saves every group of param.data ({hisDyns: rows}). A row whose id is stored is written over
     * it (with importType "override" its version and status fields stay as stored). Any other row
     * of a versioned entity is a version of its business object: with the boid of a stored current
     * row it is kept as a history row (iscurrentversion false, its own id) and the current row
     * takes the version in effect; without one it starts a business object, whose current row is
     * the row itself (boid = id). eventId needs nothing more on the store.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> saveBatch(Map<String, Object> param) {
        boolean override = "override".equals(param.get("importType"));
        Set<Long> sent = sentIds(param);
        return eachGroup(param, (row, answer) -> saveRow(row, (List<Long>) answer.get("newIds"), override, sent), (entity, ids) -> {
            Map<String, Object> change = new LinkedHashMap<>();
            change.put("entitynumber", entity);
            change.put("newDynamicObjects", rowsOf(entity, ids));
            List<Map<String, Object>> changes = new ArrayList<>();
            changes.add(change);
            return groupAnswer(entity, "versionChangeRespDataList", changes);
        });
    }

    /** Writes each row of every group of param.data ({hisDyns: rows}); answers data, one item a group. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> eachGroup(Map<String, Object> param, BiFunction<DynamicObject, Map<String, Object>, Long> write,
            BiFunction<String, List<Long>, Map<String, Object>> groupAnswer) {
        return inTransaction(answer -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> item : (List<Map<String, Object>>) param.get("data")) {
                DynamicObjectCollection rows = (DynamicObjectCollection) item.get("hisDyns");
                if (rows.isEmpty()) {
                    continue;
                }
                List<Long> ids = new ArrayList<>();
                for (DynamicObject row : rows) {
                    ids.add(write.apply(row, answer));
                }
                ((List<Long>) answer.get("ids")).addAll(ids);
                data.add(groupAnswer.apply(rows.get(0).getDataEntityType().getName(), ids));
            }
            answer.put("data", data);
        });
    }

    /** The ids of every row sent in param.data. */
    @SuppressWarnings("unchecked")
    private static Set<Long> sentIds(Map<String, Object> param) {
        Set<Long> ids = new HashSet<>();
        for (Map<String, Object> item : (List<Map<String, Object>>) param.get("data")) {
            for (DynamicObject row : (DynamicObjectCollection) item.get("hisDyns")) {
                ids.add(row.getLong("id"));
            }
        }
        return ids;
    }

    /**
     * A new business object keeps its first version in its current row alone; when the caller drew
     * its id up front (as the posting and its linked rows are sent), that version is also kept as a
     * history row at once, so it can be revised before a second version exists.
     */
    private long saveRow(DynamicObject obj, List<Long> newIds, boolean override, Set<Long> sent) {
        String table = obj.getDataEntityType().getAlias();
        Map<String, Object> row = EntityStore.toRow(obj);
        long id = obj.getLong("id");
        if (id != 0L && MemoryStore.row(table, id) != null) {
            if (override) {
                row.keySet().removeAll(VERSION_FIELDS);
            }
            MemoryStore.put(table, id, row);
            refreshCurrent(table, MemoryStore.row(table, id), sent);
            return id;
        }
        String entity = obj.getDataEntityType().getName();
        boolean drawn = id != 0L;
        if (id == 0L) {
            id = ORM.create().genLongId(entity);
        }
        newIds.add(id);
        if (!row.containsKey("boid")) {
            MemoryStore.put(table, id, row);
            return id;
        }
        long boid = row.get("boid") == null ? 0L : ((Number) row.get("boid")).longValue();
        defaultValue(row, "datastatus", "1");
        defaultValue(row, "initstatus", "2");
        defaultValue(row, "createtime", new Date());
        Map<String, Object> current = boid == 0L ? null : MemoryStore.row(table, boid);
        if (current == null) {
            row.put("boid", boid == 0L ? id : boid);
            row.put("iscurrentversion", Boolean.TRUE);
            MemoryStore.put(table, id, row);
            if (drawn && boid == 0L) {
                putHistory(table, row, ORM.create().genLongId(entity));
            }
            return id;
        }
        if (versions(table, boid).isEmpty()) {
            putHistory(table, current, ORM.create().genLongId(entity));
        }
        putHistory(table, row, id);
        refreshCurrent(table, MemoryStore.row(table, id), sent);
        return id;
    }

    /** Keeps a version as a history row; one without a version number takes the next of its business object ("V1", "V2", ...). */
    private static void putHistory(String table, Map<String, Object> version, long id) {
        Map<String, Object> history = new LinkedHashMap<>(version);
        history.put("iscurrentversion", Boolean.FALSE);
        if (versionNumber(history) == 0) {
            int last = 0;
            for (Map<String, Object> older : versions(table, ((Number) history.get("boid")).longValue())) {
                last = Math.max(last, versionNumber(older));
            }
            history.put("hisversion", "V" + (last + 1));
        }
        MemoryStore.put(table, id, history);
    }

    private static int versionNumber(Map<String, Object> version) {
        Object hisversion = version.get("hisversion");
        return hisversion instanceof String && ((String) hisversion).matches("V\\d+") ? Integer.parseInt(((String) hisversion).substring(1)) : 0;
    }

    /** The history rows of a business object. */
    private static List<Map<String, Object>> versions(String table, long boid) {
        List<Map<String, Object>> versions = new ArrayList<>();
        for (Map<String, Object> row : MemoryStore.rows(table)) {
            if (Objects.equals(row.get("boid"), boid) && !Boolean.TRUE.equals(row.get("iscurrentversion"))) {
                versions.add(row);
            }
        }
        return versions;
    }

    /**
     * After a history row is written, the current row of its business object (id = boid) takes
     * the data of the version in effect today (bsed to bsled; the latest bsed, then the newest; with
     * none in effect, the newest), unless that current row was sent in the same call.
     */
    private static void refreshCurrent(String table, Map<String, Object> written, Set<Long> sent) {
        Object boid = written.get("boid");
        if (!Boolean.FALSE.equals(written.get("iscurrentversion")) || boid == null || sent.contains(((Number) boid).longValue())
                || MemoryStore.row(table, boid) == null) {
            return;
        }
        Date today = new Date();
        Map<String, Object> effective = null;
        boolean effectiveInForce = false;
        for (Map<String, Object> version : versions(table, ((Number) boid).longValue())) {
            boolean inForce = !after(version.get("bsed"), today) && !after(today, version.get("bsled"));
            if (effective == null || inForce && !effectiveInForce || inForce == effectiveInForce && newer(version, effective)) {
                effective = version;
                effectiveInForce = inForce;
            }
        }
        Map<String, Object> current = new LinkedHashMap<>(effective);
        current.put("iscurrentversion", Boolean.TRUE);
        MemoryStore.put(table, boid, current);
    }

    private static boolean after(Object date, Object other) {
        return date instanceof Date && other instanceof Date && ((Date) date).after((Date) other);
    }

    /** Whether a version is newer than another: a later bsed, then a higher version number, then a later id. */
    private static boolean newer(Map<String, Object> version, Map<String, Object> other) {
        int compared = EntityStore.compareValues(version.get("bsed"), other.get("bsed"));
        if (compared == 0) {
            compared = Integer.compare(versionNumber(version), versionNumber(other));
        }
        return compared == 0 ? EntityStore.compareValues(version.get("id"), other.get("id")) > 0 : compared > 0;
    }

    private static void defaultValue(Map<String, Object> row, String field, Object value) {
        if (row.containsKey(field) && (row.get(field) == null || "".equals(row.get(field)))) {
            row.put(field, value);
        }
    }

    private static Map<String, Object> groupAnswer(String entity, String key, Object value) {
        Map<String, Object> groupData = new LinkedHashMap<>();
        groupData.put("entitynumber", entity);
        groupData.put(key, value);
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("data", groupData);
        return group;
    }

    // ------------------------------------------------------------ versions

    /**
     * Revises the sent versions in place (param.data: [{hisDyns: rows}]): each row is written over its
     * stored row, keeping its id, boid and version; a row that is not stored fails the call. The
     * answer holds the revised versions, then each one as it was before, marked replaced ("-4").
     */
    public Map<String, Object> reviseVersion(Map<String, Object> param) {
        List<DynamicObject> replaced = new ArrayList<>();
        Set<Long> sent = sentIds(param);
        return eachGroup(param, (row, answer) -> {
            String table = row.getDataEntityType().getAlias();
            Map<String, Object> stored = MemoryStore.row(table, row.getLong("id"));
            if (stored == null) {
                throw new KDBizException("数据不存在或已被删除：" + row.getLong("id"));
            }
            DynamicObject before = EntityStore.toObject(row.getDataEntityType(), stored, 0);
            before.set("datastatus", "-4");
            replaced.add(before);
            MemoryStore.put(table, row.getLong("id"), EntityStore.toRow(row));
            refreshCurrent(table, MemoryStore.row(table, row.getLong("id")), sent);
            return row.getLong("id");
        }, (entity, ids) -> {
            List<DynamicObject> versions = new ArrayList<>(Arrays.asList(rowsOf(entity, ids)));
            versions.addAll(replaced);
            replaced.clear();
            return groupAnswer(entity, "hisVersionReviseDyns", versions.toArray(new DynamicObject[0]));
        });
    }

    /** Removes every version of the business objects (param.data: [{entityNumber, boIdList}]). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> discardBO(Map<String, Object> param) {
        return inTransaction(answer -> {
            for (Map<String, Object> item : (List<Map<String, Object>>) param.get("data")) {
                String entity = (String) item.get("entityNumber");
                for (DynamicObject row : EntityStore.find(entity, "id", new QFilter[]{new QFilter("boid", "in", item.get("boIdList"))}, null, -1)) {
                    MemoryStore.remove(EntityMetadataCache.getDataEntityType(entity).getAlias(), row.getPkValue());
                    ((List<Long>) answer.get("ids")).add(row.getLong("id"));
                }
            }
        });
    }

    private static DynamicObject[] rowsOf(String entity, List<Long> ids) {
        return EntityStore.find(entity, null, new QFilter[]{new QFilter("id", "in", ids)}, null, -1).toArray(new DynamicObject[0]);
    }

    // ------------------------------------------------------------ deletes

    /** Deletes the rows of the ids; with mustAllSuccess an id that is not stored fails the call. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> delete(String entityNumber, List<Long> ids, Boolean mustAllSuccess) {
        return inTransaction(answer -> {
            String table = EntityMetadataCache.getDataEntityType(entityNumber).getAlias();
            for (Long id : ids) {
                if (MemoryStore.remove(table, id)) {
                    ((List<Long>) answer.get("ids")).add(id);
                } else if (Boolean.TRUE.equals(mustAllSuccess)) {
                    throw new KDBizException("数据不存在或已被删除：" + id);
                }
            }
        });
    }

    // ------------------------------------------------------------ attachments

    /** Adds the listed attachments ({panel key: [attachment maps]}) that the record's panel lacks. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> saveAttachment(String formId, Long pkId, Map<String, Object> attachmentInfo) {
        return inTransaction(answer -> attachmentInfo.forEach((panel, list) -> {
            Set<Object> stored = new LinkedHashSet<>();
            AttachmentServiceHelper.getAttachments(formId, pkId, panel).forEach(a -> stored.add(a.get("uid")));
            List<Map<String, Object>> added = new ArrayList<>();
            for (Map<String, Object> attachment : (List<Map<String, Object>>) list) {
                if (!stored.contains(attachment.get("uid"))) {
                    added.add(attachment);
                }
            }
            AttachmentServiceHelper.upload(formId, pkId, panel, added);
        }));
    }

    public Map<String, Object> removeAttachment(String formId, Long pkId, String uid) {
        return inTransaction(answer -> AttachmentServiceHelper.remove(formId, pkId, uid));
    }

    // ------------------------------------------------------------ system-user sync

    /**
     * Whether a row changes a field handed on to the system user, against its stored row or the current
     * version of its boid; a row with neither counts when it sets such a field.
     */
    public Boolean validateSyncFieldsUpdateChange(Map<String, DynamicObjectCollection> paramMap, Long personId, Boolean isUpdate) {
        for (Map.Entry<String, DynamicObjectCollection> entry : paramMap.entrySet()) {
            String[] fields = SYNC_FIELDS.getOrDefault(entry.getKey(), new String[0]);
            for (DynamicObject row : entry.getValue()) {
                Map<String, Object> sent = EntityStore.toRow(row);
                Map<String, Object> stored = storedVersion(row.getDataEntityType().getAlias(), sent);
                for (String field : fields) {
                    Object before = stored == null ? null : stored.get(field);
                    if (!Objects.equals(before, sent.get(field))) {
                        return Boolean.TRUE;
                    }
                }
            }
        }
        return Boolean.FALSE;
    }

    /** The stored row of the id, or else the current version of the row's boid. */
    private static Map<String, Object> storedVersion(String table, Map<String, Object> sent) {
        Map<String, Object> stored = MemoryStore.row(table, sent.get("id"));
        if (stored == null && sent.get("boid") != null) {
            for (Map<String, Object> version : MemoryStore.rows(table)) {
                if (sent.get("boid").equals(version.get("boid")) && Boolean.TRUE.equals(version.get("iscurrentversion"))) {
                    return version;
                }
            }
        }
        return stored;
    }

    /** The persons whose system user is affected when these rows are deleted. */
    public List<Long> validateSyncFieldsDelChange(String entityNumber, DynamicObject[] rows) {
        List<Long> personIds = new ArrayList<>();
        if (SYNC_FIELDS.containsKey(entityNumber)) {
            for (DynamicObject row : rows) {
                personIds.add(row.getLong("person"));
            }
        }
        return personIds;
    }

    /** The system user (sign-in accounts) is not rebuilt here: the request is only logged. */
    public void sendChangeInfoSyncToSysUser(List<Long> personIds) {
        LOGGER.info("sync person info to system user: " + personIds);
    }

    // ------------------------------------------------------------ answers

    private static Map<String, Object> inTransaction(Consumer<Map<String, Object>> work) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", Boolean.TRUE);
        answer.put("message", "");
        answer.put("ids", new ArrayList<Long>());
        answer.put("newIds", new ArrayList<Long>());
        Map<String, Map<Long, Map<String, Object>>> before = MemoryStore.snapshot();
        try {
            work.accept(answer);
        } catch (RuntimeException e) {
            MemoryStore.restore(before);
            answer.put("success", Boolean.FALSE);
            answer.put("message", e.getMessage());
            answer.put("ids", new ArrayList<Long>());
            answer.put("newIds", new ArrayList<Long>());
        }
        return answer;
    }
}
