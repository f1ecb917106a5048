package org.velreren.video.module.plugin.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Request to the plugins module (PluginModule): the action, the plugin's package name (empty:
 * every plugin) and the values in a Bundle. It crosses to plugin processes as a Parcelable.
 */
public class PluginExBean extends ModuleBean implements Parcelable {

    /** Module bits of the plugins module's actions. */
    public static final int MODULE_ID = 0x3C00000;

    private String mPackageName;
    private Bundle mBundle = new Bundle();

    public PluginExBean(int action) {
        mAction = (action & ~0x3fffff) > 0 ? action : (action | MODULE_ID);
    }

    public PluginExBean(int action, String packageName) {
        this(action);
        mPackageName = packageName;
    }

    public static PluginExBean obtain(int action) {
        return new PluginExBean(action);
    }

    protected PluginExBean(Parcel in) {
        super(in);
        mPackageName = in.readString();
        mBundle = in.readBundle(PluginExBean.class.getClassLoader());
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle != null ? bundle : new Bundle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPackageName);
        dest.writeBundle(mBundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PluginExBean> CREATOR = new Creator<PluginExBean>() {
        @Override
        public PluginExBean createFromParcel(Parcel in) {
            return new PluginExBean(in);
        }

        @Override
        public PluginExBean[] newArray(int size) {
            return new PluginExBean[size];
        }
    };

    @Override
    public String toString() {
        return "PluginExBean{module=0x" + Integer.toHexString(getModule()) + ", action=" + getAction()
                + ", package=" + mPackageName + ", bundle=" + mBundle + "}";
    }
}
