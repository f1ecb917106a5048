/*
 * Process-wide singleton whose init passes the host's FingerprintPayInfoInterface to
 * FingerprintPayInfoUtils and then initializes FingerprintLog.
 */
package com.iqiyi.finance.fingerprintpay;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.finance.fingerprintpay.api.FingerprintPayInfoInterface;
import com.iqiyi.finance.fingerprintpay.api.FingerprintPayInfoUtils;
import com.iqiyi.finance.fingerprintpay.log.FingerprintLog;

/**
 * 指纹中台管理类
 */
public class FingerprintPayManager {

    /**
     * Holder idiom: the JVM builds the instance once, during class initialization on the first
     * getInstance call, with no explicit locking.
     */
    private static class SingletonHolder {
        static final FingerprintPayManager INSTANCE = new FingerprintPayManager();
    }

    public static FingerprintPayManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(@NonNull Context context, @NonNull FingerprintPayInfoInterface listener) {
        if (null == listener) {
            return;
        }
        if (null == context) {
            return;
        }
        FingerprintPayInfoUtils.setInfoInterfaceImpl(listener);
        FingerprintLog.init();
    }
}
