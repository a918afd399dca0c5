/*
 * Stand-in for the platform's base class of a field element of entity metadata.
 */
package kd.bos.metadata.entity;

import kd.bos.metadata.AbstractElement;

public abstract class EntityItem<T extends EntityItem<?>> extends AbstractElement {
}
