// Stand-in for the image pipeline fork's pingback hook (com.facebook.imagepipeline.pingback, not
// served by any registry): the handler a host sets to receive image load reports.
package com.facebook.imagepipeline.pingback;

import android.graphics.drawable.Animatable;

import java.util.Map;

public interface FrescoPingbackHandler {
    Map<String, String> getAnimatiedInfo(Animatable animatable);

    void postEmptyWindowPingback(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag);

    void postMemoryHitInfo(long localCacheSize, long localCacheCount, long networkSize, long networkCount);

    void postPingBack(FrescoPingbackManager.QYFrescoPingbackInfo info);

    void postSettingInfo(Map<String, String> settingInfo);
}
