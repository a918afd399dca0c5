/*
 * Stand-in for the platform's client proxy: actions sent to the browser with the response.
 */
package kd.bos.form;

public interface IClientViewProxy {

    void addAction(String action, Object param);
}
