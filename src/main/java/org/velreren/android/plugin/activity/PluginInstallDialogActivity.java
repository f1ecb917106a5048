/*
 * Hosts the plugin install dialog: reads a plugin id and a wrapped Intent from the launch extras
 * and passes both, with this activity, to PluginInstallDialog.
 */
package org.velreren.android.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import org.velreren.android.plugin.ui.PluginInstallDialog;

/**
 * 插件安装接口
 */
public class PluginInstallDialogActivity extends Activity {

    private static final String TAG = "PluginInstallDialogActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String pluginId = intent.getStringExtra("plugin_id");
        Intent callIntent = intent.getParcelableExtra("intent");
        // Lets the wrapped intent's extras be unparcelled with this app's class loader.
        callIntent.setExtrasClassLoader(getClass().getClassLoader());
        new PluginInstallDialog(this, pluginId, callIntent).createAndShowDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation when this activity finishes.
        overridePendingTransition(0,0);
    }

}
