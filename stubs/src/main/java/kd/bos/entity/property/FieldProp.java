/*
 * Stand-in for the platform's base field property of an entity field: whether it must be filled in.
 */
package kd.bos.entity.property;


public class FieldProp extends kd.bos.dataentity.metadata.dynamicobject.DynamicProperty {

    private boolean mustInput;

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
