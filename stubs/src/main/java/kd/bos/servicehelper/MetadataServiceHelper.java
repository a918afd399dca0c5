/*
 * Stand-in for the platform's metadata service: entity types come from the stand-in metadata cache
 * (kd.bos.entity.EntityMetadataCache).
 */
package kd.bos.servicehelper;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String entityName) {
        return EntityMetadataCache.getDataEntityType(entityName);
    }
}
