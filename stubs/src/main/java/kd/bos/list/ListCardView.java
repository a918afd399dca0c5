/*
 * Stand-in for the platform's card list control. The card list is not drawn here: the column
 * properties set on it change nothing.
 */
package kd.bos.list;

import kd.bos.form.control.Control;

public class ListCardView extends Control {

    public ListCardView(String key) {
        super(key);
    }

    public void setColumnProperty(String key, String property, Object value) {
    }
}
