/*
 * No-argument action hook; WebPageController clears it on page destroy.
 */
package app.webcontainer.ui;

public interface ActionCallback {
    void execute();
}
