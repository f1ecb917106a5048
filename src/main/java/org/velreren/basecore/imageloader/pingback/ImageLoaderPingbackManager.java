/*
 * Receives image-loading callbacks from the Fresco pingback handler base class and turns them into
 * reports. Per-image results go to pingback models, each sending only when its own filter accepts
 * the info. A model registered in the config's map under an IMG_* key replaces the default
 * instance this class builds. Cache and setting statistics skip the models and go straight to a
 * QosPingbackModel event. The config sits in a static field, so each new manager replaces the
 * config that every instance reads.
 */
package org.velreren.basecore.imageloader.pingback;

import android.content.Context;
import android.graphics.drawable.Animatable;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.pingback.AbsFrescoPingbackHandler;
import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.imageloader.pingback.model.FailImageScreenShotModel;
import org.velreren.basecore.imageloader.pingback.model.IImagePingbackModel;
import org.velreren.basecore.imageloader.pingback.model.Image404PingbackModel;
import org.velreren.basecore.imageloader.pingback.model.ImageEmptyWindowPingbackModel;
import org.velreren.basecore.imageloader.pingback.model.ImageQualityPingbackModel;

public class ImageLoaderPingbackManager extends AbsFrescoPingbackHandler {

    private static ImageLoaderPingbackManager sImageLoaderPingbackManager;
    /**
     * Static and overwritten by each constructor, so all instances read the config given most
     * recently.
     */
    private static ImagePingbackConfig mImgPbConfig;

    private ImageEmptyWindowPingbackModel imageEmptyWindowPbModel;
    private ImageQualityPingbackModel imageQualityPbModel;
    private Image404PingbackModel image404PingbackModel;
    private FailImageScreenShotModel failImageScreenShotModel;

    /**
     * The config must be non-null because it is dereferenced here. The screenshot model exists
     * only when the config enables it; otherwise the field stays null and postPingBack skips it.
     */
    public ImageLoaderPingbackManager(Context context, ImagePingbackConfig config) {
        mImgPbConfig = config;
        imageEmptyWindowPbModel = new ImageEmptyWindowPingbackModel(mImgPbConfig);
        imageQualityPbModel = new ImageQualityPingbackModel(mImgPbConfig);
        image404PingbackModel = new Image404PingbackModel(context, mImgPbConfig);
        if (config.isEnableSendScreenShotTrace()) {
            failImageScreenShotModel = new FailImageScreenShotModel(context, mImgPbConfig);
        }
    }

    @Override
    public Map<String, String> getAnimatiedInfo(Animatable animatedDrawable2) {
        if (animatedDrawable2 instanceof AnimatedDrawable2) {
            AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2) animatedDrawable2;
            Map<String, String> animatedMap = new HashMap<>();
            int frameCount = animatedDrawable.getFrameCount();
            long animatedDuration = animatedDrawable.getLoopDurationMs();
            animatedMap.put("frameCount", String.valueOf(frameCount));
            animatedMap.put("animatedDuration", String.valueOf(animatedDuration));
            return animatedMap;
        }
        return null;
    }

    @Override
    public void postEmptyWindowPingback(FrescoPingbackManager.QYFrescoPingbackInfo qyFrescoPingbackInfo, String s) {
        // The map is null unless addImgPbModel was called on the builder, hence the null check
        // before lookup; a registered empty-window model fully replaces the default one.
        if (mImgPbConfig.getImgPbModelMap() != null && mImgPbConfig.getImgPbModelMap().get(ImagePingbackConfig.IMG_EMPTY_WINDOW) != null) {
            IImagePingbackModel imageEmptyWindowModel = mImgPbConfig.getImgPbModelMap().get(ImagePingbackConfig.IMG_EMPTY_WINDOW);
            if (imageEmptyWindowModel.filter(qyFrescoPingbackInfo, s)) {
                imageEmptyWindowModel.send(qyFrescoPingbackInfo, s);
            }
        } else if (imageEmptyWindowPbModel != null) {
            if (imageEmptyWindowPbModel.filter(qyFrescoPingbackInfo, s)) {
                imageEmptyWindowPbModel.send(qyFrescoPingbackInfo, s);
            }
        }
    }

    @Override
    public void postMemoryHitInfo(long localCacheSize, long localCacheCount, long networkSize, long networkCount) {
        QosPingbackModel.obtain().t("11")
                .ct("apm_localCache")
                .extra("localCacheSize", Long.toString(localCacheSize))
                .extra("networkSize", Long.toString(networkSize))
                .extra("localCacheCount", Long.toString(localCacheCount))
                .extra("networkCount", Long.toString(networkCount))
                .extra("cacheType", "image")
                .extra("sourceType", "imageLoader")
                .setSupportPost(true)
                .setGuarantee(true)
                .send();
    }

    @Override
    public void postPingBack(FrescoPingbackManager.QYFrescoPingbackInfo qyFrescoPingbackInfo) {
        ILog.d("RecyclerViewCardAdapter","image set w:h",qyFrescoPingbackInfo.showWidth+":"+qyFrescoPingbackInfo.showHeight,"imageUrl="+qyFrescoPingbackInfo.imageURL);
        if (mImgPbConfig.getImgPbModelMap() != null && mImgPbConfig.getImgPbModelMap().get(ImagePingbackConfig.IMG_QUALITY) != null) {
            IImagePingbackModel imageQualityModel = mImgPbConfig.getImgPbModelMap().get(ImagePingbackConfig.IMG_QUALITY);
            if (imageQualityModel.filter(qyFrescoPingbackInfo, "image_back")) {
                imageQualityModel.send(qyFrescoPingbackInfo, "image_back");
            }
        } else if (imageQualityPbModel != null) {
            if (imageQualityPbModel.filter(qyFrescoPingbackInfo, "image_back")) {
                imageQualityPbModel.send(qyFrescoPingbackInfo, "image_back");
            }
        }

        if (image404PingbackModel != null) {
            if (image404PingbackModel.filter(qyFrescoPingbackInfo, "image_back")) {
                image404PingbackModel.send(qyFrescoPingbackInfo, "image_back");
            }
        }

        // Download-back has no default model, so nothing is sent for it unless one was registered
        // under IMG_DOWNLOAD_BACK.
        if (mImgPbConfig.getImgPbModelMap()!=null && mImgPbConfig.getImgPbModelMap().get(ImagePingbackConfig.IMG_DOWNLOAD_BACK) != null) {
            IImagePingbackModel imageDownloadBackModel = mImgPbConfig.getImgPbModelMap().get(ImagePingbackConfig.IMG_DOWNLOAD_BACK);
            if (imageDownloadBackModel.filter(qyFrescoPingbackInfo, "image_back")) {
                imageDownloadBackModel.send(qyFrescoPingbackInfo, "image_back");
            }
        }
        // Non-null only when the config enabled screenshot tracing at construction time.
        if (failImageScreenShotModel != null) {
            if (failImageScreenShotModel.filter(qyFrescoPingbackInfo, "image_back")) {
                failImageScreenShotModel.send(qyFrescoPingbackInfo, "image_back");
            }
        }

    }

    @Override
    public void postSettingInfo(Map<String, String> infoMapParam) {
        QosPingbackModel.obtain().t("11")
                .ct("apm_localCache")
                .extra(infoMapParam)
                .extra("cacheType", "imageMemory")
                .extra("sourceType", "imageLoader")
                .setSupportPost(true)
                .setGuarantee(true)
                .send();
    }
}
