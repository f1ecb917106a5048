/*
 * Holds a set of player options (orientation, render surface kind, codec, skip flags, background
 * play, watermark layout, mute and similar switches) that is assembled through the nested Builder.
 * A Builder starts from hard-coded defaults plus two values read from shared preferences: the skip
 * setting and the filter switch. Callers chain setters, and build() hands the Builder to the
 * private constructor, which copies every builder field into the config. To change an existing
 * config, callers pass it to Builder.copyFrom, override some setters and build again; only the
 * unlock-error flag can be set on the config itself. equals and a lazily cached hashCode compare
 * configs field by field.
 */
package com.iqiyi.video.qyplayersdk.model;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The only constructor is private, so instances come from Builder.build() or getDefault(). The
 * constructor replaces every outer field initializer with the builder's value, so the defaults
 * that take effect are the Builder's. For example, mUseSameSurfaceTexture ends up true even though
 * its field starts as false.
 */
public class QYPlayerControlConfig {

    /**
     * Values for screenOrientation; the Builder starts at 1, which is ORI_PORT.
     */
    public static final int ORI_PORT = 1;
    public static final int ORI_LAND = 2;

    /**
     * Values for surfaceType; the Builder starts at 1, which is TYPE_SURFACEVIEW.
     */
    public static final int TYPE_SURFACEVIEW = 1;
    public static final int TYPE_TEXTUREVIEW = 2;


    /**
     * The numbers are not in name order: NO_REQUEST_IF_CAN_PLAY is 1 and NO_REQUEST is 2, so
     * compare against the constants and not by size. The Builder starts at 0,
     * VPLAY_POLICY_DEFAULT.
     */
    public static final int VPLAY_POLICY_DEFAULT = 0;
    public static final int VPLAY_POLICY_NO_REQUEST = 2;
    public static final int VPLAY_POLICY_NO_REQUEST_IF_CAN_PLAY = 1;

    /**
     * The Builder and the config both start at ERROR_CODE_VERSION_2.
     */
    @Deprecated
    public static final int ERROR_CODE_VERSION_1 = 1;
    public static final int ERROR_CODE_VERSION_2 = 2;

    /**
     * Values for playerType; NORMAL_VIDEO_PLAYER is the starting value in both the Builder and the
     * config.
     */
    public static final int NORMAL_VIDEO_PLAYER = 1;
    public static final int FEED_VIDEO_PLAYER = 2;

    /**
     * Values for muteType; MUTE_TYPE_CLOSE is the starting value in both the Builder and the
     * config.
     */
    public static final int MUTE_TYPE_CLOSE = 0;
    public static final int MUTE_TYPE_EFFECT = 1;
    public static final int MUTE_TYPE_AD = 2;


    /**
     * Both bubble constants are 1, so a stored 1 alone does not tell which setter stored it; the
     * Builder starts each bubble value at 0.
     */
    public static final int SUPPORT_QIBUBBLE = 1;
    public static final int SUPPORT_PRE_QIBUBBLE = 1;

    /**
     * Values for subtitleStrategy; the Builder starts at 0, SUBTITLE_STRATEGY_DEFAULT.
     */
    public static final int SUBTITLE_STRATEGY_DEFAULT = 0;
    public static final int SUBTITLE_STRATEGY_CUSTOM = 1;
    public static final int SUBTITLE_STRATEGY_CLOSE = 2;
    /**
     * Tag passed to PlayerLog together with the PLAY_SDK category.
     */
    private final static String TAG = "QYPlayerControlConfig ";

    /**
     * Layout of the filter preference int read by initColorBlindnessType: the on/off state lives
     * from bit 10 upward and the sub-state in the low two bits.
     */
    private static final int SWITCH_STATE_OFF = 0;
    private static final int SWITCH_STATE_SHIFT = 10;
    private static final int SWITCH_SUB_STATE_MASK = 3;


    private int mScreenOrientation;
    private int mSurfaceType;
    private int mCodecType = -1;
    private int mPlayerType = NORMAL_VIDEO_PLAYER;
    private boolean mStopRenderOnPause = true;
    private boolean mPauseLoadOnPause;
    private boolean mIsAutoSkipTitle;
    private boolean mIsAutoSkipTrailer;
    private int mVideoScaleType;
    private int mOnlyPlayAudio;
    private boolean mIsAsyncPlayInMobileNetwork = true;
    private boolean mUseSameSurfaceTexture = false;
    private boolean mForeUseSystemCore = false;
    private boolean mKeepScreenOn = false;
    /**
     * mExtendInfo and mExtraDecoderInfo are compared with TextUtils.equals, so two nulls are equal
     * but null and "" are not. This matters because the Builder starts extendInfo at "" and
     * extraDecoderInfo at null.
     */
    private String mExtendInfo;
    private boolean mSurfaceZOrderOnTop = false;

    private boolean mZOrderMediaOverlay;
    private int mColorBlindnessType;
    private int mErrorCodeVersion = ERROR_CODE_VERSION_2;
    private int mVplayPolicy;
    private boolean mNeedReleaseSurface4TextureView = false;

    private boolean mBackstagePlay = false;
    private boolean mBackstagePlay4Unlive = false;

    private int mSupportBubble = 0;
    private int mSupportPreBubble = 0;
    private int mSubtitleStrategy = 0;
    private boolean mHiddenLoadingOnRenderStart = true;
    private String mExtraDecoderInfo;

