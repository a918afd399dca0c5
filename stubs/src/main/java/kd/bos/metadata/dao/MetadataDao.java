/*
 * Stand-in for the platform's metadata store. A form's runtime metadata is read from
 * metadata/<form number>.form.json on the classpath (this module's hspm_* forms in
 * src/main/resources, other apps' forms in stubs/src/main/resources); the id of a form is its
 * number.
 *
 * Format of a .form.json file:
 *     {"items": [<control>, ...]}
 * A control is an object whose "type" is the simple class name of its metadata class (looked up in
 * kd.bos.metadata.form.control, .container, .control.embedform and kd.bos.metadata.form), and whose
 * other properties ("key", ...) are bound to that class's setters, so a control class gains a
 * property by gaining a setter:
 *     {"type": "AttachmentPanelAp", "key": "attachmentpanelap_std"}
 * Only the controls some job reads are written. A container control (panel, tab page) is to hold
 * its children in its own "items" array, read the same way; another category (entity metadata)
 * is to read metadata/<number>.<category>.json.
 */
package kd.bos.metadata.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;

public final class MetadataDao {

    private static final String[] PACKAGES = {"kd.bos.metadata.form.control.", "kd.bos.metadata.form.container.",
            "kd.bos.metadata.form.control.embedform.", "kd.bos.metadata.form."};
    private static final Map<String, AbstractMetadata> CACHE = new ConcurrentHashMap<>();

    private MetadataDao() {
    }

    /** The id of the metadata of that number, or null when there is none. */
    public static String getIdByNumber(String number, MetaCategory category) {
        String path = "metadata/" + number + category.getSuffix() + ".json";
        return number != null && MetadataDao.class.getClassLoader().getResource(path) != null ? number : null;
    }

    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        if (getIdByNumber(id, category) == null) {
            return null;
        }
        return CACHE.computeIfAbsent(category + "/" + id, key -> readForm(EntityMetadataCache.readJson(id + category.getSuffix())));
    }

    private static FormMetadata readForm(JSONObject json) {
        FormMetadata form = new FormMetadata();
        JSONArray items = json.getJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                form.getItems().add(readControl(items.getJSONObject(i)));
            }
        }
        return form;
    }

    private static ControlAp<?> readControl(JSONObject json) {
        String type = json.getString("type");
        for (String pkg : PACKAGES) {
            try {
                return (ControlAp<?>) json.toJavaObject(Class.forName(pkg + type));
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        throw new IllegalArgumentException("Unknown control type " + type);
    }
}
