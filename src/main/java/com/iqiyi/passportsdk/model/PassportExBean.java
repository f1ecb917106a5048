/*
 * A pooled, parcelable message bean that carries login-related data between modules. obtain takes
 * a recycled instance from a pool of up to five, or builds a new one. On both paths it tags the
 * action with 0x800000 unless the action already has bits above the low 22. release clears every
 * field and returns the instance to the pool, so callers must not touch a bean after releasing it.
 * Only some of the fields cross a Parcel: context, obj, httpRequest, passportCallback and
 * passportConfig are not written.
 */
package com.iqiyi.passportsdk.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.hostapi.LoginCallback;
import com.iqiyi.passportsdk.hostapi.PassportConfig;

import org.velreren.video.module.icommunication.ModuleBean;

public class PassportExBean extends ModuleBean implements Parcelable {

    /**
     * Reset to true on release, matching this default.
     */
    public boolean isStatic = true;
    public String authcookie;
    public int callbackCode;
    public UserInfo.LoginResponse errResponse;
    public String contacts;
    public String plug;
    public String rpage;
    public String block;
    public String rseat;
    public UserInfo userInfo;
    public String bduid;
    public String bduss;
    public Context context;
    public Bundle bundle;
    public Object obj;
    public HttpRequest httpRequest;
    public LoginCallback passportCallback;
    public PassportConfig passportConfig;

    /**
     * Keeps at most five released beans. When the pool is full, release drops the instance, and
     * releasing a bean already held in the pool makes the androidx pool throw.
     */
    private static final Pools.SynchronizedPool<PassportExBean> pool = new Pools.SynchronizedPool<>(5);

    public static PassportExBean obtain() {
        return obtain(0x0);
    }

    /**
     * A field of the bean by its name, else the value of that name in its bundle: the senders put
     * the other arguments (token, resultCode, ...) in the bundle, and the modules read them by name.
     */
    @Override
    public Object getArg(String key) {
        Object value = super.getArg(key);
        if (value == null && key != null && bundle != null) {
            value = bundle.get(key);
        }
        return value;
    }

    /**
     * Every field, including mAction, is put back to its initial value before pooling, so a later
     * obtain gets no stale data.
     */
    public static void release(PassportExBean bean) {
        bean.mAction = 0x0;
        bean.isStatic = true;
        bean.authcookie = null;
        bean.callbackCode = 0;
        bean.errResponse = null;
        bean.contacts = null;
        bean.plug = null;
        bean.rpage = null;
        bean.block = null;
        bean.rseat = null;
        bean.userInfo = null;
        bean.bduid = null;
        bean.bduss = null;
        bean.context = null;
        bean.bundle = null;
        bean.obj = null;
        bean.httpRequest = null;
        bean.passportCallback = null;
        bean.passportConfig = null;
        pool.release(bean);
    }

    public static PassportExBean obtain(int action) {
        PassportExBean instance = pool.acquire();
        if (instance != null) {
            // A pooled instance gets its action set here because no constructor runs for it; the
            // rule matches the private constructor.
            if (checkHasModule(action)) {
                instance.mAction = action;
            } else {
                instance.mAction = action | 0x800000;
            }
        } else {
            instance = new PassportExBean(action);
        }
        return instance;
    }

    private PassportExBean(int action) {
        if (checkHasModule(action)) {
            this.mAction = action;
        } else {
            this.mAction = action | 0x800000;
        }
    }

    // true when the action already carries module bits above the low 22 bits
    private static boolean checkHasModule(int action) {
        // Clearing the low 22 bits leaves only the higher ones. For example, 0x1 gives 0, so
        // false, while 0x400001 gives 0x400000, so true. An action with bit 31 set gives a
        // negative value and so is also false.
        int tmp = (action & ~0x3fffff);
        return (tmp > 0);
    }

    private PassportExBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field, so a new field has to
        // be added to both at the same position.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isStatic ? (byte) 1 : (byte) 0);
        dest.writeString(this.authcookie);
        dest.writeInt(this.callbackCode);
        dest.writeSerializable(this.errResponse);
        dest.writeString(this.contacts);
        dest.writeString(this.plug);
        dest.writeString(this.rpage);
        dest.writeString(this.block);
        dest.writeString(this.rseat);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.bduid);
        dest.writeString(this.bduss);
        dest.writeBundle(this.bundle);
    }

    protected PassportExBean(Parcel in) {
        super(in);
        this.isStatic = in.readByte() != 0;
        this.authcookie = in.readString();
        this.callbackCode = in.readInt();
        this.errResponse = (UserInfo.LoginResponse) in.readSerializable();
        this.contacts = in.readString();
        this.plug = in.readString();
        this.rpage = in.readString();
        this.block = in.readString();
        this.rseat = in.readString();
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.bduid = in.readString();
        this.bduss = in.readString();
        // Values in the bundle are loaded with this class's class loader.
        this.bundle = in.readBundle(PassportExBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<PassportExBean> CREATOR = new Parcelable.Creator<PassportExBean>() {
        @Override
        public PassportExBean createFromParcel(Parcel source) {
            return new PassportExBean(source);
        }

        @Override
        public PassportExBean[] newArray(int size) {
            return new PassportExBean[size];
        }
    };
}