    /**
     * Still copied by the constructor and copyFrom and compared in equals, so it still affects
     * equality.
     */
    @Deprecated
    private int mCreateSurfaceViewSize = -1;

    private int mCreateSurfaceViewWidth = -1;
    private int mCreateSurfaceViewHeight = -1;

    /**
     * For this ratio and the size, margin and ratio fields below, -1 is the value left when the
     * caller set nothing.
     */
    private float mVideoAspectRatio = -1;
    private int mShowWidth = -1;
    private int mShowHeight = -1;

    private boolean mHangUpCallback;
    private boolean mIgnoreHangUp;

    private boolean mReceiveUnlockError = false;
    private int mMuteType = MUTE_TYPE_CLOSE;

    private boolean mShowWaterMark = false;
    /**
     * Starts at 1000. Like mMuteType, it takes no part in equals or hashCode.
     */
    private long mRefreshProgressGap = 1000;
    private float mTopMarginPercentage = -1;
    private float mShowAspectRatio = -1;

    /**
     * Stored as a float but truncated to int in hashCode; equals still compares the exact float.
     */
    private float minWaterMarkTopMarginDp = 0;

    private boolean mLoopPlay = false;

    /**
     * Builds from a fresh Builder on each call, so the skip and filter values reflect the shared
     * preferences at the moment of the call. Two calls give equal configs only while those
     * preferences are unchanged.
     */
    public static QYPlayerControlConfig getDefault() {
        return new QYPlayerControlConfig.Builder().build();
    }

    /**
     * Compares almost every setting field by field. mMuteType and mRefreshProgressGap are not
     * compared, so configs that differ only there are equal. Strings go through TextUtils.equals
     * and floats through ==, so -1 matches -1 but 1.5f and 1.50001f do not. The && chain stops at
     * the first field that differs.
     */
    @Override
    public boolean equals(Object obj) {
        // The same instance short-circuits before any field is read.
        if(obj == this) return  true;

        // Any object that is not a QYPlayerControlConfig, including null, is unequal.
        if(obj == null
                || (!(obj instanceof QYPlayerControlConfig))) {
            return false;
        }
        QYPlayerControlConfig config = (QYPlayerControlConfig)obj;

        return (config.mIsAsyncPlayInMobileNetwork == this.mIsAsyncPlayInMobileNetwork
                && config.mOnlyPlayAudio == this.mOnlyPlayAudio
                && config.mVideoScaleType == this.mVideoScaleType
                && config.mKeepScreenOn == this.mKeepScreenOn
                && config.mIsAutoSkipTitle == this.mIsAutoSkipTitle
                && config.mIsAutoSkipTrailer == this.mIsAutoSkipTrailer
                && config.mUseSameSurfaceTexture == this.mUseSameSurfaceTexture
                && config.mScreenOrientation == this.mScreenOrientation
                && config.mCodecType == this.mCodecType
                && TextUtils.equals(config.mExtraDecoderInfo, this.mExtraDecoderInfo)
                && config.mPlayerType == this.mPlayerType
                && config.mSurfaceType == this.mSurfaceType
                && config.mForeUseSystemCore == this.mForeUseSystemCore
                &&  config.mSurfaceZOrderOnTop == this.mSurfaceZOrderOnTop
                && config.mZOrderMediaOverlay  == this.mZOrderMediaOverlay
                && config.mColorBlindnessType == this.mColorBlindnessType
                && TextUtils.equals(config.mExtendInfo , this.mExtendInfo)
                && config.mNeedReleaseSurface4TextureView == this.mNeedReleaseSurface4TextureView
                && config.mBackstagePlay == this.mBackstagePlay
                && config.mBackstagePlay4Unlive == this.mBackstagePlay4Unlive
                && config.mVplayPolicy == this.mVplayPolicy
                && config.mSupportBubble == this.mSupportBubble
                && config.mSupportPreBubble == this.mSupportPreBubble
                && config.mErrorCodeVersion == this.mErrorCodeVersion
                && config.mHangUpCallback == this.mHangUpCallback
                && config.mIgnoreHangUp == this.mIgnoreHangUp
                && config.mSubtitleStrategy == this.mSubtitleStrategy
                && config.mCreateSurfaceViewSize == this.mCreateSurfaceViewSize
                && config.mCreateSurfaceViewHeight == mCreateSurfaceViewHeight
                && config.mCreateSurfaceViewWidth == mCreateSurfaceViewWidth
                && config.mVideoAspectRatio == this.mVideoAspectRatio
                && config.mShowWidth == mShowWidth
                && config.mShowHeight == mShowHeight
                && config.mHiddenLoadingOnRenderStart == mHiddenLoadingOnRenderStart
                && config.mShowWaterMark == mShowWaterMark
                && config.mReceiveUnlockError == mReceiveUnlockError
                && config.mShowAspectRatio == mShowAspectRatio
                && config.mStopRenderOnPause == mStopRenderOnPause
                && config.mPauseLoadOnPause == mPauseLoadOnPause
                && config.mTopMarginPercentage == mTopMarginPercentage
                && config.minWaterMarkTopMarginDp == minWaterMarkTopMarginDp
                && config.mLoopPlay == mLoopPlay
                );

    }

