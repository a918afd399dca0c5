/*
 * Stand-in for the platform's metadata cache: one entity type (a BillEntityType) per entity, built from
 * metadata/<entity>.json on the classpath. A file holds "fields" (name to kind, or to an object of
 * fields for an entry), optionally "table" (the entity whose rows it shares) and "include" (files
 * whose fields it takes too); "id" may be given a kind (base data keyed by text). Kinds: text,
 * mulilang, long, int, decimal [scale], boolean, date, datetime, combo [value[:caption],...]
 * [=default], basedata <entity>, mulbasedata <entity>, picture, attachment; a "|label" suffix gives
 * the display name, and a "!" after the kind marks a field that must be filled in ("text!|Name").
 */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.common.io.ByteStreams;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;

public final class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    private EntityMetadataCache() {
    }

    /**
     * Types here come only from JSON files on the classpath, read once per entity name and then
     * cached, whereas the platform builds its entity types from the metadata deployed to it.
     */
    public static MainEntityType getDataEntityType(String entityName) {
        MainEntityType type = TYPES.get(entityName);
        if (type == null) {
            synchronized (TYPES) {
                type = TYPES.get(entityName);
                if (type == null) {
                    // Published only once built: a thread reading outside the lock sees it whole.
                    type = new BillEntityType(entityName);
                    build(type, readJson(entityName));
                    TYPES.put(entityName, type);
                }
            }
        }
        return type;
    }

    public static JSONObject readJson(String name) {
        String path = "metadata/" + name + ".json";
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("No metadata for entity " + name + " (" + path + ")");
            }
            return JSON.parseObject(new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void build(MainEntityType type, JSONObject json) {
        if (json.containsKey("table")) {
            type.setAlias(getDataEntityType(json.getString("table")).getAlias());
        }
        addId(type, json.getJSONObject("fields"));
        JSONArray includes = json.getJSONArray("include");
        if (includes != null) {
            for (Object include : includes) {
                addFields(type, readJson(include.toString()).getJSONObject("fields"));
            }
        }
        addFields(type, json.getJSONObject("fields"));
    }

    /** The id is a long unless the fields give it another kind (base data keyed by text). */
    private static void addId(DynamicObjectType type, JSONObject fields) {
        DynamicProperty id = fields != null && fields.containsKey("id") ? create(fields.getString("id")) : new LongProp();
        id.setName("id");
        type.addProperty(id);
    }

    private static void addFields(DynamicObjectType type, JSONObject fields) {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (type.getProperty(field.getKey()) != null) {
                continue;
            }
            DynamicProperty property;
            if (field.getValue() instanceof JSONObject) {
                EntryProp entry = new EntryProp();
                DynamicObjectType itemType = new DynamicObjectType(field.getKey());
                addId(itemType, (JSONObject) field.getValue());
                IntegerProp seq = new IntegerProp();
                seq.setName("seq");
                itemType.addProperty(seq);
                addFields(itemType, (JSONObject) field.getValue());
                entry.setItemType(itemType);
                property = entry;
            } else {
                property = create(field.getValue().toString());
            }
            property.setName(field.getKey());
            type.addProperty(property);
        }
    }

    private static DynamicProperty create(String spec) {
        String label = null;
        int bar = spec.indexOf('|');
        if (bar >= 0) {
            label = spec.substring(bar + 1);
            spec = spec.substring(0, bar);
        }
        String[] words = spec.trim().split("\\s+", 2);
        String arg = words.length > 1 ? words[1].trim() : null;
        boolean mustInput = words[0].endsWith("!");
        words[0] = words[0].replace("!", "");
        DynamicProperty property;
        switch (words[0]) {
            case "text":
                property = new TextProp();
                break;
            case "mulilang":
                property = new MuliLangTextProp();
                break;
            case "long":
                property = new LongProp();
                break;
            case "int":
                property = new IntegerProp();
                break;
            case "decimal":
                DecimalProp decimal = new DecimalProp();
                if (arg != null) {
                    decimal.setScale(Integer.parseInt(arg));
                }
                property = decimal;
                break;
            case "boolean":
                property = new BooleanProp();
                break;
            case "date":
                property = new DateProp();
                break;
            case "datetime":
                property = new DateTimeProp();
                break;
            case "combo":
                ComboProp combo = new ComboProp();
                for (String part : arg == null ? new String[0] : arg.split("\\s+")) {
                    if (part.startsWith("=")) {
                        combo.setDefValue(part.substring(1));
                    } else {
                        for (String item : part.split(",")) {
                            String[] valueCaption = item.split(":", 2);
                            combo.getComboItems().add(valueCaption[0]);
                            if (valueCaption.length > 1) {
                                combo.setItemCaption(valueCaption[0], valueCaption[1]);
                            }
                        }
                    }
                }
                property = combo;
                break;
            case "basedata":
                BasedataProp basedata = new BasedataProp();
                basedata.setBaseEntityId(arg);
                property = basedata;
                break;
            case "mulbasedata":
                MulBasedataProp mul = new MulBasedataProp();
                mul.setBaseEntityId(arg);
                property = mul;
                break;
            case "attachment":
                AttachmentProp attachment = new AttachmentProp();
                attachment.setBaseEntityId(arg == null ? "bos_attachment" : arg);
                property = attachment;
                break;
            case "picture":
                property = new PictureProp();
                break;
            default:
                throw new IllegalArgumentException("Unknown field kind " + spec);
        }
        if (label != null) {
            property.setDisplayName(new LocaleString(label));
        }
        if (property instanceof FieldProp) {
            ((FieldProp) property).setMustInput(mustInput);
        }
        return property;
    }
}
