/*
 * Stand-in for the platform's tab page container in form metadata.
 */
package kd.bos.metadata.form.container;

public class TabPageAp extends ContainerAp<TabPageAp> {
}