    /**
     * Cache for hashCode, where 0 means not yet computed. volatile makes a value written by one
     * thread visible to the others. Two threads may both compute it, which does no harm because
     * both reach the same number.
     */
    private volatile int hashCode;

    /**
     * Hashes a subset of the fields that equals compares; mKeepScreenOn, mBackstagePlay4Unlive,
     * the sizes, the ratios and mReceiveUnlockError are left out. Equal configs therefore still
     * get equal hashes. Leaving mReceiveUnlockError out also keeps the cached value valid after
     * setReceiveUnlockError changes that field.
     */
    @Override
    public int hashCode() {
        int h = hashCode;
        // Recomputes whenever the cache holds 0. A config whose hash happens to come out as 0 is
        // recomputed on each call but returns the same value.
        if(h == 0) {
            // The usual 17/31 accumulation: booleans add 1 or 0, ints add directly, and strings
            // add their hashCode or 0 for null. int overflow wraps silently, which does not harm a
            // hash.
            h = 17;
            h = 31 * h + (mIsAsyncPlayInMobileNetwork ? 1 : 0);
            h = 31 * h + mOnlyPlayAudio;
            h = 31 * h + mVideoScaleType;
            h = 31 * h + (mIsAutoSkipTitle ? 1 : 0);
            h = 31 * h + (mIsAutoSkipTrailer ? 1 : 0);
            h = 31 * h + (mUseSameSurfaceTexture ? 1 : 0);
            h = 31 * h + mScreenOrientation;
            h = 31 * h + mCodecType;
            h = 31 * h + (mExtraDecoderInfo == null ? 0 : mExtraDecoderInfo.hashCode());
            h = 31 * h + mPlayerType;
            h = 31 * h + mSurfaceType;
            h = 31 * h + (mForeUseSystemCore ? 1 : 0);
            h = 31 * h + (mExtendInfo == null ? 0 : mExtendInfo.hashCode());
            h = 31 * h + (mSurfaceZOrderOnTop ? 1 : 0);
            h = 31 * h + (mZOrderMediaOverlay ? 1: 0);
            h = 31 * h + mColorBlindnessType;
            h = 31 * h + mErrorCodeVersion;

            h = 31 * h + mSupportBubble;
            h = 31 * h + mSupportPreBubble;

            h = 31 * h + mSubtitleStrategy;
            h = 31 * h + (mNeedReleaseSurface4TextureView ? 1: 0);
            h = 31 * h + (mBackstagePlay ? 1: 0);
            h = 31 * h + mVplayPolicy;
            h = 31 * h + (mHiddenLoadingOnRenderStart ? 1: 0);
            h = 31 * h + (mHangUpCallback ? 1: 0);
            h = 31 * h + (mIgnoreHangUp ? 1: 0);
            h = 31 * h + (mShowWaterMark ? 1: 0);
            // The cast drops the fraction, so 12.7 and 12.2 both add 12, while equals still tells
            // them apart.
            h = 31 * h + (int)minWaterMarkTopMarginDp;
            h = 31 * h + (mLoopPlay ? 1: 0);

            // Stored only after the whole sum is built, so no reader sees a partial value.
            hashCode = h;
        }
        return h;
    }

    /**
     * Collects options and passes itself to the private constructor in build(); each setter
     * returns this for chaining. Field initializers run for each new Builder, so each construction
     * reads the skip and filter preferences again.
     */
    public static class Builder {
        private int screenOrientation = 1;
        private boolean stopRenderOnPause = true;
        private boolean pauseLoadOnPause = false;
        private int surfaceType = 1;
        private int codecType = -1;
        private int playerType = NORMAL_VIDEO_PLAYER;
        /**
         * True unless the stored KEY_SETTING_SKIP string is exactly "-1". A missing key falls back
         * to "0" and so gives true. The title and trailer flags read the same key, so they start
         * with the same value.
         */
        private boolean isAutoSkipTitle = !("-1".equals(SharedPreferencesFactory.get(PlayerGlobals.appContext, "KEY_SETTING_SKIP", "0")));
        private boolean isAutoSkipTrailer = !("-1".equals(SharedPreferencesFactory.get(PlayerGlobals.appContext, "KEY_SETTING_SKIP", "0")));
        private int videoScaleType = 0;
        private int onlyPlayAudio;
        private boolean isAsyncPlayInMobileNetwork = true;
        /**
         * Starts true here, and this value wins over the outer field's false because the
         * constructor copies it.
         */
        private boolean useSameSurfaceTexture = true;
        private boolean forceUseSystemCore = false;
        public boolean keepScreenOn;
        /**
         * extendInfo starts as "" while extraDecoderInfo starts as null; equals treats these two
         * states as different.
         */
        private String extendInfo = "";
        private String extraDecoderInfo;
        private boolean surfaceZOrderOnTop = false;
        private boolean zOrderMediaOverlay = false;
        /**
         * Read from shared preferences while the Builder is constructed; see
         * initColorBlindnessType.
         */
        private int colorBlindnessType = initColorBlindnessType();
        private int errorCodeVersion = ERROR_CODE_VERSION_2;

        private boolean needReleaseSurface4TextureView = false;
        private boolean backstagePlay = false;
        private boolean backstagePlay4Unlive = false;
        private int vplayPolicy;
        private int supportBubble;
        private int supportPreBubble;
        private int subtitleStrategy = 0;
        private boolean hiddenLoadingOnRenderStart = true;

