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
 * Only the controls some job reads are written. A container control (panel, tab page) holds its
 * children in its own "items" array, read the same way; the form's item list holds every control,
 * each container followed by its children, and a control's index is its position in its container.
 * Entity metadata (category Entity) is read from metadata/<number>.entity.json the same way: its
 * "items" are field elements (BasedataField, BasedataPropField, DateRangeField, MulQueryField, ...).
 */
package kd.bos.metadata.dao;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.container.ContainerAp;

public final class MetadataDao {

    private static final String[] PACKAGES = {"kd.bos.metadata.form.control.", "kd.bos.metadata.form.container.",
            "kd.bos.metadata.form.control.embedform.", "kd.bos.metadata.form."};
    private static final String[] ENTITY_PACKAGES = {"kd.bos.metadata.entity.businessfield.",
            "kd.bos.metadata.entity.commonfield.", "kd.bos.ext.hr.metadata.field."};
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
        return CACHE.computeIfAbsent(category + "/" + id, key -> {
            JSONObject json = EntityMetadataCache.readJson(id + category.getSuffix());
            return category == MetaCategory.Entity ? readEntity(json) : readForm(json);
        });
    }

    private static FormMetadata readForm(JSONObject json) {
        FormMetadata form = new FormMetadata();
        readControls(json.getJSONArray("items"), form.getItems(), form.getItems());
        return form;
    }

    private static void readControls(JSONArray items, List<ControlAp<?>> parent, List<ControlAp<?>> all) {
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject json = items.getJSONObject(i);
            JSONArray children = (JSONArray) json.remove("items");
            ControlAp<?> control = (ControlAp<?>) read(json, PACKAGES);
            control.setIndex(i);
            if (parent != all) {
                parent.add(control);
            }
            all.add(control);
            if (control instanceof ContainerAp) {
                readControls(children, ((ContainerAp<?>) control).getItems(), all);
            }
        }
    }

    private static EntityMetadata readEntity(JSONObject json) {
        EntityMetadata entity = new EntityMetadata();
        JSONArray items = json.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            entity.getItems().add((EntityItem<?>) read(items.getJSONObject(i), ENTITY_PACKAGES));
        }
        return entity;
    }

    private static Object read(JSONObject json, String[] packages) {
        String type = json.getString("type");
        for (String pkg : packages) {
            try {
                return json.toJavaObject(Class.forName(pkg + type));
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        throw new IllegalArgumentException("Unknown element type " + type);
    }
}
