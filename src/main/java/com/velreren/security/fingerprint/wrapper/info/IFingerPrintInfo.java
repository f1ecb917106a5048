package com.velreren.security.fingerprint.wrapper.info;

import android.content.Context;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;

/** What the fingerprint library asks the host about the device and the signed-in user. */
public interface IFingerPrintInfo {
    String getDeviceId(Context context);

    String getAuthCookie();

    String getUserId();

    /** A phone unless the host says it is a TV. */
    default boolean isTv() {
        return false;
    }

    default String getIqid(Context context) {
        return "";
    }

    default String getOaid(Context context) {
        return "";
    }

    default DfpServerUrlEnum getServerUrl() {
        return DfpServerUrlEnum.DEFAULT;
    }
}
