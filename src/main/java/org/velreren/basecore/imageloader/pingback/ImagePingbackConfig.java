/*
 * Holds the settings for image pingbacks: public tuning fields, plus private dependencies and
 * per-key model overrides that only ImgPingbackConfigBuilder sets, because build() copies its
 * values into them. The rate and threshold getters fall back to fixed numbers when no cloud config
 * was supplied, and isOpenPingback is then false. Nested interfaces define what the host must
 * provide for system status and cloud control, and BaseImageSystemStatusInvoke is a default that
 * returns neutral values.
 */
package org.velreren.basecore.imageloader.pingback;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.imageloader.pingback.model.IImagePingbackModel;

/**
 * 图片埋点相关配置
 */
public class ImagePingbackConfig {

    //监控空窗口的model标记
    public static final int IMG_EMPTY_WINDOW = 0;
    //监控图片质量的model标记
    public static final int IMG_QUALITY = 1;
    //监控图片回调的model标记
    public static final int IMG_DOWNLOAD_BACK = 2;

    /**
     * 设置ImagePipelineConfig配置的内存大小为原来的memCacheRatioRatio，默认为1.0
     * 1.0表示使用ImagePipelineConfig的默认大小。
     * 0.8 表示使用默认大小乘以0.8
     */
    public float memCacheRatioRatio = 1.0f;

    /**
     * 是否懒更新DiskCache的Last Time ，默认开启
     */
    public boolean isOpenDiskCacheUpdateTimeOpt = true;
    /**
     * 是否开启落地存储，默认关闭
     */
    public boolean isOpenQtp = false;
    /**
     * 默认为null
     */
    public Bitmap.Config bitmapConfig = null;

    /**
     * Set only through the builder; stays null if setAbsActionInvoker was never called.
     */
    private AbsActionInvoker mAbsActionInvoker;

    /**图片埋点model的管理map */
    private Map<Integer, IImagePingbackModel> mImgPbModelMap;

    /**图片云控配置 */
    private IImagePingbackCloudConfig mImagePingbackCloudConfig;

    /**图片获取系统状态的依赖库 */
    private IImageSystemStatusInvoke mImageSystemStatusInvoke;

    /**是否额外的对出错的图片截图 */
    private boolean enableSendScreenShotTrace = false;

    /**获取图片系统相关状态的依赖 */
    public interface IImageSystemStatusInvoke {
        boolean isNetAvailable();

        String getNetworkQuality();

        String getQyidv2();
        int getScreenWidth();
    }

    /**
     * sendError has an empty body, so a subclass overrides only what it needs, and a plain
     * subclass silently drops errors.
     */
    public static abstract class AbsActionInvoker {
        public void  sendError(Throwable e, long functionType, String label, String url, String postData, String error_code, Map<String,String> mapParams) {
        }
    }

    /**图片埋点云控信息 */
    public interface IImagePingbackCloudConfig {
        /**
         * 全局控制埋点是否出现
         */
        boolean isOpenPingback();

        /**
         * 怎样的错误信息需要上报的云控
         */
        @Deprecated
        long getErrorRate();

        /**
         * 质量埋点需要上报的云控
         */
        long getQualityRate();

        /**
         * 无图区域的控制
         */
        long getEmptyWindowRate();

        /**
         * 有效区域的阈值
         */
        long getRelativeEmptyWindowThreshold();

        /**用户可能关注的设备信息取名时一定要加上特定的前缀从而和框架内的设备信息区分开来 */
        Map<String,String> getExternalsPingbackInfo();

    }

    /**
     * Each setter returns this for chaining; anything not set leaves the built config with null or
     * false.
     */
    public static class ImgPingbackConfigBuilder {
        //是否可以发送图片埋点，默认为true
        private boolean isCanSendPingback = true;

        private IImageSystemStatusInvoke mImageSystemStatusInvoke;

        private IImagePingbackCloudConfig mImagePingbackCloudConfig;

        private  boolean enableSendScreenShotTrace = false;

        private AbsActionInvoker mAbsActionInvoker;

        private Map<Integer, IImagePingbackModel> mImgPbModelMap;

        public ImgPingbackConfigBuilder() {}

        /**
         * The map is created on first use; adding the same type twice keeps only the last model.
         * Adding a model under IMG_QUALITY, for example, makes the pingback manager use it in
         * place of its default quality model.
         */
        public ImgPingbackConfigBuilder addImgPbModel(int imgModelType, IImagePingbackModel imgPbModel) {
            if (mImgPbModelMap == null) {
                mImgPbModelMap = new HashMap<>();
            }
            mImgPbModelMap.put(imgModelType, imgPbModel);
            return this;
        }

