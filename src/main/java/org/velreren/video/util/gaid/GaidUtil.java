package org.velreren.video.util.gaid;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Method;

import org.velreren.video.v2.util.PrefUtil;

/**
 * The Google advertising id. It is read once through Google Play services' advertising id client
 * when the host ships that library (off the main thread: the client blocks), and kept in the id
 * SDK's preferences; "" until it is known.
 */
public class GaidUtil {
    private static final String ADVERTISING_ID_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    private static volatile String sGaid;

    public static String getGaid(Context context) {
        if (!TextUtils.isEmpty(sGaid) || context == null) {
            return sGaid == null ? "" : sGaid;
        }
        String gaid = PrefUtil.getGaid(context);
        if (TextUtils.isEmpty(gaid) && Looper.myLooper() != Looper.getMainLooper()) {
            gaid = readFromPlayServices(context);
            if (!TextUtils.isEmpty(gaid)) {
                PrefUtil.saveGaid(context, gaid);
            }
        }
        sGaid = gaid;
        return gaid == null ? "" : gaid;
    }

    private static String readFromPlayServices(Context context) {
        try {
            Class<?> client = Class.forName(ADVERTISING_ID_CLIENT);
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            if (info == null) {
                return "";
            }
            Method getId = info.getClass().getMethod("getId");
            Object id = getId.invoke(info);
            return id == null ? "" : id.toString();
        } catch (ClassNotFoundException e) {
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
