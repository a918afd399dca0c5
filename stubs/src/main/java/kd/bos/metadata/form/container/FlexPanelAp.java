/*
 * Stand-in for the platform's flex panel container in form metadata.
 */
package kd.bos.metadata.form.container;

public class FlexPanelAp extends ContainerAp<FlexPanelAp> {
}