        public ImgPingbackConfigBuilder setEnableSendScreenShotTrace(boolean enableSendScreenShotTrace) {
            this.enableSendScreenShotTrace = enableSendScreenShotTrace;
            return this;
        }

        public ImgPingbackConfigBuilder setImagePingbackCloudConfig(
                final IImagePingbackCloudConfig imagePingbackCloudConfig) {
            this.mImagePingbackCloudConfig = imagePingbackCloudConfig;
            return this;
        }

        public ImgPingbackConfigBuilder setImageSystemStatusInvoke(
                final IImageSystemStatusInvoke imageErrorInfoInvoke) {
            this.mImageSystemStatusInvoke = imageErrorInfoInvoke;
            return this;
        }

        public ImgPingbackConfigBuilder setAbsActionInvoker(AbsActionInvoker absActionInvoker) {
            this.mAbsActionInvoker = absActionInvoker;
            return this;
        }

        /**
         * The model map is handed over by reference, so later addImgPbModel calls on this builder
         * also change the built config; if no model was added before build, the config keeps null
         * and later additions do not reach it.
         */
        public ImagePingbackConfig build() {
            ImagePingbackConfig imagePingbackConfig = new ImagePingbackConfig();
            imagePingbackConfig.mImageSystemStatusInvoke = mImageSystemStatusInvoke;
            imagePingbackConfig.mImgPbModelMap = mImgPbModelMap;
            imagePingbackConfig.mImagePingbackCloudConfig = mImagePingbackCloudConfig;
            imagePingbackConfig.enableSendScreenShotTrace = enableSendScreenShotTrace;
            imagePingbackConfig.mAbsActionInvoker = mAbsActionInvoker;

            return imagePingbackConfig;
        }

        @Override
        public String toString() {
            return "ImgPingbackConfigBuilder{" +
                    "isCanSendPingback=" + isCanSendPingback +
                    ", mImageSystemStatusInvoke=" + mImageSystemStatusInvoke +
                    ", mImagePingbackCloudConfig=" + mImagePingbackCloudConfig +
                    ", enableSendScreenShotTrace=" + enableSendScreenShotTrace +
                    ", mImgPbModelMap=" + mImgPbModelMap +
                    '}';
        }
    }

    /**
     * Returns null when no model was added through the builder.
     */
    public Map<Integer, IImagePingbackModel> getImgPbModelMap() {
        return mImgPbModelMap;
    }

    public AbsActionInvoker getAbsActionInvoker() {
        return mAbsActionInvoker;
    }

    public IImageSystemStatusInvoke getImageSystemStatusInvoke() {
        return mImageSystemStatusInvoke;
    }

    public boolean isEnableSendScreenShotTrace() {
        return enableSendScreenShotTrace;
    }

    /**
     * Without a cloud config the quality rate is 1000.
     */
    public long getImageQualityRate() {
        return  mImagePingbackCloudConfig == null ? 1000 : mImagePingbackCloudConfig.getQualityRate();
    }

    /**
     * Delegates to the deprecated getErrorRate; 1000 without a cloud config.
     */
    public long getImageErrorRate() {
        return  mImagePingbackCloudConfig == null ? 1000 : mImagePingbackCloudConfig.getErrorRate();
    }

    /**
     * Without a cloud config the empty-window rate is 10.
     */
    public long getImageEmptyWindowRate() {
        return mImagePingbackCloudConfig == null ? 10 : mImagePingbackCloudConfig.getEmptyWindowRate();
    }

    /**
     * Without a cloud config the threshold is 5000.
     */
    public long getImageRelativeEmptyWindowThreshold() {
        return mImagePingbackCloudConfig == null ? 5000 : mImagePingbackCloudConfig.getRelativeEmptyWindowThreshold();
    }

    public Map<String,String> getExternalsPingbackInfo() {
        return mImagePingbackCloudConfig == null ? null : mImagePingbackCloudConfig.getExternalsPingbackInfo();
    }

    /**
     * Pingbacks count as closed unless a cloud config exists and turns them on.
     */
    public boolean isOpenPingback() {
        return mImagePingbackCloudConfig == null ? false : mImagePingbackCloudConfig.isOpenPingback();
    }

    /**
     * Reports no network, "unknown" quality, an empty id and a screen width of 0.
     */
    public static class BaseImageSystemStatusInvoke implements IImageSystemStatusInvoke {

        @Override
        public boolean isNetAvailable() {
            return false;
        }

        @Override
        public String getNetworkQuality() {
            return "unknown";
        }

        @Override
        public String getQyidv2() {
            return "";
        }

        @Override
        public int getScreenWidth() {
            return 0;
        }
        /**
         * Not part of IImageSystemStatusInvoke, so it is reachable only through this class type.
         */
        public boolean isAppInFront(){
            return false;
        }
    }
}
