package org.velreren.basecore.imageloader.pingback.model;

import android.content.Context;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.basecore.imageloader.pingback.ImagePingbackConfig;

/** An image the server answered 404 for; each one is reported, with the network state. */
public class Image404PingbackModel implements IImagePingbackModel {
    private final Context mContext;
    private final ImagePingbackConfig mConfig;

    public Image404PingbackModel(Context context, ImagePingbackConfig config) {
        mContext = context;
        mConfig = config;
    }

    @Override
    public boolean filter(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag) {
        return info != null && !info.success && info.httpCode == 404;
    }

    @Override
    public void send(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag) {
        ImagePingbackConfig.IImageSystemStatusInvoke status = mConfig.getImageSystemStatusInvoke();
        QosPingbackModel.obtain().t("11")
                .ct("apm_image_404")
                .extra("tag", tag)
                .extra("url", info.imageURL)
                .extra("pkg", mContext != null ? mContext.getPackageName() : "")
                .extra("net", status != null ? String.valueOf(status.isNetAvailable()) : "")
                .extra("netQuality", status != null ? status.getNetworkQuality() : "")
                .setSupportPost(true)
                .send();
    }
}
