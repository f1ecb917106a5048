package org.velreren.basecore.imageloader.pingback.model;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.util.Random;

import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.basecore.imageloader.pingback.ImagePingbackConfig;

/**
 * Quality of a shown image: its decoded size against the size it was shown at, where it came from
 * and how long its network steps took; one load in 10000 / quality rate is sampled.
 */
public class ImageQualityPingbackModel implements IImagePingbackModel {
    static final Random sRandom = new Random();

    private final ImagePingbackConfig mConfig;

    public ImageQualityPingbackModel(ImagePingbackConfig config) {
        mConfig = config;
    }

    /** True for about rate in 10000 calls. */
    static boolean sampled(long rate) {
        return rate > 0 && sRandom.nextInt(10000) < rate;
    }

    @Override
    public boolean filter(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag) {
        return info != null && info.success && info.imageWidth > 0 && info.showWidth > 0
                && sampled(mConfig.getImageQualityRate());
    }

    @Override
    public void send(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag) {
        QosPingbackModel.obtain().t("11")
                .ct("apm_image_quality")
                .extra("tag", tag)
                .extra("url", info.imageURL)
                .extra("imageWidth", String.valueOf(info.imageWidth))
                .extra("imageHeight", String.valueOf(info.imageHeight))
                .extra("showWidth", String.valueOf(info.showWidth))
                .extra("showHeight", String.valueOf(info.showHeight))
                .extra("from", info.fromMemory || info.fromMemory_1 ? "memory" : info.fromDisk ? "disk" : "network")
                .extra("dns", String.valueOf(info.dnsEnd - info.dnsStart))
                .extra("connect", String.valueOf(info.connectEnd - info.connectStart))
                .extra("requestHead", String.valueOf(info.requestHeadEnd - info.requestHeadStart))
                .extra(mConfig.getExternalsPingbackInfo())
                .extra(info.expand)
                .setSupportPost(true)
                .send();
    }
}
