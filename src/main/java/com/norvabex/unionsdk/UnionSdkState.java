/*
 * Static state shared across the union package: the application context, three readiness flags, a
 * counter and an app token. getSupportCode maps an advertiser id to a status. Id 4 returns the
 * counter's value, ids 8, 7 and 5 return 3 when their flag is set and 0 otherwise, and any other
 * id returns 0.
 */
package com.norvabex.unionsdk;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class UnionSdkState {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    private static final AtomicBoolean gdtReady = new AtomicBoolean(false);

    private static final AtomicBoolean ksReady = new AtomicBoolean(false);

    private static final AtomicBoolean csjReady = new AtomicBoolean(false);

    private static final AtomicInteger bidCounter = new AtomicInteger(0);

    private static String appToken;

    static {
        new CopyOnWriteArrayList<>();
        new Object() {};
    }

    public static String getAppToken() {
        return appToken;
    }

    public static int getSupportCode(int advertiserId) {
        int ret = 0;
        if(advertiserId == 4){
            ret = bidCounter.get();
        }else if(advertiserId == 8){
            ret = gdtReady.get()?3:0;
        }else if(advertiserId == 7){
            ret = ksReady.get()?3:0;
        }else if(advertiserId == 5){
            ret = csjReady.get()?3:0;
        }
        return ret;
    }
}
