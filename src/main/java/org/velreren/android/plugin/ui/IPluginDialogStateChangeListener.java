/*
 * Callback that receives the action code a plugin prompt dialog reports.
 */
package org.velreren.android.plugin.ui;

public interface IPluginDialogStateChangeListener {
    void onPluginDialogStateChanged(int state);
}
