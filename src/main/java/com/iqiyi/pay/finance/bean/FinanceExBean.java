/*
 * Carries a module action code plus a Context and eight string fields between payment modules,
 * recycling instances through one shared synchronized pool. obtain takes a pooled bean or builds a
 * new one, and release clears the bean and returns it to the pool, so a caller should stop using a
 * bean once it has released it. Only the superclass data and the eight strings go through a
 * Parcel. The Context is never written, so it is null on the receiving side.
 */
package com.iqiyi.pay.finance.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.core.util.Pools;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 该类封装基础的数据
 */
@Keep
public class FinanceExBean extends ModuleBean implements Parcelable {
    /**
     * Shared across threads and holds at most five idle beans. acquire returns null when the pool
     * is empty, and obtain then falls back to the constructor.
     */
    private static final Pools.SynchronizedPool<FinanceExBean> FINANCE_EX_BEAN_POOL;
    private static final int POOL_SIZE = 5;

    static {
        FINANCE_EX_BEAN_POOL = new Pools.SynchronizedPool<>(5);
    }

    public Context context = null;
    public String url = "";
    public String hasSetPwd = "";
    public String packageName = "";
    public String partner = "";
    public String platform = "";
    public String source = "";
    public String sourceType = "";
    public String jsonData = "";


    private FinanceExBean(int action) {
        mAction = action;
    }

    public static FinanceExBean obtain(int action) {
        // An action with no bits set above the low 22 gets the fixed mask 0x8800000 ORed in, so
        // 0x100 becomes 0x8800100. An action that already has higher bits keeps its value.
        if (!checkHasModule(action))
            action |= 0x8800000;

        FinanceExBean result = FINANCE_EX_BEAN_POOL.acquire();
        if (result != null) {
            result.mAction = action;
            // A pooled bean is cleared again so that no fields from an earlier caller leak into
            // the new one.
            result.reset();
        } else {
            result = new FinanceExBean(action);
        }
        return result;
    }

    public static void release(FinanceExBean moduleBean) {
        if (moduleBean != null) {
            moduleBean.reset();
            // The pool throws IllegalStateException when the same bean is released twice. That
            // case is only logged, and by then the bean has already been reset.
            try {
                FINANCE_EX_BEAN_POOL.release(moduleBean);
            } catch (IllegalStateException e) {
                DebugLog.e("IllegalStateException");
            }
        }
    }

    private void reset() {
        context = null;
        url = "";
        hasSetPwd = "";
        packageName = "";
        partner = "";
        platform = "";
        source = "";
        sourceType = "";
        jsonData = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, after the
        // superclass data.
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(hasSetPwd);
        dest.writeString(packageName);
        dest.writeString(partner);
        dest.writeString(platform);
        dest.writeString(source);
        dest.writeString(sourceType);
        dest.writeString(jsonData);
    }

    public static final Creator<FinanceExBean> CREATOR = new Creator<FinanceExBean>() {
        public FinanceExBean createFromParcel(Parcel source) {
            return new FinanceExBean(source);
        }

        public FinanceExBean[] newArray(int size) {
            return new FinanceExBean[size];
        }
    };

    protected FinanceExBean(Parcel in) {
        super(in);
        url = (String) in.readString();
        hasSetPwd = (String) in.readString();
        packageName = (String) in.readString();
        partner = (String) in.readString();
        platform = (String) in.readString();
        source = (String) in.readString();
        sourceType = (String) in.readString();
        jsonData = (String) in.readString();
    }

    private static boolean checkHasModule(int action) {
        // True only when the masked value is positive. For example, 0x400000 gives true and any
        // value below 0x400000 gives false. A negative action also gives false, because the sign
        // bit survives the mask.
        if ((action & ~0x3fffff) > 0)
            return true;

        return false;
    }
}
