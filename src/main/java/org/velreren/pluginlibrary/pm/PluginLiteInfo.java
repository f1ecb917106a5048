package org.velreren.pluginlibrary.pm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the plugin framework knows of one plugin package: the host's plugin center hands it in to
 * install or remove a plugin, and gets it back, with the installed file, from the framework.
 */
public class PluginLiteInfo implements Parcelable {
    public static final String PLUGIN_INSTALLED = "installed";
    public static final String PLUGIN_UNINSTALLED = "uninstall";

    public String id = "";
    public String packageName = "";
    /** The apk to install (the downloaded or built-in file). */
    public String srcApkPath = "";
    /** The apk the framework installed and loads. */
    public String installedPath = "";
    public String srcApkPkgName = "";
    public String srcApkVersion = "";
    public String installStatus = PLUGIN_UNINSTALLED;
    public String pluginVersion = "";
    public String pluginGrayVersion = "";
    /** Packages this plugin relies on, comma separated. */
    public String plugin_refs = "";
    /** How the plugin's start is reported (local, cloud yes, cloud no). */
    public int mDeliverStartUp;

    public PluginLiteInfo() {
    }

    public PluginLiteInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            id = object.optString("id");
            packageName = object.optString("pkgName");
            srcApkPath = object.optString("srcApkPath");
            installedPath = object.optString("installedPath");
            srcApkPkgName = object.optString("srcApkPkgName");
            srcApkVersion = object.optString("srcApkVersion");
            installStatus = object.optString("install_status", PLUGIN_UNINSTALLED);
            pluginVersion = object.optString("plugin_ver");
            pluginGrayVersion = object.optString("plugin_gray_ver");
            plugin_refs = object.optString("plugin_refs");
            mDeliverStartUp = object.optInt("deliver_startup");
        } catch (JSONException e) {
            // an unreadable record gives an empty info
        }
    }

    protected PluginLiteInfo(Parcel in) {
        id = in.readString();
        packageName = in.readString();
        srcApkPath = in.readString();
        installedPath = in.readString();
        srcApkPkgName = in.readString();
        srcApkVersion = in.readString();
        installStatus = in.readString();
        pluginVersion = in.readString();
        pluginGrayVersion = in.readString();
        plugin_refs = in.readString();
        mDeliverStartUp = in.readInt();
    }

    public boolean isInstalled() {
        return TextUtils.equals(PLUGIN_INSTALLED, installStatus);
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("pkgName", packageName);
            object.put("srcApkPath", srcApkPath);
            object.put("installedPath", installedPath);
            object.put("srcApkPkgName", srcApkPkgName);
            object.put("srcApkVersion", srcApkVersion);
            object.put("install_status", installStatus);
            object.put("plugin_ver", pluginVersion);
            object.put("plugin_gray_ver", pluginGrayVersion);
            object.put("plugin_refs", plugin_refs);
            object.put("deliver_startup", mDeliverStartUp);
        } catch (JSONException e) {
            // the values are plain strings and ints
        }
        return object.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(packageName);
        dest.writeString(srcApkPath);
        dest.writeString(installedPath);
        dest.writeString(srcApkPkgName);
        dest.writeString(srcApkVersion);
        dest.writeString(installStatus);
        dest.writeString(pluginVersion);
        dest.writeString(pluginGrayVersion);
        dest.writeString(plugin_refs);
        dest.writeInt(mDeliverStartUp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PluginLiteInfo> CREATOR = new Creator<PluginLiteInfo>() {
        @Override
        public PluginLiteInfo createFromParcel(Parcel in) {
            return new PluginLiteInfo(in);
        }

        @Override
        public PluginLiteInfo[] newArray(int size) {
            return new PluginLiteInfo[size];
        }
    };

    @Override
    public String toString() {
        return toJson();
    }
}
