package org.velreren.pluginlibrary.component;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import org.velreren.pluginlibrary.R;
import org.velreren.pluginlibrary.runtime.PluginLoadedApk;
import org.velreren.pluginlibrary.runtime.PluginManager;

/**
 * The proxy activity of the first plugin process: the screen a launched plugin activity is shown
 * in. This framework loads a plugin's classes and Application but does not run a plugin's own
 * activities inside the proxy (that needs the hooked instrumentation of the full framework), so
 * the proxy says which plugin screen was asked for and whether the plugin is there at all.
 */
public class InstrActivityProxy1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentName target = getIntent() != null
                ? (ComponentName) getIntent().getParcelableExtra(PluginManager.EXTRA_TARGET_COMPONENT) : null;
        String packageName = target != null ? target.getPackageName() : "";
        PluginLoadedApk loaded = PluginManager.getPluginLoadedApkByPkgName(packageName);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        if (loaded == null) {
            message.setText(getString(R.string.plugin_proxy_not_installed, packageName));
        } else {
            message.setText(getString(R.string.plugin_proxy_cannot_show, target.getClassName()));
        }
        setContentView(message);
        PluginManager.onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginManager.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        PluginManager.onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        PluginManager.onActivityDestroyed(this);
        super.onDestroy();
    }

    /** The plugin screen this proxy stands for. */
    public ComponentName getTargetComponent() {
        return getIntent() != null
                ? (ComponentName) getIntent().getParcelableExtra(PluginManager.EXTRA_TARGET_COMPONENT) : null;
    }
}
