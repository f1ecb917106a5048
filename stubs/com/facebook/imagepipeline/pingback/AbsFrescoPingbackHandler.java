// Stand-in for the image pipeline fork's base pingback handler (com.facebook.imagepipeline.pingback,
// not served by any registry): a handler that reports nothing until a subclass overrides a call.
package com.facebook.imagepipeline.pingback;

import android.graphics.drawable.Animatable;

import java.util.Map;

public abstract class AbsFrescoPingbackHandler implements FrescoPingbackHandler {
    @Override
    public Map<String, String> getAnimatiedInfo(Animatable animatable) {
        return null;
    }

    @Override
    public void postEmptyWindowPingback(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag) {
    }

    @Override
    public void postMemoryHitInfo(long localCacheSize, long localCacheCount, long networkSize, long networkCount) {
    }

    @Override
    public void postPingBack(FrescoPingbackManager.QYFrescoPingbackInfo info) {
    }

    @Override
    public void postSettingInfo(Map<String, String> settingInfo) {
    }
}
