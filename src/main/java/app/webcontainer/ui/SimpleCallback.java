/*
 * No-argument callback; WebContainerProvider returns one from getLifecycleCallback.
 */
package app.webcontainer.ui;

public interface SimpleCallback {
    void callback();
}
