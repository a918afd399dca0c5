/*
 * Stand-in for the platform's attachment service: the attachments of a record's attachment panel
 * are rows of bos_attachment (fnumber holds the attachment's uid, finterid the record's id).
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.attachment.DisposableUrlParam;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.url.UrlService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachmentServiceHelper {

    private static final HRBaseServiceHelper ATTACHMENT = new HRBaseServiceHelper("bos_attachment");

    /** Registers each attachment map (uid, name, url, size, status, description) on the record's panel. */
    public static void upload(String formId, Object pkId, String attachKey, List<Map<String, Object>> attachments) {
        for (Map<String, Object> attach : attachments) {
            DynamicObject row = ATTACHMENT.generateEmptyDynamicObject();
            Object uid = attach.get("uid");
            row.set("fnumber", uid == null ? UUID.randomUUID().toString() : uid.toString());
            row.set("fbilltype", formId);
            row.set("finterid", String.valueOf(pkId));
            row.set("fattachmentpanel", attachKey);
            row.set("ffilename", attach.get("name"));
            row.set("ffileid", attach.get("url"));
            Object size = attach.get("size");
            row.set("fattachmentsize", size == null ? 0L : Long.parseLong(size.toString()));
            row.set("fcreatetime", new Date());
            row.set("fstatus", attach.get("status") == null ? "B" : attach.get("status"));
            row.set("fdescription", attach.get("description"));
            ATTACHMENT.saveOne(row);
        }
    }

    /** The attachments on the record's panel, as maps of uid, name, url, size, status and description. */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (DynamicObject row : ATTACHMENT.query(null, filters(formId, pkId, attachKey), "id")) {
            Map<String, Object> attach = new LinkedHashMap<>();
            attach.put("id", row.getLong("id"));
            attach.put("uid", row.getString("fnumber"));
            attach.put("name", row.getString("ffilename"));
            attach.put("url", row.getString("ffileid"));
            attach.put("size", row.getLong("fattachmentsize"));
            attach.put("createdate", row.getDate("fcreatetime"));
            attach.put("status", row.getString("fstatus"));
            attach.put("description", row.getString("fdescription"));
            result.add(attach);
        }
        return result;
    }

    /** Removes the attachment with the given uid from the record's panel. */
    public static void remove(String formId, Object pkId, Object uid) {
        QFilter[] filters = {new QFilter("fbilltype", "=", formId), new QFilter("finterid", "=", String.valueOf(pkId)),
                new QFilter("fnumber", "=", String.valueOf(uid))};
        ATTACHMENT.deleteByFilter(filters);
    }

    /** A download link of the file, with a fresh one-time token, checked against the entity's permission item. */
    public static String genCustomAttachUrl(DisposableUrlParam param) {
        return UrlService.getDomainContextUrl() + "/attachment/download.do?path=" + UrlService.encode(param.getUrl())
                + "&entityNum=" + param.getEntityNum() + "&pkId=" + param.getPkId() + "&permItemId=" + param.getPermItemId()
                + "&token=" + UUID.randomUUID().toString().replace("-", "");
    }

    private static QFilter[] filters(String formId, Object pkId, String attachKey) {
        return new QFilter[]{new QFilter("fbilltype", "=", formId), new QFilter("finterid", "=", String.valueOf(pkId)),
                new QFilter("fattachmentpanel", "=", attachKey)};
    }
}
