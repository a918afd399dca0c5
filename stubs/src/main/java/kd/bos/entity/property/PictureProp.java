/*
 * Stand-in for the platform's picture (URL text) property of an entity field.
 */
package kd.bos.entity.property;


public class PictureProp extends FieldProp {

    private int maxImgSize;

    public PictureProp() {
        setPropertyType(String.class);
    }

    @Override
    public Object getDefaultValue() {
        return "";
    }

    public int getMaxImgSize() {
        return maxImgSize;
    }
}
