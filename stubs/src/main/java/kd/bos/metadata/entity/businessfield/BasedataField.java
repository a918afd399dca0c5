/*
 * Stand-in for the platform's base data field element of entity metadata.
 */
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.EntityItem;

public class BasedataField extends EntityItem<BasedataField> {
}
