package org.velreren.basecore.imageloader.pingback.model;

import android.content.Context;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.imageloader.pingback.ImagePingbackConfig;

/**
 * A failed image traced to the host's action invoker (sendError), with the size it was to be shown
 * at, so that the failure can be told apart on screen; sampled at the error rate (in 10000).
 */
public class FailImageScreenShotModel implements IImagePingbackModel {
    private final Context mContext;
    private final ImagePingbackConfig mConfig;

    public FailImageScreenShotModel(Context context, ImagePingbackConfig config) {
        mContext = context;
        mConfig = config;
    }

    @Override
    public boolean filter(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag) {
        return info != null && !info.success && mConfig.getAbsActionInvoker() != null
                && ImageQualityPingbackModel.sampled(mConfig.getImageErrorRate());
    }

    @Override
    public void send(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("showWidth", String.valueOf(info.showWidth));
        params.put("showHeight", String.valueOf(info.showHeight));
        params.put("pkg", mContext != null ? mContext.getPackageName() : "");
        mConfig.getAbsActionInvoker().sendError(info.throwable, 0, tag, info.imageURL, null,
                String.valueOf(info.httpCode), params);
    }
}
