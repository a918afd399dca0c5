/*
 * Checks the attachment-management list actions against an in-memory store. Two management rows
 * are saved, each pointing at a person attachment with its own path, and the second is selected in
 * a list view. Preview must open exactly the preview URL of that row's real file path. Download
 * must push a client "download" action whose URL carries the encoded path and the list's entity
 * parameters.
 */
package kd.hr.hspm.business.attach.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.fileservice.extension.FileServiceExtFactory;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.MemoryStore;
import kd.bos.url.UrlService;
import kd.hr.hspm.business.TestRows;

class AttachManageServiceTest {

    @Test
    void previewOpensAndDownloadPushesTheLinkOfTheSelectedRowsFile() {
        MemoryStore.clear();
        manageRow("u1", "/t/a/1/first.pdf");
        // Only the second row is selected, so a URL built from the first row's path would fail
        // every assertion below.
        long selected = manageRow("u2", "/t/a/2/second.pdf");
        String realPath = FileServiceExtFactory.getAttachFileServiceExt().getRealPath("/t/a/2/second.pdf");
        ListView list = new ListView("hspm_attachmanage");
        list.setCurrentSelectedRowInfo(new ListSelectedRow(selected));

        AttachManageService.contractpreview(list);
        AttachManageService.contractdownload(list, list.getModel());

        assertEquals(Collections.singletonList(UrlService.getAttachmentPreviewUrl(realPath)), list.getOpenedUrls());
        Object[] action = ((FormDataModel) list.getModel()).getClientViewProxy().getActions().get(0);
        assertEquals("download", action[0]);
        String url = (String) action[1];
        assertTrue(url.contains("path=" + UrlService.encode(realPath)), url);
        assertTrue(url.contains("entityNum=hspm_attachmanage&pkId=0&permItemId=47150e89000000ac"), url);
    }

    /**
     * Uploads an attachment for person 1 on the standard panel and saves a management row that
     * references it.
     */
    private long manageRow(String uid, String path) {
        return TestRows.save("hspm_attachmanage", "attach", TestRows.attach("hrpi_person", 1L, "attachmentpanelap_std", uid, path));
    }
}
