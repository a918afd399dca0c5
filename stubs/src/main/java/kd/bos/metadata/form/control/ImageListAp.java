/*
 * Stand-in for the platform's image list control in form metadata.
 */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class ImageListAp extends ControlAp<ImageListAp> {

    private int maxImgSize;

    public int getMaxImgSize() {
        return maxImgSize;
    }

    public void setMaxImgSize(int maxImgSize) {
        this.maxImgSize = maxImgSize;
    }
}
