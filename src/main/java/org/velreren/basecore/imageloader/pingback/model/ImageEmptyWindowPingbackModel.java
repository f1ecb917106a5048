package org.velreren.basecore.imageloader.pingback.model;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.basecore.imageloader.pingback.ImagePingbackConfig;

/**
 * An image area that stayed empty on screen (tag says which window); sampled at the empty window
 * rate (in 10000).
 */
public class ImageEmptyWindowPingbackModel implements IImagePingbackModel {
    private final ImagePingbackConfig mConfig;

    public ImageEmptyWindowPingbackModel(ImagePingbackConfig config) {
        mConfig = config;
    }

    @Override
    public boolean filter(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag) {
        return info != null && !info.success
                && ImageQualityPingbackModel.sampled(mConfig.getImageEmptyWindowRate());
    }

    @Override
    public void send(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag) {
        QosPingbackModel.obtain().t("11")
                .ct("apm_image_empty")
                .extra("tag", tag)
                .extra("url", info.imageURL)
                .extra("showWidth", String.valueOf(info.showWidth))
                .extra("showHeight", String.valueOf(info.showHeight))
                .extra("threshold", String.valueOf(mConfig.getImageRelativeEmptyWindowThreshold()))
                .extra(mConfig.getExternalsPingbackInfo())
                .setSupportPost(true)
                .send();
    }
}
