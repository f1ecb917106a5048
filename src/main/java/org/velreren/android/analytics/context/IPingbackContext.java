/*
 * Declares the identity, device and client values a pingback pulls in as default parameters,
 * together with the Android Context.
 */
package org.velreren.android.analytics.context;

import android.content.Context;
import androidx.annotation.NonNull;

/**
 * 用于PingbackManager中获取PingbackContext的抽象接口。
 */
public interface IPingbackContext {

    /**
     * 获取PingbackContext的Context。
     */
    Context getContext();

    String getSid();
    String getQiyiId();
    String getMode();
    String getUid();
    String getHu();
    String getDfp();
    /**
     * Implementations must return a non-null value here, since this value is put straight into the
     * parameter map.
     */
    @NonNull
    String getParamKeyPhone();
    String getQyIdV2();
    String getMacAddress();
    String getClientVersion();
    boolean isQiyiPackage();
}
