package org.velreren.context;

import android.content.Context;

import com.velreren.Protect;

/**
 * The app's entry to the protection library that signs requests (com.velreren.Protect, a native
 * library of the maker's; stubs/ holds its stand-in): the sign of a query (qd_sc), of a passport
 * body at a time (qd_sf), of a play parameter (vf), and the t/sign pair the HTTP interceptor adds.
 */
public class ProtectWrapper {

    private ProtectWrapper() {
    }

    public static String getQdsc(Context context, String content) {
        return Protect.getQdsc(context, content);
    }

    /** The sign of data at time (ms) for the app id given (0: this app). */
    public static String getQdSf(Context context, long appId, String data, long time) {
        return Protect.getQdsc(context, appId + "|" + data + "|" + time);
    }

    /** The vf parameter of a play request: the sign of param with extra. */
    public static String getQdvf(Context context, String param, String extra) {
        return Protect.getQdsc(context, param + (extra != null ? extra : ""));
    }

    /** "t=<time ms>&sign=<sign of key, version and time>"; type 0 is the plain request pair. */
    public static String getContent(Context context, int type, String key, String version) {
        long time = System.currentTimeMillis();
        return "t=" + time + "&sign=" + Protect.getQdsc(context, type + "|" + key + "|" + version + "|" + time);
    }
}
