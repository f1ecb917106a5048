package org.velreren.android.coreplayer.update;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.context.QyContext;

/**
 * The codec configuration request of VideoCodecInfoCtl: a GET to BASE_URL (the host can set it
 * through QYAppFacede.setVCodecReqBaseUrl) that names the device, its Android version and the
 * app; the answer is the configuration's JSON text.
 */
public class VideoCodecInfoTask extends PlayerRequestImpl<String> {

    public static String BASE_URL = "http://vctrl.video.example/v_ctrl/codec";

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        return Uri.parse(BASE_URL).buildUpon()
                .appendQueryParameter("model", Build.MODEL)
                .appendQueryParameter("brand", Build.BRAND)
                .appendQueryParameter("os", Build.VERSION.RELEASE)
                .appendQueryParameter("sdk", String.valueOf(Build.VERSION.SDK_INT))
                .appendQueryParameter("app_v", QyContext.getClientVersion(context))
                .appendQueryParameter("qyid", QyContext.getQiyiId(context))
                .build().toString();
    }
}
