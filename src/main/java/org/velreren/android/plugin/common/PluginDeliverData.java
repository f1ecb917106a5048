/*
 * Carries a package name and a string payload between host and plugins, with an asynchronous flag
 * fixed at construction and two optional callbacks. It is Parcelable, but only the package name,
 * the data and the flag are written. As a result, both callbacks are null on any copy rebuilt
 * through CREATOR.
 */
package org.velreren.android.plugin.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.android.corejar.player.PlayerCallback;

public class PluginDeliverData implements Parcelable {

    private String packageName;
    private String data;
    private PluginCallback callback;
    private PlayerCallback mCallback;
    private boolean asynchronous;

    public PluginCallback getCallback() {
        return callback;
    }

    public void setCallback(PluginCallback callback) {
        this.callback = callback;
    }

    /**
     * Leaves asynchronous false.
     */
    public PluginDeliverData() {
        this(false);
    }

    public PluginDeliverData(boolean asychronous) {
        this.asynchronous = asychronous;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: package name, data, then the
     * flag as an int where 1 means true.
     */
    public PluginDeliverData(Parcel in) {
        packageName = in.readString();
        data = in.readString();
        asynchronous = in.readInt() == 1;
    }

    @Override
    public String toString() {
        return "[pkg=" + packageName + ", data=" + data + ", callback=" + callback + "]";
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String pkgName) {
        this.packageName = pkgName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(data);
        dest.writeInt(asynchronous ? 1 : 0);
    }

    public static final Creator<PluginDeliverData> CREATOR = new Creator<PluginDeliverData>() {

        @Override
        public PluginDeliverData createFromParcel(Parcel source) {
            return new PluginDeliverData(source);
        }

        @Override
        public PluginDeliverData[] newArray(int size) {
            return new PluginDeliverData[size];
        }
    };

    public void setPlayerCallback(final PlayerCallback callback){
        mCallback = callback;
    }
    public PlayerCallback getPlayerCallback(){
        return mCallback;
    }

    public boolean isAsynchronous() {
        return asynchronous;
    }
}
