/*
 * Row model holding a plugin, an optional section title and a divider position.
 */
package org.velreren.android.plugin.ui.model;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class UIPluginData{
    public int itemPosition = 1;
    public OnLineInstance mPluginDataExt;
    public String titleName;

    public UIPluginData() {

    }
}
