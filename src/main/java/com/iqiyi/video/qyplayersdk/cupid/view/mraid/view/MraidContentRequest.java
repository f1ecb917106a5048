/*
 * Builds a request whose URL is the first argument, taken whole, with a String response type; when
 * there are no arguments or the first one is not a String, the URL is empty.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import com.iqiyi.pushsdk.log.DebugLog;

public class MraidContentRequest extends PlayerRequestImpl {
    @Override
    public String buildRequestUrl(Context context, Object... args) {
        if(args.length != 0 && (args[0] instanceof String)) {
            // The response type is set only on this path, so an empty-URL request does not set it
            // here.
            this.setGenericType(String.class);
            String url = (String)args[0];
            if(DebugLog.isDebug()) {
                DebugLog.i("MraidContentRequest", "net file url = " + url);
            }
            return url;

        } else {
            return "";
        }
    }


    @Override
    public void disableAutoAddParams() {

    }
}
