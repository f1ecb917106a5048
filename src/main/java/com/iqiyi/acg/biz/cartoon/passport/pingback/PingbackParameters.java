/*
 * Supplies the device model value sent as ua_model.
 */
package com.iqiyi.acg.biz.cartoon.passport.pingback;

import android.os.Build;
import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.android.pingback.internal.logger.PingbackLog;

public class PingbackParameters {

    /**
     * Returns the device model URL-encoded as UTF-8, so spaces become plus signs; if encoding
     * fails it logs and returns an empty string rather than null.
     */
    @NonNull
    public static String getUaModel() {
        try {
            return URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PingbackLog.e(PingbackParameters.class.getSimpleName(), e);
        }
        return "";
    }
}
