/*
 * Carries one plugin-center request: an action code plus loosely named int, long, String and
 * boolean slots, an Intent, an observer, a Context and a Bundle. obtain() hands out beans from a
 * pool of up to 20 and normalizes the action. release() wipes the payload fields and returns the
 * bean to the pool. As a Parcelable the bean can cross processes, but the Context and observer are
 * not written, so they arrive null.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

public class PluginCenterExBean extends ModuleBean implements Parcelable {

    public int iVal1;
    public int iVal2;
    public long lVal1;
    public String sValue1;
    public String sValue2;
    public boolean bValue1;
    public Context mContext;
    public Intent startIntent;
    public IPluginObserver observer;
    public String packageName;

    /**
     * release swaps in a fresh Bundle rather than clearing this one, so a Bundle handed out
     * earlier is not emptied under its holder.
     */
    private Bundle mBundle = new Bundle(PluginCenterExBean.class.getClassLoader());

    /**
     * Thread-safe pool shared by obtain and release; beyond 20 idle beans, released ones are
     * simply dropped.
     */
    private final static Pools.SynchronizedPool<PluginCenterExBean> POOL = new Pools.SynchronizedPool<>(20);

    public static PluginCenterExBean obtain() {
        return obtain(0);
    }

    /**
     * With no module part the action gets 0x3800000 ORed in: obtain(5) yields mAction 0x3800005,
     * while obtain(0x400005) keeps 0x400005. A pooled bean's old action is always overwritten.
     */
    public static PluginCenterExBean obtain(int action) {
        PluginCenterExBean obj = POOL.acquire();
        if (obj != null) {
            if (checkHasModule(action)) {
                obj.mAction = action;
            } else {
                obj.mAction = 0x3800000 | action;
            }
        } else {
            obj = new PluginCenterExBean(action);
        }
        return obj;
    }

    /**
     * mAction is left alone because obtain sets it again; strings become empty, not null. The
     * androidx pool throws IllegalStateException on a second release of the same bean, so release
     * once and stop using it.
     */
    public static void release(org.velreren.video.module.plugincenter.exbean.PluginCenterExBean obj) {
        obj.mContext = null;
        obj.packageName = "";
        obj.iVal1 = 0;
        obj.iVal2 = 0;
        obj.lVal1 = 0L;
        obj.sValue1 = "";
        obj.sValue2 = "";
        obj.bValue1 = false;
        obj.startIntent = null;
        obj.observer = null;
        obj.mBundle = new Bundle(PluginCenterExBean.class.getClassLoader());
        POOL.release(obj);
    }

    private PluginCenterExBean(int action) {
        if (checkHasModule(action)) {
            this.mAction = action;
        } else {
            this.mAction = 0x3800000 | action;
        }
    }

    // the module id lives in the bits above 0x3fffff
    private static boolean checkHasModule(int action) {
        // A negative action has the sign bit set, so the masked value is negative and counts as
        // having no module.
        return ((action & ~0x3fffff) > 0);
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle mBundle) {
        if (mBundle != null)
            this.mBundle = mBundle;
    }

    /**
     * parcelable
     */
    protected PluginCenterExBean(Parcel in) {
        // Reads in exactly the order writeToParcel writes, after the superclass's fields; changing
        // one side alone misreads the parcel.
        super(in);
        iVal1 = in.readInt();
        iVal2 = in.readInt();
        lVal1 = in.readLong();
        sValue1 = in.readString();
        sValue2 = in.readString();
        bValue1 = in.readInt() == 1;
        packageName = in.readString();
        startIntent = in.readParcelable(Intent.class.getClassLoader());
        mBundle = in.readBundle(PluginCenterExBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<org.velreren.video.module.plugincenter.exbean.PluginCenterExBean> CREATOR
            = new Parcelable.Creator<org.velreren.video.module.plugincenter.exbean.PluginCenterExBean>() {
        @Override
        public org.velreren.video.module.plugincenter.exbean.PluginCenterExBean createFromParcel(Parcel source) {
            return new org.velreren.video.module.plugincenter.exbean.PluginCenterExBean(source);
        }

        @Override
        public org.velreren.video.module.plugincenter.exbean.PluginCenterExBean[] newArray(int size) {
            return new org.velreren.video.module.plugincenter.exbean.PluginCenterExBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(iVal1);
        dest.writeInt(iVal2);
        dest.writeLong(lVal1);
        dest.writeString(sValue1);
        dest.writeString(sValue2);
        dest.writeInt(bValue1 ? 1 : 0);
        dest.writeString(packageName);
        dest.writeParcelable(startIntent, flags);
        dest.writeBundle(mBundle);
    }
}
