/*
 * Holds the settings for an image-loading layer built on the Fresco image pipeline and OkHttp, and
 * is created only through the nested ImageLoaderConfigBuilder. A caller makes a builder from a
 * Context, chains setters that each return the builder, and calls build(), which hands the builder
 * to the private constructor; that constructor copies every value it reads into this object once.
 * After that, the rest of the code reads values through getters, and setWhiteListData is the only
 * setter on the built object. The builder holds the defaults, for example 10 * 1000 for each
 * timeout, 64 network requests, a fade of 300, and MD5 keys on. IInvokeClient is the callback type
 * the host app supplies for network state, URL conversion and client info.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.pingback.FrescoPingbackHandler;

import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.HttpUrl;

import org.velreren.basecore.imageloader.pingback.ImagePingbackConfig;
import org.velreren.basecore.imageloader.statistics.ExceptionDeliver;

/**
 * 图片库的相关配置
 *
 */
@SuppressWarnings("unused")
public class ImageLoaderConfig {
    /**
     * Always the application context, because the builder's constructor stores
     * context.getApplicationContext() rather than the Context it was given.
     */
    private Context globalContext;
    private boolean frescoEnable;
    private boolean glideEnable;
    @Nullable
    private SSLSocketFactory defaultSSLSocketFactory;
    @Nullable
    private SSLSocketFactory fallbackSSLSocketFactory;
    private IInvokeClient invokeClient;
    private boolean debug;
    private Dns dns;
    private EventListener eventListener;
    private int ipv6ConnectTimeout;
    private boolean memoryConfigSwitch;
    private float memoryCacheRatio;
    private float memCacheRatio;
    private boolean lowDeviceConfigSwitch;
    private boolean mDownSampleEnabled;
    private Bitmap.Config mBitmapConfig;
    private ProgressiveJpegConfig mProgressiveJpegConfig;
    private boolean mLowDeviceMode;
    private ExceptionDeliver mExceptionDeliver;
    /**
     * The only final field here: assigned once in the constructor from setMainDiskCacheConfig, and
     * null if that setter was never called.
     */
    private final DiskCacheConfig mMainDiskCacheConfig;
    private LoggingDelegate mFLogDelegate;
    private RequestListener requestListener;
    private FrescoPingbackHandler pingbackHandler;
    private PoolFactory poolFactory;

    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    // 由 builder 传入，默认值为 64
    private int maxNetRequests = 64;
    private boolean isNeedMD5Key;
    private boolean forceStatic;
    private boolean autoResize;
    private int defaultFadeDuring;
    private String whiteListData;
    private String[] jpgCaplistIgnoreRegexList;
    private String[] pngCaplistIgnoreRegexList;
    private int maxBitmapSize;
    private ExecutorSupplier executorSupplier;
    private Supplier<MemoryCacheParams> encodedMemoryCacheParamsSupplier;
    private boolean caplistOpen;
    private boolean FPDoaminOpen;
    private boolean ADHeicCaplistEnable;
    private String[] FPDomainRpageList;
    private String[] urlCloudPathList;
    private boolean postMemoryHit;
    private long memoryStaticInterval;
    private boolean isOpenDiskCacheUpdateTimeOpt;
    private int fpDomainKeepAliveInterval;
    private int maxRetry;
    private ImageCacheStatsTracker imageCacheStatsTracker;
    private boolean enable404Retry;
    private ImagePingbackConfig mImgPingbackConfig;
    /**
     * 是否开启Heic解码
     */
    private boolean heicDecoderEnable;

    /**
     * Starts at 1.0f in the builder and is set independently of memoryCacheRatio and
     * memCacheRatio; the three floats are stored as given, with no clamping.
     */
    private float memCacheRatioRatio;

    private String mHeicCaplistRegularPattern;

    private boolean requestNetEnable;
    /**
     * The builder starts it at 1; only the two-argument setRequestNetEnable changes it, so the
     * one-argument form leaves whatever value was there before.
     */
    private int requestNetType;

    /**
     * True unless the builder's setOpenDiskCacheUpdateTimeOpt(false) was called, since the
     * builder's field starts at true.
     */
    public boolean isOpenDiskCacheUpdateTimeOpt() {
        return isOpenDiskCacheUpdateTimeOpt;
    }

    public boolean debug() {
        return debug;
    }

    public boolean frescoEnable() {
        return frescoEnable;
    }

    public boolean glideEnable() {
        return glideEnable;
    }

    /**
     * Zero unless setMaxRetry was called, matching the builder's default of no retries.
     */
    public int maxRetry() {
        return maxRetry;
    }

    public ExceptionDeliver getExceptionDeliver() {
        return mExceptionDeliver;
    }

    public DiskCacheConfig getDiskCacheConfig() {
        return mMainDiskCacheConfig;
    }

