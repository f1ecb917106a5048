package com.iqiyi.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Base for plugins. The bridge and handle are set after construction, so getConfig, getActivity
 * and getContext throw NullPointerException if called before setBridge or setPluginHandle.
 */
public abstract class Plugin implements BridgeAware {
    private Bridge bridge;
    private PluginHandle handle;

    /** Hook for subclasses; does nothing by default. */
    public void load() {}

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public void setPluginHandle(PluginHandle handle) {
        this.handle = handle;
    }

    protected Bridge getBridge() {
        return this.bridge;
    }

    protected PluginHandle getPluginHandle() {
        return this.handle;
    }

    protected PluginConfig getConfig() {
        // Never null: WebViewConfig returns an empty config for an id it has no entry for.
        return this.getBridge().getConfig().getPluginConfig(this.handle.getId());
    }

    /** Start an Activity for result. */
    public void startActivityForResult(Intent intent, int requestCode) {
        // The result goes to the hosting activity, not straight to this plugin.
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * Request a native runtime permission.
     *
     * @param permission the permission to request
     * @param requestCode an identifying request code that will be passed to the callback
     */
    public void requestPermission(String permission, int requestCode) {
        // Same as requestPermissions with a one-element array; the request code comes back with
        // the callback.
        ActivityCompat.requestPermissions(getActivity(), new String[] {permission}, requestCode);
    }

    /**
     * Request multiple native runtime permissions.
     *
     * @param permissions the permissions to request
     * @param requestCode an identifying request code that will be passed to the callback
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
    }

    /*
     * CALLBACKS FOR THE PLUGIN
     */

    /** Handle onActivityResult() for the plugin. */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {}

    /** Handle onConfigurationChanged() for the plugin. */
    public void handleOnConfigurationChanged(Configuration newConfig) {}

    /** Handle onStart() for the plugin. */
    public void handleOnStart() {}

    /** Handle onRestart() for the plugin. */
    public void handleOnRestart() {}

    /** Handle onResume() for the plugin. */
    public void handleOnResume() {}

    /** Handle onPause() for the plugin. */
    public void handleOnPause() {}

    /** Handle onStop() for the plugin. */
    public void handleOnStop() {}

    /** Handle onDestroy() for the plugin. */
    public void handleOnDestroy() {}

    /** Handle onNewIntent() for the plugin. */
    public void handleOnNewIntent(Intent intent) {}

    /** Handle onRequestPermissionsResult() for the plugin. */
    public void handleRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {}

    /** Hook for overriding a URL load; returns null by default. */
    public Boolean shouldOverrideLoad(Uri url) {
        // Boxed so that null stands apart from true and false.
        return null;
    }

    public FragmentActivity getActivity() {
        return this.bridge.getActivity();
    }

    public Context getContext() {
        return this.bridge.getContext();
    }
}
