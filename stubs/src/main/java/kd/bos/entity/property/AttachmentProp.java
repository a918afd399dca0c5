/*
 * Stand-in for the platform's attachment field (attachments as multi base data) property of an entity field.
 */
package kd.bos.entity.property;


public class AttachmentProp extends MulBasedataProp {

    private int maxAtmCount;

    public int getMaxAtmCount() {
        return maxAtmCount;
    }
}
