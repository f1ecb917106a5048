/*
 * Receives resume, stop and pause notifications; implementers supply all three.
 */
package app.webcontainer.ui;

public interface LifecycleListener {

    public void onResume();

    public void onStop();

    void onPause();
}