        private int createSurfaceViewSize = -1;
        private int createSurfaceViewWidth = -1;
        private int createSurfaceViewHeight = -1;
        private boolean hangUpCallback = false;
        private boolean ignoreHangUp = false;

        private boolean receiveUnlockError = false;

        private int muteType = MUTE_TYPE_CLOSE;
        private boolean showWaterMark = false;
        private long refreshProgressGap = 1000;
        private float topMarginPercentage = -1;
        private float showAspectRatio = -1;

        private float videoAspectRatio = -1;
        private int showWidth = -1;
        private int showHeight = -1;

        private float minWaterMarkTopMarginDp = 0;

        private boolean loopPlay = false;

        /**
         * Logs a fixed false, which matches the starting backstagePlay value.
         */
        public Builder() {
            PlayerLog.logDebugFormatted("PLAY_SDK", TAG, "new Builder backstagePlay=", false);
        }


        /**
         * 读取滤镜开关：开关关闭时返回 0，否则返回子状态
         */
        private int initColorBlindnessType() {
            // A missing key reads as 0, whose state is 0, so the result is then 0.
            int filterType = SharedPreferencesFactory.get(PlayerGlobals.appContext, "KEY_FILTER_SWITCH", 0);
            // Example: 1026 is 1024 + 2, so its state 1026 >> 10 is 1 and the sub-state 1026 & 3 =
            // 2 is returned. A stored 3 has state 0 and gives 0.
            if (getSwitchState(filterType) == 0) {
                return 0;
            }
            return getSwitchSubState(filterType);
        }

        private int getSwitchState(int paramInt) {
            // Arithmetic shift: a negative stored value gives a nonzero negative state and so
            // counts as on.
            return paramInt >> 10;
        }

        private int getSwitchSubState(int paramInt) {
            // Keeps only bits 0 and 1, so the result is from 0 to 3.
            return paramInt & 0x3;
        }

        /**
         * Each call makes a new config from the Builder's current values. Setter calls after that
         * do not change configs already built, because the constructor copies the values.
         */
        public QYPlayerControlConfig build() {
            return new QYPlayerControlConfig(this);
        }

        /**
         * Copies every field of the given config, replacing the defaults and preference values
         * this Builder started with; null leaves the Builder unchanged. Calling copyFrom(old),
         * then setters for the changes, then build() yields a changed copy and leaves old as it
         * was.
         */
        public Builder copyFrom(QYPlayerControlConfig playControlConfig) {
            if (playControlConfig == null) {
                return this;
            }
            // Some fields are read directly instead of through getters, which the nested class may
            // do with the outer class's private fields.
            stopRenderOnPause = playControlConfig.mStopRenderOnPause;
            pauseLoadOnPause = playControlConfig.mPauseLoadOnPause;
            keepScreenOn = playControlConfig.mKeepScreenOn;
            screenOrientation = playControlConfig.getScreenOrientation();
            surfaceType = playControlConfig.getSurfaceType();
            codecType = playControlConfig.getCodecType();
            playerType = playControlConfig.getPlayerType();
            isAutoSkipTitle = playControlConfig.isAutoSkipTitle();
            // Overwrites the skip values this Builder read from KEY_SETTING_SKIP, so the copy
            // keeps the source config's choice even if the preference changed since.
            isAutoSkipTrailer = playControlConfig.isAutoSkipTrailer();
            videoScaleType = playControlConfig.getVideoScaleType();
            onlyPlayAudio = playControlConfig.getOnlyPlayAudio();
            isAsyncPlayInMobileNetwork = playControlConfig.isAsyncPlayInMobileNetwork();
            useSameSurfaceTexture = playControlConfig.isUseSameSurfaceTexture();
            forceUseSystemCore = playControlConfig.isForceUseSystemCore();
            extendInfo = playControlConfig.getExtendInfo();
            extraDecoderInfo = playControlConfig.getExtraDecoderInfo();
            surfaceZOrderOnTop = playControlConfig.getSurfaceZOrderOnTop();
            zOrderMediaOverlay = playControlConfig.isZOrderMediaOverlay();
            // Likewise replaces the value read from KEY_FILTER_SWITCH when the Builder was
            // constructed.
            colorBlindnessType = playControlConfig.getColorBlindnessType();
            errorCodeVersion = playControlConfig.getErrorCodeVersion();
            needReleaseSurface4TextureView = playControlConfig.isNeedReleaseSurface4TextureView();
            backstagePlay = playControlConfig.isBackstagePlay();
            backstagePlay4Unlive = playControlConfig.isBackstagePlay4Unlive();
            PlayerLog.logDebugFormatted("PLAY_SDK", TAG, "copyFrom backstagePlay=", backstagePlay);
            vplayPolicy = playControlConfig.getVplayPolicy();
            subtitleStrategy = playControlConfig.getSubtitleStrategy();
            supportBubble = playControlConfig.getSupportBubble();
            supportPreBubble = playControlConfig.getSupportPreBubble();
            hiddenLoadingOnRenderStart = playControlConfig.isHiddenLoadingOnRenderStart();
            createSurfaceViewSize = playControlConfig.getCreateSurfaceViewSize();
            createSurfaceViewWidth = playControlConfig.getCreateSurfaceViewWidth();
            createSurfaceViewHeight = playControlConfig.getCreateSurfaceViewHeight();
            showHeight = playControlConfig.getShowHeight();
            showWidth = playControlConfig.getShowWidth();
            videoAspectRatio = playControlConfig.getVideoAspectRatio();
            hangUpCallback = playControlConfig.isHangUpCallback();
            ignoreHangUp = playControlConfig.isIgnoreHangUp();
            receiveUnlockError = playControlConfig.isReceiveUnlockError();
            muteType = playControlConfig.getMuteType();
            showWaterMark = playControlConfig.mShowWaterMark;
            refreshProgressGap = playControlConfig.mRefreshProgressGap;
            topMarginPercentage = playControlConfig.mTopMarginPercentage;
            showAspectRatio = playControlConfig.mShowAspectRatio;
            minWaterMarkTopMarginDp = playControlConfig.minWaterMarkTopMarginDp;
            loopPlay = playControlConfig.mLoopPlay;

            return this;
        }

