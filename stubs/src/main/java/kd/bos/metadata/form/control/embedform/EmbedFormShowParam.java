/*
 * Stand-in for the platform's show parameter of an embedded form: the form it shows and the entity
 * behind that form.
 */
package kd.bos.metadata.form.control.embedform;

public class EmbedFormShowParam {

    private String refFormNumber;
    private String refEntityNumber;

    public String getRefFormNumber() {
        return refFormNumber;
    }

    public void setRefFormNumber(String refFormNumber) {
        this.refFormNumber = refFormNumber;
    }

    public String getRefEntityNumber() {
        return refEntityNumber;
    }

    public void setRefEntityNumber(String refEntityNumber) {
        this.refEntityNumber = refEntityNumber;
    }
}
