package com.velreren.zt.live.room.liveroom.webplugin;

import android.content.Context;

import com.velreren.live.qylwebview.WebViewWrapper;
import com.velreren.zt.live.room.liveroom.tab.h5.WebFragment;
import com.velreren.zt.live.room.liveroom.tab.h5.bridge.JsBridge;

/** Makes the room's web views (with the room's user agent) and the native bridge of the last one made. */
public class WebPluginFactory {
    private WebViewWrapper last;

    public WebViewWrapper create(Context context) {
        last = new WebViewWrapper(context, WebFragment.buildUserAgent(context));
        return last;
    }

    public Object createJsBridge() {
        return last == null ? null : new JsBridge(last);
    }
}