        /**
         * 设置加载策略
         * @param vplayPolicy VPLAY_POLICY_DEFAULT、VPLAY_POLICY_NO_REQUEST_IF_CAN_PLAY 或 VPLAY_POLICY_NO_REQUEST
         */
        public Builder vplayPolicy(int vplayPolicy) {
            this.vplayPolicy = vplayPolicy;
            return this;
        }

        /**
         * 是否强制使用系统播放内核
         */
        public Builder forceUseSystemCore(boolean forceUseSystemCore) {
            this.forceUseSystemCore = forceUseSystemCore;
            return this;
        }

        public Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        /**
         * 需要传给播放内核的信息
         */
        public Builder extraDecoderInfo(String extraDecoderInfo) {
            this.extraDecoderInfo = extraDecoderInfo;
            return this;
        }

        public Builder surfaceZOrderOnTop(boolean surfaceZOrderOnTop) {
            this.surfaceZOrderOnTop = surfaceZOrderOnTop;
            return this;
        }

        public Builder zOrderMediaOverlay(boolean zOrderMediaOverlay) {
            this.zOrderMediaOverlay = zOrderMediaOverlay;
            return this;
        }

        /**
         * 设置滤镜（色盲）模式类型
         */
        public Builder colorBlindnessType(int colorBlindnessType) {
            this.colorBlindnessType = colorBlindnessType;
            return this;
        }

        /**
         * 错误码版本:在播放失败的时候,选用v1或者v2错误码
         * V1/V2
         */
        public Builder errorCodeVersion(int errorCodeVersion) {
            // Accepts any int without checking it.
            this.errorCodeVersion = errorCodeVersion;
            return this;
        }

        /**
         * 设置是否启播就播
         * 不设置，默认为true
         */
        public Builder isAsyncPlayInMobileNetwork(boolean asyncPlayInMobileNetwork) {
            isAsyncPlayInMobileNetwork = asyncPlayInMobileNetwork;
            return this;
        }

        /**
         * 设置画面缩放方式
         */
        public Builder videoScaleType(int videoScaleType) {
            this.videoScaleType = videoScaleType;
            return this;
        }

        /**
         * 设置仅播放声音
         */
        public Builder onlyPlayAudio(int onlyPlayAudio) {
            this.onlyPlayAudio = onlyPlayAudio;
            return this;
        }

        /**
         * 设置渲染视图类型：TYPE_SURFACEVIEW 或 TYPE_TEXTUREVIEW
         */
        public Builder surfaceType(int surfaceType) {
            this.surfaceType = surfaceType;
            return this;
        }

        /**
         * 选择播放器类型：NORMAL_VIDEO_PLAYER 或 FEED_VIDEO_PLAYER
         */
        public Builder playerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        /**
         * 设置解码类型
         */
        public Builder codecType(int codecType) {
            this.codecType = codecType;
            return this;
        }

        /**
         * 设置屏幕方向：ORI_PORT 或 ORI_LAND
         */
        public Builder screenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        /**
         * 是否自动跳过片头
         */
        public Builder isAutoSkipTitle(boolean autoSkipTitle) {
            this.isAutoSkipTitle = autoSkipTitle;
            return this;
        }

        /**
         * 是否自动跳过片尾
         */
        public Builder isAutoSkipTrailer(boolean autoSkipTrailer) {
            this.isAutoSkipTrailer = autoSkipTrailer;
            return this;
        }

        /**
         * 是否自动跳过片头和片尾
         */
        public Builder isAutoSkipTitleAndTrailer(boolean autoSkipTitleAndTrailer) {
            // Sets both flags together. The config's isAutoSkipTitleAndTrailer is true only when
            // both end up true, so a later isAutoSkipTitle(false) makes it false.
            this.isAutoSkipTitle = autoSkipTitleAndTrailer;
            this.isAutoSkipTrailer = autoSkipTitleAndTrailer;
            return this;
        }

        /**
         * 是否后台播放，默认不开启
         */
        @Deprecated
        public Builder backstagePlay(boolean backstagePlay) {
            // Forwards to backstagePlay4Live, so it sets backstagePlay and leaves
            // backstagePlay4Unlive untouched.
            return backstagePlay4Live(backstagePlay);
        }
        /**
         * Sets only backstagePlay; the separate mBackstagePlay4Unlive flag comes from
         * backstagePlay4UnLive.
         */
        public Builder backstagePlay4Live(boolean backstagePlay) {
            this.backstagePlay = backstagePlay;
            PlayerLog.logDebugFormatted("PLAY_SDK", TAG, " backstagePlay=", backstagePlay);
            return this;
        }

