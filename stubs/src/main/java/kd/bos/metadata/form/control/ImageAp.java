/*
 * Stand-in for the platform's image control in form metadata.
 */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class ImageAp extends ControlAp<ImageAp> {
}
