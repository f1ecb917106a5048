package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;

/**
 * One plugin (one package name) with the versions of it that the app knows: the installed one,
 * the one downloaded for an upgrade, ones read from the sdcard or built in. mCertainInstances
 * keeps them from the lowest version to the highest.
 */
public class CertainPlugin implements Serializable, Cloneable {
    private static final String TAG = "CertainPlugin";
    private static final String KEY_SUPPORT_MIN_VERSION = "l_ver";
    private static final String KEY_PLUGIN_REFS = "baseplugins";
    private static final String TYPE_NETWORK = "network";
    private static final String TYPE_ASSETS = "assets";

    public final List<OnLineInstance> mCertainInstances = new CopyOnWriteArrayList<>();

    private String mSupportMinVersion;
    private boolean mFromNetwork;
    private boolean mIs64Bit = android.os.Process.is64Bit();
    private boolean mCanBeReused;

    public CertainPlugin() {
    }

    /**
     * Reads one plugin of a plugin list.
     *
     * @param type "network" for the list the server sends, "assets" for a plugin built into the
     *             app
     * @return null when the entry names no package
     */
    public static CertainPlugin from(JSONObject json, String type) {
        if (json == null) {
            return null;
        }
        CertainPlugin plugin = new CertainPlugin();
        plugin.mFromNetwork = TYPE_NETWORK.equals(type);
        plugin.mSupportMinVersion = json.optString(KEY_SUPPORT_MIN_VERSION);
        OnLineInstance instance = TYPE_ASSETS.equals(type)
                ? new BuiltInInstance(plugin, json) : new OnLineInstance(plugin, json);
        if (TextUtils.isEmpty(instance.packageName)) {
            PluginLogProxy.log(TAG, "plugin without package name: " + json);
            return null;
        }
        instance.fromSource = plugin.mFromNetwork ? OnLineInstance.FROM_NETWORK : OnLineInstance.FROM_ASSET;
        if (!TextUtils.isEmpty(json.optString(KEY_PLUGIN_REFS))) {
            instance = new RelyOnInstance(plugin, instance);
        }
        plugin.mCertainInstances.add(instance);
        return plugin;
    }

    public String getPackageName() {
        return mCertainInstances.isEmpty() ? "" : mCertainInstances.get(0).packageName;
    }

    public String getSupportMinVersion() {
        return mSupportMinVersion;
    }

    public void setSupportMinVersion(String supportMinVersion) {
        this.mSupportMinVersion = supportMinVersion;
    }

    public boolean isFromNetwork() {
        return mFromNetwork;
    }

    public boolean getIs64Bit() {
        return mIs64Bit;
    }

    public void setIs64Bit(boolean is64Bit) {
        this.mIs64Bit = is64Bit;
    }

    /** Whether the 32-bit and 64-bit files of the plugin are the same file. */
    public boolean canBeReused() {
        return mCanBeReused;
    }

    public void setCanBeReused(boolean canBeReused) {
        this.mCanBeReused = canBeReused;
    }

    /** Puts the new instance in the old one's place. */
    public void replaceOnlineInstance(OnLineInstance oldInstance, OnLineInstance newInstance) {
        synchronized (mCertainInstances) {
            int index = mCertainInstances.indexOf(oldInstance);
            if (index >= 0) {
                mCertainInstances.set(index, newInstance);
            } else {
                mCertainInstances.add(newInstance);
            }
        }
    }

    /** The installed version, the highest one when several stand. */
    public OnLineInstance getInstalledInstance() {
        OnLineInstance installed = null;
        for (OnLineInstance instance : mCertainInstances) {
            if (instance.mPluginState instanceof InstalledState
                    && (installed == null || installed.compareTo(instance) < 0)) {
                installed = instance;
            }
        }
        return installed;
    }

    /** The highest version the app knows of, in whatever state. */
    public OnLineInstance getHighestVersionInstance() {
        OnLineInstance highest = null;
        for (OnLineInstance instance : mCertainInstances) {
            if (highest == null || highest.compareTo(instance) < 0) {
                highest = instance;
            }
        }
        return highest;
    }

    /**
     * The instance the user sees: the installed one while no higher version is on its way, else
     * the highest version that is not offline.
     */
    public OnLineInstance getDisplayedInstance() {
        OnLineInstance installed = getInstalledInstance();
        OnLineInstance displayed = null;
        for (OnLineInstance instance : mCertainInstances) {
            if (instance.mPluginState instanceof OffLineState) {
                continue;
            }
            if (displayed == null || displayed.compareTo(instance) < 0) {
                displayed = instance;
            }
        }
        if (displayed == null) {
            displayed = installed != null ? installed : getHighestVersionInstance();
        } else if (installed != null && installed.compareTo(displayed) >= 0) {
            displayed = installed;
        }
        return displayed;
    }

    /** The highest version that is above the installed one and may be downloaded now. */
    public OnLineInstance getNeedToDownloadInstance(String reason) {
        OnLineInstance installed = getInstalledInstance();
        OnLineInstance highest = getHighestVersionInstance();
        if (highest == null || highest == installed
                || (installed != null && installed.compareTo(highest) >= 0)) {
            return null;
        }
        return highest.mPluginState.canDownload(reason) ? highest : null;
    }

    /** The highest downloaded version above the installed one, when it may be installed now. */
    public OnLineInstance getNeedToInstallInstance(String reason) {
        OnLineInstance installed = getInstalledInstance();
        OnLineInstance toInstall = null;
        for (OnLineInstance instance : mCertainInstances) {
            if (instance.mPluginState instanceof DownloadedState
                    && (installed == null || installed.compareTo(instance) < 0)
                    && (toInstall == null || toInstall.compareTo(instance) < 0)) {
                toInstall = instance;
            }
        }
        return toInstall != null && toInstall.mPluginState.canInstall(reason) ? toInstall : null;
    }

    /** Whether one of the versions is built into the app (it can be installed without a download). */
    public boolean containsBuildinInstance() {
        for (OnLineInstance instance : mCertainInstances) {
            if (instance instanceof BuiltInInstance
                    || (instance instanceof RelyOnInstance && ((RelyOnInstance) instance).mSelfInstance instanceof BuiltInInstance)) {
                return true;
            }
        }
        return false;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", getPackageName());
            json.put(KEY_SUPPORT_MIN_VERSION, mSupportMinVersion);
            JSONArray instances = new JSONArray();
            for (OnLineInstance instance : mCertainInstances) {
                instances.put(new JSONObject(instance.toJsonStr()));
            }
            json.put("instances", instances);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** A copy with its own instance list (the instances are shared). */
    @Override
    public CertainPlugin clone() {
        CertainPlugin copy = new CertainPlugin();
        copy.mCertainInstances.addAll(mCertainInstances);
        copy.mSupportMinVersion = mSupportMinVersion;
        copy.mFromNetwork = mFromNetwork;
        copy.mIs64Bit = mIs64Bit;
        copy.mCanBeReused = mCanBeReused;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CertainPlugin)) {
            return false;
        }
        return TextUtils.equals(getPackageName(), ((CertainPlugin) o).getPackageName());
    }

    @Override
    public int hashCode() {
        String packageName = getPackageName();
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "CertainPlugin{" + getPackageName() + ", instances=" + mCertainInstances + "}";
    }
}