        /**
         * 是否后台播放，默认不开启
         */
        public Builder backstagePlay4UnLive(boolean backstagePlay4Unlive) {
            // A flag separate from backstagePlay; equals compares it but hashCode leaves it out.
            this.backstagePlay4Unlive = backstagePlay4Unlive;
            return this;
        }

        /**
         * 设置暂停时是否停止渲染
         */
        public Builder stopRenderOnPause(boolean stopRenderOnPause) {
            this.stopRenderOnPause = stopRenderOnPause;
            return this;
        }

        /**
         * 设置暂停时是否暂停加载
         */
        public Builder pauseLoadOnPause(boolean pauseLoadOnPause) {
            this.pauseLoadOnPause = pauseLoadOnPause;
            return this;
        }

        /**
         * 设置surfaceTexture 是否复用
         */
        public Builder useSameSurfaceTexture(boolean shouldUseSame) {
            this.useSameSurfaceTexture = shouldUseSame;
            return this;
        }

        /**
         * TextureView 是否需要释放 surface
         */
        public Builder needReleaseSurface4TextureView(boolean needReleaseSurface) {
            this.needReleaseSurface4TextureView = needReleaseSurface;
            return this;
        }

        /**
         * 设置 气泡  准备  传 QYPlayerControlConfig.SUPPORT_PRE_QIBUBBLE
         */
        public Builder supportPreBubble(int preBubbleInfo) {
            this.supportPreBubble = preBubbleInfo;
            return this;
        }

        /**
         * 设置 气泡  传 QYPlayerControlConfig.SUPPORT_QIBUBBLE
         */
        public Builder supportBubble(int bubbleInfo) {
            // Like supportPreBubble, stores whatever int it gets; the Builder starts both at 0.
            this.supportBubble = bubbleInfo;
            return this;
        }

        /**
         * 是否保持屏幕开启
         */
        public Builder keepScreenOn(boolean isScreenOn) {
            this.keepScreenOn = isScreenOn;
            return this;
        }

        /**
         * 设置字幕策略
         */
        public Builder subtitleStrategy(int subtitleStrategy) {
            this.subtitleStrategy = subtitleStrategy;
            return this;
        }

        /**
         *  设置首帧出来后去掉loading 图标
         */
        public Builder hiddenLoadingOnRenderStart(boolean hiddenLoadingOnRenderStart) {
            this.hiddenLoadingOnRenderStart = hiddenLoadingOnRenderStart;
            return this;
        }

        /**
         * 没有用到
         */
        public Builder createSurfaceViewSize(int createSurfaceViewSize) {
            this.createSurfaceViewSize = createSurfaceViewSize;
            return this;
        }


        /**
         * 使用Surface的时候 createSurface设置大小
         */
        public Builder createSurfaceViewHeight(int surfaceViewHeight) {
            // Width and height are kept apart from the deprecated createSurfaceViewSize, and all
            // three start at -1.
            this.createSurfaceViewHeight = surfaceViewHeight;
            return this;
        }

        /**
         * 使用Surface的时候 createSurface设置大小
         */
        public Builder createSurfaceViewWidth(int surfaceViewWidth) {
            this.createSurfaceViewWidth = surfaceViewWidth;
            return this;
        }



        public Builder hangUpCallback(boolean hangUpCallback) {
            this.hangUpCallback = hangUpCallback;
            return this;
        }

        /**
         * 忽略responsehangup
         */
        public Builder ignoreHangUp(boolean ignoreHangUp) {
            this.ignoreHangUp = ignoreHangUp;
            return this;
        }


        /**
         * 是否接收unlockerror
         */
        public Builder receiveUnlockError(boolean receiveUnlockError) {
            this.receiveUnlockError = receiveUnlockError;
            return this;
        }


        /**
         * 设置静音类型：MUTE_TYPE_CLOSE、MUTE_TYPE_EFFECT 或 MUTE_TYPE_AD
         */
        public Builder muteType(int muteType) {
            this.muteType = muteType;
            return this;
        }


        /**
         * 开启和关闭水印模块
         */
        public Builder showWaterMark(boolean showWaterMark) {
            this.showWaterMark = showWaterMark;
            return this;
        }


        /**
         * 刷新进度条间隔
         */
        public Builder refreshProgressGap(long refreshProgressGap) {
            // Stored as a long without checks, so 0 or a negative value is passed on unchanged.
            this.refreshProgressGap = refreshProgressGap;
            return this;
        }

        /**
         * 设置顶部边距与 View 高度的比值
         */
        public Builder topMarginPercentage(float topMarginPercentage) {
            // Stored as given with no range check, so -1, the default, or values above 1 pass
            // through.
            this.topMarginPercentage = topMarginPercentage;
            return this;
        }

        /**
         * 视频SDK的显示对应的长宽比 showWidth / showHeight
         */
        public Builder showAspectRatio(float showAspectRatio) {
            // No division happens here: the caller passes the ratio already computed, for example
            // 16f / 9f, and -1 remains when nothing is set.
            this.showAspectRatio = showAspectRatio;
            return this;
        }

        /**
         * 视频的宽高比
         */
        public Builder videoAspectRatio(float videoAspectRatio) {
            this.videoAspectRatio = videoAspectRatio;
            return this;
        }