    public LoggingDelegate getFLogDelegate() {
        return mFLogDelegate;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public FrescoPingbackHandler getPingbackHandler() {
        return pingbackHandler;
    }

    /**
     * Separate from getLowDeviceMode: memoryConfigSwitch and mLowDeviceMode are set by different
     * builder methods and never derived from each other.
     */
    public boolean getMemoryConfigSwitch() {
        return memoryConfigSwitch;
    }

    public boolean getLowDeviceMode() {
        return mLowDeviceMode;
    }

    public float getMemoryCacheRatio() {
        return memoryCacheRatio;
    }

    public float getMemCacheRatio() {
        return memCacheRatio;
    }

    public boolean getDownSampleEnabled() {
        return mDownSampleEnabled;
    }

    public Bitmap.Config getBitmapConfig() {
        return mBitmapConfig;
    }

    public ProgressiveJpegConfig getProgressiveJpegConfig() {
        return mProgressiveJpegConfig;
    }

    public PoolFactory getPoolFactory() {
        return poolFactory;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isNeedMD5Key() {
        return isNeedMD5Key;
    }

    public boolean isForceStatic() {
        return forceStatic;
    }

    public boolean getAutoResize() {
        return autoResize;
    }

    public int getDefaultFadeDuring() {
        return defaultFadeDuring;
    }

    /**
     * The builder value as given; neither the builder nor this class checks it for zero or
     * negative numbers.
     */
    public int getMaxNetRequests() {
        return maxNetRequests;
    }

    public String getWhiteListData() {
        return whiteListData;
    }

    public String[] getJpgCaplistIgnoreRegexList() {
        return jpgCaplistIgnoreRegexList;
    }

    public String[] getPngCaplistIgnoreRegexList() {
        return pngCaplistIgnoreRegexList;
    }

    public int getMaxBitmapSize() {
        return maxBitmapSize;
    }

    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    public Supplier<MemoryCacheParams> getEncodedMemoryCacheParamsSupplier() {
        return encodedMemoryCacheParamsSupplier;
    }

    /**
     * Returns a boxed Boolean made from a primitive field, so it is never null and unboxes safely
     * in a condition.
     */
    public Boolean isCaplistOpen() {
        return caplistOpen;
    }

    /**
     * Boxed the same way as isCaplistOpen; the field name is spelled FPDoaminOpen, so a search for
     * the setter's spelling will not find it.
     */
    public Boolean isFPDomainOpen() {
        return FPDoaminOpen;
    }

    public boolean isADHeicCaplistEnable() {
        return ADHeicCaplistEnable;
    }

    /**
     * Holds the application context for the whole life of the config, since the builder stored
     * getApplicationContext().
     */
    public Context getGlobalContext() {
        return globalContext;
    }

    @Nullable
    public SSLSocketFactory getDefaultSSLSocketFactory() {
        return defaultSSLSocketFactory;
    }

    @Nullable
    public SSLSocketFactory getFallbackSSLSocketFactory() {
        return fallbackSSLSocketFactory;
    }

    public IInvokeClient getInvokeClient() {
        return invokeClient;
    }

    public Dns getDns() {
        return dns;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public int getIpv6ConnectTimeout() {
        return ipv6ConnectTimeout;
    }

    /**
     * Returns the same array reference passed to the builder's setFPDomainRpageList; the getter
     * and setter names differ, so search for both when tracing it.
     */
    public String[] getFPDomainRpage() {
        return FPDomainRpageList;
    }

    public String[] getUrlCloudPathList() {
        return urlCloudPathList;
    }

    public boolean getPostMemoryHit() {
        return postMemoryHit;
    }

    /**
     * False unless one of the builder's setRequestNetEnable overloads passed true, because the
     * builder field takes Java's default.
     */
    public boolean requestNetEnable() {
        return requestNetEnable;
    }

    public long getMemoryStaticInterval() {
        return memoryStaticInterval;
    }

    /**
     * True by default from the builder; only setHeicDecoderEnable(false) turns it off.
     */
    public boolean isHeicDecoderEnable() {
        return heicDecoderEnable;
    }

    public int getFpDomainKeepAliveInterval() {
        return fpDomainKeepAliveInterval;
    }

    public ImageCacheStatsTracker getImageCacheStatsTracker() {
        return imageCacheStatsTracker;
    }

    /**
     * False by default; only setEnable404Retry changes it.
     */
    public boolean getEnable404Retry() {
        return enable404Retry;
    }

    public float getMemCacheRatioRatio() {
        return memCacheRatioRatio;
    }

    public ImagePingbackConfig getImgPingbackConfig() {
        return mImgPingbackConfig;
    }

    public String getHeicCaplistRegularPattern() {
        return mHeicCaplistRegularPattern;
    }

    public int getRequestNetType() {
        return requestNetType;
    }

    /**
     * These four prepare-to-draw fields are copied from the builder, where the flags start false
     * and both byte limits start at 0.
     */
    private boolean mUseBitmapPrepareToDraw;
    private int mBitmapPrepareToDrawMinSizeBytes;
    private int mBitmapPrepareToDrawMaxSizeBytes;
    /**
     * Public and not final, so code outside this class can change it after build(), unlike the
     * private fields beside it.
     */
    public boolean mBitmapPrepareToDrawForPrefetch;
    /**
     * Package-visible and false unless setDraweeViewPrefetch(true) was called; read through
     * getDraweeViewPrefetch.
     */
    boolean mDraweeViewPrefetch;
    /**
     * Package-visible and true by default, so animation support stays on unless
     * setAnimatedEnable(false) was called.
     */
    boolean mAnimatedEnable;
    /**
     * Private, so the only way to get an instance is ImageLoaderConfigBuilder.build(). Each
     * builder value is read once at this moment, so changing the builder afterwards does not reach
     * a config already built, and the same builder can build again. Several names differ between
     * the two classes (exceptionDeliver to mExceptionDeliver, mRequestListener to requestListener,
     * mFPDomainOpen to FPDoaminOpen), and arrays are assigned by reference rather than copied. A
     * new builder field needs its own line here, or the config keeps Java's default for it.
     */
    private ImageLoaderConfig(ImageLoaderConfigBuilder builder) {
        this.globalContext = builder.globalContext;
        this.frescoEnable = builder.frescoEnable;
        this.glideEnable = builder.glideEnable;
        this.defaultSSLSocketFactory = builder.defaultSSLSocketFactory;
        this.fallbackSSLSocketFactory = builder.fallbackSSLSocketFactory;
        this.invokeClient = builder.invokeClient;
        this.debug = builder.debug;
        this.dns = builder.dns;
        this.autoResize = builder.autoResize;
        this.defaultFadeDuring = builder.defaultFadeDuring;
        this.eventListener = builder.eventListener;
        this.ipv6ConnectTimeout = builder.ipv6ConnectTimeout;
        this.memoryConfigSwitch = builder.memoryConfigSwitch;
        this.memoryCacheRatio = builder.memoryCacheRatio;
        this.memCacheRatio = builder.memCacheRatio;
        this.mLowDeviceMode = builder.mLowDeviceMode;
        this.mBitmapConfig = builder.mBitmapConfig;
        this.mDownSampleEnabled = builder.mDownSampleEnabled;
        this.mProgressiveJpegConfig = builder.mProgressiveJpegConfig;
        this.mExceptionDeliver = builder.exceptionDeliver;
        this.mMainDiskCacheConfig = builder.mMainDiskCacheConfig;
        this.mFLogDelegate = builder.mFLogDelegate;
        this.requestListener = builder.mRequestListener;
        this.pingbackHandler = builder.mPingbackHandler;
        this.poolFactory = builder.mPoolFactory;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.maxNetRequests = builder.maxNetRequests;
        this.isNeedMD5Key = builder.mIsNeedMD5Key;
        this.caplistOpen = builder.mCaplistOpen;
        this.ADHeicCaplistEnable = builder.ADHeicCaplistEnable;
        this.FPDoaminOpen = builder.mFPDomainOpen;
        // The array itself is shared, so later writes to the caller's array are visible through
        // getFPDomainRpage.
        this.FPDomainRpageList = builder.mFPDomainRpageList;
        this.urlCloudPathList = builder.urlCloudPathList;
        // Both regex arrays are stored by reference, as with the other String[] fields.
        this.jpgCaplistIgnoreRegexList = builder.jpgCaplistIgnoreRegexList;
        this.pngCaplistIgnoreRegexList = builder.pngCaplistIgnoreRegexList;
        this.forceStatic = builder.forceStatic;
        this.whiteListData = builder.whiteListData;
        this.maxBitmapSize = builder.maxBitmapSize;
        this.executorSupplier = builder.executorSupplier;
        this.encodedMemoryCacheParamsSupplier = builder.encodedMemoryCacheParamsSupplier;
        this.mUseBitmapPrepareToDraw = builder.mUseBitmapPrepareToDraw;
        this.mBitmapPrepareToDrawMaxSizeBytes = builder.mBitmapPrepareToDrawMaxSizeBytes;
        this.mBitmapPrepareToDrawMinSizeBytes = builder.mBitmapPrepareToDrawMinSizeBytes;
        this.mBitmapPrepareToDrawForPrefetch = builder.mBitmapPrepareToDrawForPrefetch;
        this.postMemoryHit = builder.postMemoryHit;
        this.memoryStaticInterval = builder.memoryStaticInterval;
        this.fpDomainKeepAliveInterval = builder.fpDomainKeepAliveInterval;
        this.maxRetry = builder.maxRetry;
        this.imageCacheStatsTracker = builder.imageCacheStatsTracker;
        this.enable404Retry = builder.enable404Retry;
        this.mImgPingbackConfig = builder.mImgPingbackConfig;
        // From here the assignments omit this., which is equivalent because the constructor has no
        // parameter or local with these names.
        heicDecoderEnable = builder.heicDecoderEnable;
        memCacheRatioRatio = builder.memCacheRatioRatio;
        mHeicCaplistRegularPattern = builder.mHeicCaplistRegularPattern;
        requestNetEnable = builder.requestNetEnable;
        requestNetType = builder.requestNetType;
        isOpenDiskCacheUpdateTimeOpt = builder.isOpenDiskCacheUpdateTimeOpt;
        mDraweeViewPrefetch = builder.mDraweeViewPrefetch;
        mAnimatedEnable = builder.mAnimatedEnable;
    }

    /**
     * 获取是否开启了预热DraweeView
     */
    public boolean getDraweeViewPrefetch() {
        return mDraweeViewPrefetch;
    }

    /**
     * 是否启用Fresco的动画能力
     */
    public boolean isAnimatedEnable() {
        return mAnimatedEnable;
    }

    /**
     * The odd names with an m after is and get mirror the field names; keep them when renaming,
     * since callers use these exact methods.
     */
    public boolean ismUseBitmapPrepareToDraw() {
        return mUseBitmapPrepareToDraw;
    }

    public int getmBitmapPrepareToDrawMinSizeBytes() {
        return mBitmapPrepareToDrawMinSizeBytes;
    }

    public int getmBitmapPrepareToDrawMaxSizeBytes() {
        return mBitmapPrepareToDrawMaxSizeBytes;
    }

    public boolean ismBitmapPrepareToDrawForPrefetch() {
        return mBitmapPrepareToDrawForPrefetch;
    }

    /**
     * The only way to change a built config; it replaces whiteListData directly, and the builder's
     * deprecated setWhiteListData does the same before build().
     */
    public void setWhiteListData(String whiteListData) {
        this.whiteListData = whiteListData;
    }

    @Override
    public String toString() {
        // Uses Arrays.toString for the four String[] fields so their contents print instead of
        // array identities. It lists only the fields named here; values such as requestNetType,
        // heicDecoderEnable and maxNetRequests are not in the output, so a logged config will not
        // show them.
        return "ImageLoaderConfig{" +
                "globalContext=" + globalContext +
                ", frescoEnable=" + frescoEnable +
                ", glideEnable=" + glideEnable +
                ", defaultSSLSocketFactory=" + defaultSSLSocketFactory +
                ", fallbackSSLSocketFactory=" + fallbackSSLSocketFactory +
                ", invokeClient=" + invokeClient +
                ", debug=" + debug +
                ", dns=" + dns +
                ", eventListener=" + eventListener +
                ", ipv6ConnectTimeout=" + ipv6ConnectTimeout +
                ", memoryConfigSwitch=" + memoryConfigSwitch +
                ", memoryCacheRatio=" + memoryCacheRatio +
                ", memCacheRatio=" + memCacheRatio +
                ", lowDeviceConfigSwitch=" + lowDeviceConfigSwitch +
                ", mDownSampleEnabled=" + mDownSampleEnabled +
                ", mBitmapConfig=" + mBitmapConfig +
                ", mProgressiveJpegConfig=" + mProgressiveJpegConfig +
                ", mLowDeviceMode=" + mLowDeviceMode +
                ", mExceptionDeliver=" + mExceptionDeliver +
                ", mMainDiskCacheConfig=" + mMainDiskCacheConfig +
                ", mFLogDelegate=" + mFLogDelegate +
                ", requestListener=" + requestListener +
                ", pingbackHandler=" + pingbackHandler +
                ", poolFactory=" + poolFactory +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", writeTimeout=" + writeTimeout +
                ", isNeedMD5Key=" + isNeedMD5Key +
                ", forceStatic=" + forceStatic +
                ", autoResize=" + autoResize +
                ", defaultFadeDuring=" + defaultFadeDuring +
                ", whiteListData='" + whiteListData + '\'' +
                ", jpgCaplistIgnoreRegexList=" + Arrays.toString(jpgCaplistIgnoreRegexList) +
                ", pngCaplistIgnoreRegexList=" + Arrays.toString(pngCaplistIgnoreRegexList) +
                ", maxBitmapSize=" + maxBitmapSize +
                ", executorSupplier=" + executorSupplier +
                ", encodedMemoryCacheParamsSupplier=" + encodedMemoryCacheParamsSupplier +
                ", caplistOpen=" + caplistOpen +
                ", FPDoaminOpen=" + FPDoaminOpen +
                ", FPDomainRpageList=" + Arrays.toString(FPDomainRpageList) +
                ", urlCloudPathList=" + Arrays.toString(urlCloudPathList) +
                ", postMemoryHit=" + postMemoryHit +
                ", memoryStaticInterval=" + memoryStaticInterval +
                ", maxRetry=" + maxRetry +
                ", imageCacheStatsTracker=" + imageCacheStatsTracker +
                ", mImgPingbackConfig=" + mImgPingbackConfig +
                ", enable404Retry=" + enable404Retry +
                ", mUseBitmapPrepareToDraw=" + mUseBitmapPrepareToDraw +
                ", mBitmapPrepareToDrawMinSizeBytes=" + mBitmapPrepareToDrawMinSizeBytes +
                ", mBitmapPrepareToDrawMaxSizeBytes=" + mBitmapPrepareToDrawMaxSizeBytes +
                ", mBitmapPrepareToDrawForPrefetch=" + mBitmapPrepareToDrawForPrefetch +
                '}';
    }


    /**
     * 由接入方提供网络状态、图片地址转换和客户端信息
     */
    public interface IInvokeClient {
        boolean isNetworkConnected();

        /**
         * Takes an OkHttp HttpUrl and returns one, so an implementation can hand back a different
         * address for the image request.
         */
        HttpUrl imgUrlConvertor(HttpUrl url);

        Map<String, Object> getClientInfo();
    }

    /**
     * Holds every setting until build(). Its fields have no private modifier or are private, and
     * both kinds are readable by the enclosing class's constructor because Java gives a nested
     * class's members access to the outer class. Defaults are set here in the field initializers,
     * apart from three flags set in the constructor. Each setter stores its argument as given,
     * with no checks, and returns this for chaining.
     */
    public static class ImageLoaderConfigBuilder {
        Context globalContext;
        boolean frescoEnable;
        boolean glideEnable;
        @Nullable
        SSLSocketFactory defaultSSLSocketFactory;
        @Nullable
        SSLSocketFactory fallbackSSLSocketFactory;
        IInvokeClient invokeClient;
        boolean debug;
        Dns dns;
        EventListener eventListener;
        int ipv6ConnectTimeout;
        boolean memoryConfigSwitch;
        float memoryCacheRatio;
        float memCacheRatio;
        /**
         * Private but still read by the outer constructor through nested-class access; only the
         * two-argument setRequestNetEnable changes it.
         */
        private int requestNetType = 1;
        /**
         * Defaults to 1.0f, unlike memoryCacheRatio and memCacheRatio above, which start at 0.0f.
         */
        float memCacheRatioRatio = 1.0f;
        /**
         * Null until setMainDiskCacheConfig is called; it then becomes the config's final disk
         * cache field.
         */
        DiskCacheConfig mMainDiskCacheConfig;
        boolean mLowDeviceMode;
        /**
         * ARGB_8888 stores four bytes per pixel; setBitmapsConfig can replace it, including with
         * null.
         */
        Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;
        boolean mDownSampleEnabled;
        ProgressiveJpegConfig mProgressiveJpegConfig;
        ExceptionDeliver exceptionDeliver;
        LoggingDelegate mFLogDelegate;
        RequestListener mRequestListener;
        FrescoPingbackHandler mPingbackHandler;
        PoolFactory mPoolFactory;
        /**
         * Each timeout is 10 * 1000 = 10000 by default; setTimeOut replaces all three in one call,
         * and ipv6ConnectTimeout is separate and starts at 0.
         */
        int connectTimeout = 10 * 1000;
        int readTimeout = 10 * 1000;
        int writeTimeout = 10 * 1000;
        /**
         * Private here, yet copied by the outer constructor; setMaxNetRequests is the only way to
         * change the 64.
         */
        private int maxNetRequests = 64;
        /**
         * Default fade of 300; setDefaultFadeDuring overrides it with no range check.
         */
        int defaultFadeDuring = 300;
        /**
         * 是否添加MD5
         */
        boolean mIsNeedMD5Key = true;
        /**
         * These flags all start false except mAnimatedEnable, so animation is on by default and
         * each other feature needs an explicit true.
         */
        boolean forceStatic = false;
        boolean mCaplistOpen = false;
        boolean mFPDomainOpen = false;
        boolean mDraweeViewPrefetch = false;
        boolean mAnimatedEnable = true;
        boolean ADHeicCaplistEnable = false;
        boolean autoResize = false;
        boolean mUseBitmapPrepareToDraw = false;
        /**
         * Both byte limits start at 0 and are stored as given, with no check against each other or
         * against zero.
         */
        int mBitmapPrepareToDrawMinSizeBytes = 0;
        int mBitmapPrepareToDrawMaxSizeBytes = 0;
        boolean mBitmapPrepareToDrawForPrefetch = false;

        /**
         * Starts true, so this option is on unless setOpenDiskCacheUpdateTimeOpt(false) is called.
         */
        private boolean isOpenDiskCacheUpdateTimeOpt = true;
        private boolean requestNetEnable;
        //是否将命中内存缓存的图加到统计
        boolean postMemoryHit = false;
        /**
         * Default of 300L; setMemoryStaticInterval replaces it as given.
         */
        long memoryStaticInterval = 300L;
        int fpDomainKeepAliveInterval = 0;
        //默认不重试
        int maxRetry = 0;
        boolean enable404Retry = false;
        private int memoryEntrySize = 256;
        private String mHeicCaplistRegularPattern = "";
        /**
         * Starts true, so HEIC decoding stays enabled unless setHeicDecoderEnable(false) is
         * called.
         */
        private boolean heicDecoderEnable = true;

        /**
         * Calls getApplicationContext() on the argument, so a null context throws
         * NullPointerException here, and passing an Activity does not keep that Activity in the
         * config. frescoEnable is forced true and glideEnable and debug false, so the two engine
         * flags start in a known state before any setter runs.
         */
        public ImageLoaderConfigBuilder(Context context) {
            this.globalContext = context.getApplicationContext();
            this.frescoEnable = true;
            this.glideEnable = false;
            this.debug = false;
        }

        /**
         * Makes a new config from the builder's current values each time it is called; the builder
         * is not reset, so a second build() repeats the same settings unless setters ran in
         * between.
         */
        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }

        /**
         * Stores the array reference itself; later changes to the caller's array show through
         * getJpgCaplistIgnoreRegexList.
         */
        public ImageLoaderConfigBuilder setJpgCaplistIgnoreRegexList(String[] ignoreRegexList) {
            this.jpgCaplistIgnoreRegexList = ignoreRegexList;
            return this;
        }

        public ImageLoaderConfigBuilder setPngCaplistIgnoreRegexList(String[] ignoreRegexList) {
            this.pngCaplistIgnoreRegexList = ignoreRegexList;
            return this;
        }

        /**
         * Deprecated; after build(), the config's own setWhiteListData changes the same value.
         */
        @Deprecated
        public ImageLoaderConfigBuilder setWhiteListData(String whiteListData) {
            this.whiteListData = whiteListData;
            return this;
        }

        /**
         * 全局的请求打开/关闭
         *
         * @param requestNetEnable 打开/关闭
         * @return 链式调用
         */
        public ImageLoaderConfigBuilder setRequestNetEnable(boolean requestNetEnable) {
            // Sets only the on/off flag; requestNetType keeps its current value, which is 1 unless
            // the two-argument form ran earlier.
            this.requestNetEnable = requestNetEnable;
            return this;
        }

        /**
         * 全局的请求打开/关闭
         *
         * @param requestNetEnable 打开/关闭
         * @return 链式调用
         */
        public ImageLoaderConfigBuilder setRequestNetEnable(boolean requestNetEnable, int requestNetType) {
            // Sets both values in one call, e.g. (true, 2) turns requests on and makes
            // getRequestNetType() return 2.
            this.requestNetEnable = requestNetEnable;
            this.requestNetType = requestNetType;
            return this;
        }

        public ImageLoaderConfigBuilder setMaxNetRequests(int maxNetRequests) {
            this.maxNetRequests = maxNetRequests;
            return this;
        }

        /**
         * Deprecated; the handler lands in mPingbackHandler, which the config returns from
         * getPingbackHandler.
         */
        @Deprecated
        public ImageLoaderConfigBuilder setPingbackManager(FrescoPingbackHandler pingbackManager) {
            this.mPingbackHandler = pingbackManager;
            return this;
        }

        public ImageLoaderConfigBuilder setDefaultFadeDuring(int defaultFadeDuring) {
            this.defaultFadeDuring = defaultFadeDuring;
            return this;
        }

        public ImageLoaderConfigBuilder setRequestListener(RequestListener requestListener) {
            this.mRequestListener = requestListener;
            return this;
        }

        public ImageLoaderConfigBuilder setUrlCloudPathList(String[] urlCloudPathList) {
            this.urlCloudPathList = urlCloudPathList;
            return this;
        }

        /**
         * Besides storing the reference, each call passes the list to ILog.e along with two label
         * strings, so a null or repeated call is logged too.
         */
        public ImageLoaderConfigBuilder setFPDomainRpageList(String[] FPDomainRpageList) {
            this.mFPDomainRpageList = FPDomainRpageList;
            ILog.e("ImageLoaderInitTask", "FPDomainRpageList: ", FPDomainRpageList);
            return this;
        }

        public ImageLoaderConfigBuilder setExceptionDeliver(ExceptionDeliver deliver) {
            this.exceptionDeliver = deliver;
            return this;
        }

        /**
         * The default is already true, so this matters only when called with false.
         */
        public ImageLoaderConfigBuilder setIsNeedMD5Key(boolean isNeedMD5Key) {
            this.mIsNeedMD5Key = isNeedMD5Key;
            return this;
        }

        /**
         * Off by default; this and the next setter are plain stores with no link between them.
         */
        public ImageLoaderConfigBuilder setCaplistOpen(boolean caplistOpen){
            this.mCaplistOpen = caplistOpen;
            return this;
        }

        public ImageLoaderConfigBuilder setFPDomainOpen(boolean FPDomainOpen){
            this.mFPDomainOpen = FPDomainOpen;
            return this;
        }

        /**
         * 设置是否开启预热DraweeView，默认不开启。
         */
        public ImageLoaderConfigBuilder setDraweeViewPrefetch(boolean draweeViewPrefetch){
            this.mDraweeViewPrefetch = draweeViewPrefetch;
            return this;
        }

        /**
         * 设置是否启用Fresco的动画能力
         */
        public ImageLoaderConfigBuilder setAnimatedEnable(boolean mAnimatedEnable) {
            this.mAnimatedEnable = mAnimatedEnable;
            return this;
        }

        /**
         * Off by default and independent of setHeicDecoderEnable, which starts on.
         */
        public ImageLoaderConfigBuilder setADHeicCaplistEnable(boolean ADHeicCaplistEnable){
            this.ADHeicCaplistEnable = ADHeicCaplistEnable;
            return this;
        }

        public ImageLoaderConfigBuilder setForceStatic(boolean forceStatic){
            this.forceStatic = forceStatic;
            return this;
        }

        public ImageLoaderConfigBuilder setAutoResize(boolean autoResize) {
            this.autoResize = autoResize;
            return this;
        }

        /**
         * Off by default; the min and max limits below are stored whether or not this flag is set.
         */
        public ImageLoaderConfigBuilder setmUseBitmapPrepareToDraw(boolean useBitmapPrepareToDraw) {
            this.mUseBitmapPrepareToDraw = useBitmapPrepareToDraw;
            return this;
        }

        /**
         * Stored as given, with no check against the max below; both default to 0.
         */
        public ImageLoaderConfigBuilder setmBitmapPrepareToDrawMinSizeBytes(int minSizeBytes) {
            this.mBitmapPrepareToDrawMinSizeBytes = minSizeBytes;
            return this;
        }

        public ImageLoaderConfigBuilder setmBitmapPrepareToDrawMaxSizeBytes(int maxSizeBytes) {
            this.mBitmapPrepareToDrawMaxSizeBytes = maxSizeBytes;
            return this;
        }

        /**
         * Ends up in the config's public field mBitmapPrepareToDrawForPrefetch.
         */
        public ImageLoaderConfigBuilder setmBitmapPrepareToDrawForPrefetch(boolean prepareToDrawForPrefetch) {
            this.mBitmapPrepareToDrawForPrefetch = prepareToDrawForPrefetch;
            return this;
        }

        /**
         * Overrides the default of true for isOpenDiskCacheUpdateTimeOpt.
         */
        public ImageLoaderConfigBuilder setOpenDiskCacheUpdateTimeOpt(boolean openFGSinDiskCacheUpdateTime){
            this.isOpenDiskCacheUpdateTimeOpt = openFGSinDiskCacheUpdateTime;
            return this;
        }

        /**
         * Off by default, as the field's comment above notes.
         */
        public ImageLoaderConfigBuilder setPostMemoryHit(boolean postMemoryHit){
            this.postMemoryHit = postMemoryHit;
            return this;
        }

        public ImageLoaderConfigBuilder setMemoryStaticInterval(long memoryStaticInterval){
            this.memoryStaticInterval = memoryStaticInterval;
            return this;
        }

        public ImageLoaderConfigBuilder setEnable404Retry(boolean enable404Retry){
            this.enable404Retry = enable404Retry;
            return this;
        }

        /**
         * Starts at 0 and is stored with no range check.
         */
        public ImageLoaderConfigBuilder setFpDomainKeepAliveInterval(int keepAliveInterval){
            this.fpDomainKeepAliveInterval = keepAliveInterval;
            return this;
        }

        /**
         * Starts at 0; any int is accepted, including negatives.
         */
        public ImageLoaderConfigBuilder setMaxRetry(int maxRetry){
            this.maxRetry = maxRetry;
            return this;
        }

        public ImageLoaderConfigBuilder setFLogDelegate(LoggingDelegate fLogDelegate) {
            this.mFLogDelegate = fLogDelegate;
            return this;
        }

        public ImageLoaderConfigBuilder setPoolFactory(PoolFactory factory) {
            this.mPoolFactory = factory;
            return this;
        }

        /**
         * The builder's constructor already set this to true, so callers need it only to turn it
         * off.
         */
        public ImageLoaderConfigBuilder frescoEnable(boolean frescoEnable) {
            this.frescoEnable = frescoEnable;
            return this;
        }

        /**
         * Deprecated; glideEnable starts false in the builder's constructor.
         */
        @Deprecated
        public ImageLoaderConfigBuilder glideEnable(boolean glideEnable) {
            this.glideEnable = glideEnable;
            return this;
        }

        public ImageLoaderConfigBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ImageLoaderConfigBuilder invokeClient(IInvokeClient invokeClient) {
            this.invokeClient = invokeClient;
            return this;
        }

        public ImageLoaderConfigBuilder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public ImageLoaderConfigBuilder eventListener(EventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        /**
         * Separate from setTimeOut; it starts at 0 and is not changed by that method.
         */
        public ImageLoaderConfigBuilder ipv6ConnectTimeout(int ipv6ConnectTimeout) {
            this.ipv6ConnectTimeout = ipv6ConnectTimeout;
            return this;
        }

        public ImageLoaderConfigBuilder defaultSSLSocketFactory(SSLSocketFactory defaultSSLSocketFactory) {
            this.defaultSSLSocketFactory = defaultSSLSocketFactory;
            return this;
        }

        public ImageLoaderConfigBuilder fallbackSSLSocketFactory(SSLSocketFactory fallbackSSLSocketFactory) {
            this.fallbackSSLSocketFactory = fallbackSSLSocketFactory;
            return this;
        }

        public ImageLoaderConfigBuilder memoryConfigSwitch(boolean memoryConfigSwitch) {
            this.memoryConfigSwitch = memoryConfigSwitch;
            return this;
        }

        /**
         * memoryCacheRatio and memCacheRatio are two separate fields with their own setters and
         * getters; both start at 0.0f.
         */
        public ImageLoaderConfigBuilder memoryCacheRatio(float memoryCacheRatio) {
            this.memoryCacheRatio = memoryCacheRatio;
            return this;
        }

        public ImageLoaderConfigBuilder memCacheRatio(float memCacheRatio) {
            this.memCacheRatio = memCacheRatio;
            return this;
        }

        public ImageLoaderConfigBuilder setLowDeviceMode(boolean lowDeviceMode) {
            this.mLowDeviceMode = lowDeviceMode;
            return this;
        }

        /**
         * Replaces the ARGB_8888 default; a null argument is stored as null.
         */
        public ImageLoaderConfigBuilder setBitmapsConfig(Bitmap.Config bitmapConfig) {
            this.mBitmapConfig = bitmapConfig;
            return this;
        }

        /**
         * Deprecated; mDownSampleEnabled starts false.
         */
        @Deprecated
        public ImageLoaderConfigBuilder setDownsampleEnabled(boolean downsampleEnabled) {
            this.mDownSampleEnabled = downsampleEnabled;
            return this;
        }

        public ImageLoaderConfigBuilder setProgressiveJpegConfig(ProgressiveJpegConfig progressiveJpegConfig) {
            this.mProgressiveJpegConfig = progressiveJpegConfig;
            return this;
        }

        /**
         * Starts at 0 when not set; the value is passed to the config as given.
         */
        public ImageLoaderConfigBuilder setMaxBitmapSize(int maxBitmapSize) {
            this.maxBitmapSize = maxBitmapSize;
            return this;
        }

        /**
         * Sets all three at once, e.g. setTimeOut(5000, 10000, 10000) changes only the connect
         * value from the 10000 default; ipv6ConnectTimeout is not touched.
         */
        public ImageLoaderConfigBuilder setTimeOut(int connectTimeout, int readTimeout, int writeTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * Becomes the config's only final field; calling it again before build() replaces the
         * earlier value.
         */
        public ImageLoaderConfigBuilder setMainDiskCacheConfig(DiskCacheConfig mainDiskCacheConfig) {
            this.mMainDiskCacheConfig = mainDiskCacheConfig;
            return this;
        }

        public ImageLoaderConfigBuilder setExecutorSupplier(ExecutorSupplier executorSupplier) {
            this.executorSupplier = executorSupplier;
            return this;
        }

        public ImageLoaderConfigBuilder setEncodedMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
            this.encodedMemoryCacheParamsSupplier = supplier;
            return this;
        }

        public ImageLoaderConfigBuilder setImageCacheStatsTracker(ImageCacheStatsTracker imageCacheStatsTracker){
            this.imageCacheStatsTracker = imageCacheStatsTracker;
            return this;
        }

        /**
         * These fields sit after the setters but are still set up before the constructor body
         * runs; the arrays, string and objects start null and maxBitmapSize starts at 0.
         */
        String[] jpgCaplistIgnoreRegexList;

        String[] pngCaplistIgnoreRegexList;

        String whiteListData;

        int maxBitmapSize;

        ExecutorSupplier executorSupplier;

        Supplier<MemoryCacheParams> encodedMemoryCacheParamsSupplier;

        String[] mFPDomainRpageList;

        String[] urlCloudPathList;

        ImageCacheStatsTracker imageCacheStatsTracker;

        /**
         * Null until setImgPingbackConfig is called; the config returns it from
         * getImgPingbackConfig.
         */
        ImagePingbackConfig mImgPingbackConfig;

        public ImageLoaderConfigBuilder setImgPingbackConfig(ImagePingbackConfig config) {
            this.mImgPingbackConfig = config;
            return this;
        }

        public ImageLoaderConfigBuilder setHeicDecoderEnable(boolean heicDecoderEnable) {
            this.heicDecoderEnable = heicDecoderEnable;
            return this;
        }

        /**
         * Overrides the 1.0f default; it is independent of memoryCacheRatio(...) and
         * memCacheRatio(...).
         */
        public ImageLoaderConfigBuilder setMemCacheRatioRatio(float memCacheRatioRatio) {
            this.memCacheRatioRatio = memCacheRatioRatio;
            return this;
        }

        public ImageLoaderConfigBuilder setMemoryEntrySize(int memoryEntrySize) {
            this.memoryEntrySize = memoryEntrySize;
            return this;
        }

        /**
         * Stored as given; a null argument replaces the default string with null.
         */
        public ImageLoaderConfigBuilder setHeicCaplistRegularPattern(String heicCaplistRegularPattern) {
            this.mHeicCaplistRegularPattern = heicCaplistRegularPattern;
            return this;
        }
    }

}
