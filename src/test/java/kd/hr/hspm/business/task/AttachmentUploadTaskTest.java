/*
 * Checks AttachmentUploadTask, which reads a JSON list of UploadAttachBo under uploadInfo. For
 * each item it stores the file, registers it as an attachment of the data record and writes an
 * hspm_attachmanage row. It tracks the run in an hspm_attachrecord row numbered by the task id.
 * setUp saves one person, and item builds an upload whose url points at a file held 3600 seconds
 * in the temp-file cache. run executes a task with id T-1. The cases cover progress per item and a
 * finished record, the photo item also setting the person's photo, no record for empty input, and
 * a failing item leaving the record in processing.
 */
package kd.hr.hspm.business.task;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.extension.FileServiceExtFactory;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.common.constants.attachment.bo.UploadAttachBo;

class AttachmentUploadTaskTest {

    /**
     * Parent type id of the photo item; it comes back as that manage row's parent.
     */
    private static final long PHOTO_TYPE = 2145811830512051200L;
    private final HRBaseServiceHelper records = new HRBaseServiceHelper("hspm_attachrecord");
    private long person;

    @BeforeEach
    void setUp() {
        MemoryStore.clear();
        HRBaseServiceHelper persons = new HRBaseServiceHelper("hrpi_person");
        person = persons.saveOne(persons.generateEmptyDynamicObject()).getLong("id");
    }

    @Test
    void itemsAreStoredRegisteredAndFiledWhileProgressIsReported() throws IOException {
        AttachmentUploadTask task = run(Arrays.asList(
                item("u1", "attachmentpanelap_std", 700L, "contract.pdf", "pdf"),
                item("u2", "headsculpture", PHOTO_TYPE, "photo.png", "png")));

        // The contents check below expects u1's row first and u2's second.
        DynamicObject[] manage = new HRBaseServiceHelper("hspm_attachmanage").query(null, null, "id");
        assertEquals(2, manage.length);
        String[] contents = new String[2];
        for (int i = 0; i < 2; i++) {
            DynamicObject attach = manage[i].getDynamicObject("attach");
            // The attachment is filed under the person, whose id is kept as a string in finterid.
            assertEquals(String.valueOf(person), attach.getString("finterid"));
            assertEquals("E001", manage[i].getString("number"));
            assertEquals(901L, manage[i].getLong("ermanfile"));
            // The stored file is read through the file service's real path and must equal the
            // content string given to item.
            contents[i] = new String(Files.readAllBytes(Paths.get(FileServiceExtFactory.getAttachFileServiceExt()
                    .getRealPath(attach.getString("ffileid")))), StandardCharsets.UTF_8);
        }
        assertArrayEquals(new String[]{"pdf", "png"}, contents);
        assertEquals("u2", manage[1].getDynamicObject("attach").getString("fnumber"));
        assertEquals(PHOTO_TYPE, manage[1].getLong("parent"));
        // The photo item also writes its stored file id into the person's headsculpture.
        assertEquals(manage[1].getDynamicObject("attach").getString("ffileid"),
                new HRBaseServiceHelper("hrpi_person").loadSingle(person).getString("headsculpture"));

        DynamicObject record = records.queryOne(new QFilter[]{new QFilter("number", "=", "T-1")});
        // A finished run has status 2, with finishnum and attachrow both 2, and only one record
        // for T-1.
        assertEquals("2", record.getString("status"));
        assertEquals(2, record.getInt("finishnum"));
        assertEquals(2, record.getInt("attachrow"));
        assertEquals(1, records.count(null));
        // Progress is reported per item: 1 of 2 gives 50 and 2 of 2 gives 100, and the first
        // report's map has startDealNum 1.
        assertEquals(Arrays.asList(50, 100), Arrays.asList(task.getProgress().get(0)[0], task.getProgress().get(1)[0]));
        assertEquals(1, ((Map<?, ?>) task.getProgress().get(0)[2]).get("startDealNum"));
        assertEquals("1", task.getCustomData().get(0).get("issuccess"));
    }

    @Test
    void emptyUploadInfoCreatesNoRecord() {
        run(Collections.emptyList());
        // An empty list and a run with no uploadInfo at all are both expected to write no record.
        new AttachmentUploadTask().execute(RequestContext.get(), new HashMap<>());
        assertEquals(0, records.count(null));
    }

    @Test
    void aFailingItemLeavesTheRecordProcessingWithTheItemsDone() {
        List<UploadAttachBo> items = new ArrayList<>(Collections.singletonList(item("u1", "attachmentpanelap_std", 700L, "a.pdf", "pdf")));
        UploadAttachBo lost = item("u2", "attachmentpanelap_std", 700L, "b.pdf", "pdf");
        // This url has no saved temp file behind it, so fetching the second item is expected to
        // fail.
        lost.getAttachMap().put("url", "http://localhost/tempfile/download.do?id=expired");
        items.add(lost);
        assertThrows(RuntimeException.class, () -> run(items));
        DynamicObject record = records.queryOne(new QFilter[]{new QFilter("number", "=", "T-1")});
        // The record stays at status 1 with finishnum 1, and the first item's manage row is kept.
        assertEquals("1", record.getString("status"));
        assertEquals(1, record.getInt("finishnum"));
        assertEquals(1, new HRBaseServiceHelper("hspm_attachmanage").count(null));
    }

    private AttachmentUploadTask run(List<UploadAttachBo> items) {
        AttachmentUploadTask task = new AttachmentUploadTask();
        task.setTaskId("T-1");
        Map<String, Object> params = new HashMap<>();
        // Items are passed as one JSON string, the form the task parses.
        params.put("uploadInfo", JSON.toJSONString(items));
        task.execute(RequestContext.get(), params);
        return task;
    }

    private UploadAttachBo item(String uid, String panel, long parent, String name, String content) {
        Map<String, Object> attach = new LinkedHashMap<>();
        attach.put("uid", uid);
        attach.put("name", name);
        // size is the content length; the contents are ASCII, so it is the byte count too.
        attach.put("size", content.length());
        attach.put("url", CacheFactory.getCommonCacheFactory().getTempFileCache()
                .saveAsUrl(name, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), 3600));
        UploadAttachBo bo = new UploadAttachBo();
        bo.setDataId(person);
        bo.setEntity("hrpi_person");
        bo.setAttachName(panel);
        bo.setUid(uid);
        bo.setUidNumber("PER01");
        bo.setNumber("E001");
        bo.setName("Anna");
        bo.setParentId(parent);
        // The attachment type id is parent + 1, for example 701 for parent 700.
        bo.setAttachTypeId(parent + 1);
        bo.setErmanfileId(901L);
        bo.setAttachMap(attach);
        return bo;
    }
}