        /**
         * 修正videoview的宽
         */
        public Builder showWidth(int showWidth) {
            // Stored without validation, like showHeight; -1 is the starting value.
            this.showWidth = showWidth;
            return this;
        }

        /**
         * 修正videoview的高
         */
        public Builder showHeight(int showHeight) {
            this.showHeight = showHeight;
            return this;
        }

        /**
         * 水印离顶部的最小边距（dp）
         */
        public Builder minWaterMarkTopMarginDp(float dp) {
            // Only the integer part of this value enters hashCode.
            this.minWaterMarkTopMarginDp = dp;
            return this;
        }

        /**
         * Read back through getLoopPlay; it is both compared in equals and hashed.
         */
        public Builder loopPlay(boolean loopPlay) {
            this.loopPlay = loopPlay;
            return this;
        }
    }

    /**
     * Copies each Builder field one to one with no checks or conversions, so whatever the setters
     * stored, including null strings or negative sizes, lands in the config. The hashCode cache is
     * not touched here and starts at 0.
     */
    private QYPlayerControlConfig(Builder builder) {
        this.mScreenOrientation = builder.screenOrientation;
        this.mSurfaceType = builder.surfaceType;
        this.mCodecType = builder.codecType;
        this.mExtraDecoderInfo = builder.extraDecoderInfo;
        this.mPlayerType = builder.playerType;
        this.mStopRenderOnPause = builder.stopRenderOnPause;
        this.mPauseLoadOnPause = builder.pauseLoadOnPause;
        this.mIsAutoSkipTitle = builder.isAutoSkipTitle;
        this.mIsAutoSkipTrailer = builder.isAutoSkipTrailer;
        this.mVideoScaleType = builder.videoScaleType;
        this.mOnlyPlayAudio = builder.onlyPlayAudio;
        this.mIsAsyncPlayInMobileNetwork = builder.isAsyncPlayInMobileNetwork;
        this.mUseSameSurfaceTexture = builder.useSameSurfaceTexture;
        this.mForeUseSystemCore = builder.forceUseSystemCore;
        this.mKeepScreenOn = builder.keepScreenOn;
        this.mExtendInfo = builder.extendInfo;
        this.mSurfaceZOrderOnTop = builder.surfaceZOrderOnTop;
        this.mZOrderMediaOverlay = builder.zOrderMediaOverlay;
        this.mColorBlindnessType  = builder.colorBlindnessType;
        this.mErrorCodeVersion  = builder.errorCodeVersion;
        this.mNeedReleaseSurface4TextureView = builder.needReleaseSurface4TextureView;
        this.mBackstagePlay = builder.backstagePlay;
        this.mBackstagePlay4Unlive = builder.backstagePlay4Unlive;
        this.mVplayPolicy = builder.vplayPolicy;
        this.mSupportBubble = builder.supportBubble;
        this.mSupportPreBubble = builder.supportPreBubble;
        this.mSubtitleStrategy = builder.subtitleStrategy;
        this.mHiddenLoadingOnRenderStart = builder.hiddenLoadingOnRenderStart;
        this.mCreateSurfaceViewSize = builder.createSurfaceViewSize;
        this.mCreateSurfaceViewWidth = builder.createSurfaceViewWidth;
        this.mShowWidth = builder.showWidth;
        this.mShowHeight = builder.showHeight;
        this.mVideoAspectRatio = builder.videoAspectRatio;
        this.mCreateSurfaceViewHeight = builder.createSurfaceViewHeight;
        this.mHangUpCallback = builder.hangUpCallback;
        this.mIgnoreHangUp = builder.ignoreHangUp;
        this.mReceiveUnlockError = builder.receiveUnlockError;
        this.mMuteType = builder.muteType;
        this.mShowWaterMark = builder.showWaterMark;
        this.mRefreshProgressGap = builder.refreshProgressGap;
        this.mTopMarginPercentage = builder.topMarginPercentage;
        this.mShowAspectRatio = builder.showAspectRatio;
        this.minWaterMarkTopMarginDp = builder.minWaterMarkTopMarginDp;
        this.mLoopPlay = builder.loopPlay;
    }

    public boolean getLoopPlay() {
         return mLoopPlay;
    }

    public boolean isStopRenderOnPause() {
        return mStopRenderOnPause;
    }

    public boolean isPauseLoadOnPause() {
        return mPauseLoadOnPause;
    }
    public boolean isZOrderMediaOverlay() {
        return mZOrderMediaOverlay;
    }
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public int getSurfaceType() {
        return mSurfaceType;
    }

    public int getCodecType() {
        return mCodecType;
    }

    public int getPlayerType() {
        return mPlayerType;
    }

    public boolean isAutoSkipTitle() {
        return mIsAutoSkipTitle;
    }

    public boolean isAutoSkipTrailer() {
        return mIsAutoSkipTrailer;
    }

    /**
     * True only when both skip flags are set; for example, title true and trailer false gives
     * false.
     */
    public boolean isAutoSkipTitleAndTrailer() {
        return mIsAutoSkipTrailer && mIsAutoSkipTitle;
    }

    public int getVideoScaleType() {
        return mVideoScaleType;
    }

    public int getOnlyPlayAudio() {
        return mOnlyPlayAudio;
    }

