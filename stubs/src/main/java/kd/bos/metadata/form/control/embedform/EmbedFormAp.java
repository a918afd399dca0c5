/*
 * Stand-in for the platform's embedded-form control in form metadata.
 */
package kd.bos.metadata.form.control.embedform;

import kd.bos.metadata.form.ControlAp;

public class EmbedFormAp extends ControlAp<EmbedFormAp> {

    private EmbedFormShowParam showParam = new EmbedFormShowParam();

    public EmbedFormShowParam getShowParam() {
        return showParam;
    }

    public void setShowParam(EmbedFormShowParam showParam) {
        this.showParam = showParam;
    }
}
