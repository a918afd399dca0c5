/*
 * Stand-in for the platform's property contract: a named, typed property of an entity type.
 */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {

    String getName();

    Class<?> getPropertyType();

    LocaleString getDisplayName();
}