    public boolean isAsyncPlayInMobileNetwork() {
        return mIsAsyncPlayInMobileNetwork;
    }

    public boolean isUseSameSurfaceTexture() {
        return mUseSameSurfaceTexture;
    }

    /**
     * Reads mForeUseSystemCore, which the constructor fills from the Builder's forceUseSystemCore.
     */
    public boolean isForceUseSystemCore() {
        return mForeUseSystemCore;
    }



    public boolean isKeepScreenOn() {
        return mKeepScreenOn;
    }

    public String getExtendInfo() {
        return mExtendInfo;
    }

    public boolean getSurfaceZOrderOnTop() {
        return mSurfaceZOrderOnTop;
    }

    public int getColorBlindnessType() {
        return this.mColorBlindnessType;
    }

    public int getErrorCodeVersion() {
        return this.mErrorCodeVersion;
    }

    public boolean isNeedReleaseSurface4TextureView() {
        return this.mNeedReleaseSurface4TextureView;
    }

    public boolean isBackstagePlay() {
        return this.mBackstagePlay;
    }
    public boolean isBackstagePlay4Unlive() {
        return this.mBackstagePlay4Unlive;
    }

    public int getVplayPolicy() {
        return mVplayPolicy;
    }


    public int getSupportPreBubble() {
        return mSupportPreBubble;
    }
    public int getSupportBubble() {
        return mSupportBubble;
    }

    public boolean isHiddenLoadingOnRenderStart() {
        return mHiddenLoadingOnRenderStart;
    }

    public int getSubtitleStrategy() {
        return this.mSubtitleStrategy;
    }

    public int getCreateSurfaceViewSize() {
        return this.mCreateSurfaceViewSize;
    }

    public int getCreateSurfaceViewHeight() {
        return this.mCreateSurfaceViewHeight;
    }

    public int getCreateSurfaceViewWidth() {
        return this.mCreateSurfaceViewWidth;
    }

    public boolean isHangUpCallback() {
        return mHangUpCallback;
    }

    public boolean isIgnoreHangUp() {
        return mIgnoreHangUp;
    }

    /**
     * 是否接收unlockerror
     */
    public boolean isReceiveUnlockError() {
        return mReceiveUnlockError;
    }

    /**
     * The only setter on the config itself. mReceiveUnlockError is compared in equals but not
     * hashed, so the cached hash stays correct. Equality with other configs can still change after
     * this call.
     */
    public void setReceiveUnlockError(boolean receiveUnlockError) {
        this.mReceiveUnlockError = receiveUnlockError;
    }

    public int getMuteType() {
        return mMuteType;
    }

    public boolean isShowWaterMark() {
        return mShowWaterMark;
    }

    /**
     * 视频SDK的显示对应的长宽比 showWidth / showHeight
     */
    public float getShowAspectRatio() {
        return mShowAspectRatio;
    }

    /**
     * 顶部边距与 View 高度的比值
     */
    public float getTopMarginPercentage() {
        return mTopMarginPercentage;
    }


    public float getMinWaterMarkTopMarginDp() {return minWaterMarkTopMarginDp;}

    public float getVideoAspectRatio() {
        return mVideoAspectRatio;
    }

    public int getShowWidth() {
        return mShowWidth;
    }

    public int getShowHeight() {
        return mShowHeight;
    }

    public String getExtraDecoderInfo() {
        return mExtraDecoderInfo;
    }

    public long getRefreshProgressGap() {
        return mRefreshProgressGap;
    }
    /**
     * Prints only part of the fields: pause behaviour, skip flags, sizes, ratios, watermark and
     * margin settings and the refresh interval are not listed.
     */
    @Override
    public String toString() {
        return "QYPlayerControlConfig{" +
                "mScreenOrientation=" + mScreenOrientation +
                ", mSurfaceType=" + mSurfaceType +
                ", mCodecType=" + mCodecType +
                ", mVplayPolicy=" + mVplayPolicy +
                ", mPlayerType=" + mPlayerType +
                ", mVideoScaleType=" + mVideoScaleType +
                ", mOnlyPlayAudio=" + mOnlyPlayAudio +
                ", mIsAsyncPlayInMobileNetwork=" + mIsAsyncPlayInMobileNetwork +
                ", mUseSameSurfaceTexture=" + mUseSameSurfaceTexture +
                ", mExtendInfog=" + mExtendInfo +
                ", mSurfaceZOrederTop=" + mSurfaceZOrderOnTop +
                ", mZOrderMediaOverlay=" + mZOrderMediaOverlay +
                ", mColorBlindnessType=" + mColorBlindnessType +
                ", mErrorCodeVersion=" + mErrorCodeVersion +

                ", mNeedReleaseSurface4TextureView= " + mNeedReleaseSurface4TextureView +
                ", mBackstagePlay = " + mBackstagePlay +
                ", mSupportBubble = " + mSupportBubble +
                ", mSupportPreBubble = " + mSupportPreBubble +
                ", mSubtitleStrategy = " + mSubtitleStrategy +
                ", mHiddenLoadingOnRenderStart = " + mHiddenLoadingOnRenderStart +
                ", mReceiveUnlockError = " + mReceiveUnlockError +
                ", extraDecoderInfo = " + mExtraDecoderInfo +
                ", muteType = " + mMuteType +
                ", mLoopPlay = " + mLoopPlay +
                '}';
    }
}
