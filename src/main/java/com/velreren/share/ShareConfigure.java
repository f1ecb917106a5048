/*
 * Holds the share module's settings: delegates for image loading, debug logging, toasts, pingbacks
 * and async posting, plus the QQ and WeChat keys and the Sina key, redirect URL and scope. Values
 * are collected through the nested Builder's chained setters, and build() copies them field by
 * field into a new ShareConfigure. ShareConfigure has only getters, so its values are fixed after
 * construction. No value is checked or defaulted, so the getter for any setter that was never
 * called returns null.
 */
package com.velreren.share;

import com.velreren.share.delegate.IDebuglog;
import com.velreren.share.delegate.IImageLoader;
import com.velreren.share.delegate.IShareAsyncPost;
import com.velreren.share.delegate.IToast;
import com.velreren.share.deliver.IPingback;

public class ShareConfigure {

    private IImageLoader mAbsImageLoader;

    private IDebuglog mDebugLog;

    private IToast mToast;

    private String mQQKey;
    private String mWechatKey;

    private String mSinaKey;
    private String mSinaRredirectUrl;
    private String mSinaScope;

    private IPingback mPingback;

    private IShareAsyncPost asyncPost;

    /**
     * The builder's fields are read once, so later setter calls on the same builder do not change
     * this instance.
     */
    public ShareConfigure(Builder builder) {

        this.mAbsImageLoader = builder.iImageLoader;
        this.mDebugLog = builder.iDebugLog;
        this.mToast = builder.iToast;
        this.mPingback = builder.iPingback;

        this.mQQKey = builder.qqKey;
        this.mWechatKey = builder.wechatKey;

        this.mSinaKey = builder.sinaKey;
        this.mSinaRredirectUrl = builder.sinaRredirectUrl;
        this.mSinaScope = builder.sinaScope;
        this.asyncPost = builder.asyncPost;

    }

    public IDebuglog getDebugLog() {
        return mDebugLog;
    }

    public IShareAsyncPost getAsyncPost() {
        return asyncPost;
    }


    public IImageLoader getImageLoader() {
        return mAbsImageLoader;
    }

    public IToast getToast() {
        return mToast;
    }

    public String getQQKey() {
        return mQQKey;
    }

    public String getWechatKey() {
        return mWechatKey;
    }

    public String getSinaKey() {
        return mSinaKey;
    }

    public String getSinaRredirectUrl() {
        return mSinaRredirectUrl;
    }

    public String getSinaScope() {
        return mSinaScope;
    }

    public IPingback getPingback() {
        return mPingback;
    }


    /**
     * 构建者模式构建{@link ShareConfigure}
     */
    public static class Builder {

        private IImageLoader iImageLoader;

        private IDebuglog iDebugLog;

        private IToast iToast;

        private IPingback iPingback;

        private String qqKey;

        private String wechatKey;

        private String sinaKey;
        private String sinaRredirectUrl;
        private String sinaScope;

        private IShareAsyncPost asyncPost;

        /**
         * A new builder has every field null.
         */
        public Builder() {

        }


        /**
         * Each setter stores its argument and returns this, so calls chain, as in new
         * Builder().qqKey(k).sinaKey(s).build().
         */
        public Builder qqKey(String qqKey) {
            this.qqKey = qqKey;
            return this;
        }

        public Builder weChatKey(String wechatKey) {
            this.wechatKey = wechatKey;
            return this;
        }

        public Builder sinaKey(String sinaKey) {
            this.sinaKey = sinaKey;
            return this;
        }

        public Builder sinaRredirectUrl(String sinaRredirectUrl) {
            this.sinaRredirectUrl = sinaRredirectUrl;
            return this;
        }

        public Builder sinaScope(String sinaScope) {
            this.sinaScope = sinaScope;
            return this;
        }

        public Builder imageLoader(IImageLoader iImageLoader) {
            this.iImageLoader = iImageLoader;
            return this;
        }

        public Builder toast(IToast iToast) {
            this.iToast = iToast;
            return this;
        }

        public Builder debug(IDebuglog iDebugLog) {
            this.iDebugLog = iDebugLog;
            return this;
        }

        public Builder pingback(IPingback iPingback) {
            this.iPingback = iPingback;
            return this;
        }

        public Builder asyncPost(IShareAsyncPost asyncPost) {
            this.asyncPost = asyncPost;
            return this;
        }


        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several configurations.
         */
        public ShareConfigure build() {
            return new ShareConfigure(this);
        }

    }
}
