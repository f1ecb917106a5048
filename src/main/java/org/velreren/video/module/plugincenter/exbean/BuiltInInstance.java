package org.velreren.video.module.plugincenter.exbean;

import org.json.JSONObject;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;

/**
 * A plugin shipped inside the app: its file is there from the start, so a fresh instance is
 * ready to be installed.
 */
public class BuiltInInstance extends OnLineInstance {

    public BuiltInInstance(CertainPlugin certainPlugin, JSONObject json) {
        super(certainPlugin, json);
        if (mPluginState instanceof OriginalState) {
            mPluginState = new DownloadedState(this, "built in plugin");
        }
    }
}
