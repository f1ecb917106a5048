/*
 * Holds the sharing setup: image loader, toast, pingback, debug log and async-post callbacks, the
 * QQ, WeChat and Sina keys, the Sina redirect URL and scope, and a default logo given as a URL or
 * a drawable resource. Values are collected on the nested Builder, whose build() passes itself to
 * the constructor. The constructor copies every builder field once, and afterwards the instance
 * only has getters. Nothing is validated, so a value never set on the builder reads back as null,
 * or as 0 for the logo resource.
 */
package org.velreren;

import androidx.annotation.DrawableRes;

import org.velreren.wrapper.IShareAsyncPost;
import org.velreren.wrapper.IShareDebug;
import org.velreren.wrapper.IShareImageLoader;
import org.velreren.wrapper.ISharePingback;
import org.velreren.wrapper.IShareToast;

public class ShareConfigure {
    private IShareImageLoader mAbsImageLoader;
    private IShareToast mToast;
    private ISharePingback mPingback;
    private IShareDebug mDebugLog;
    private IShareAsyncPost asyncPost;
    private String mQQKey;
    private String mWechatKey;
    private String mSinaKey;
    private String mSinaRredirectUrl;
    private String mSinaScope;
    private String mDefaultLogoUrl;
    /**
     * Marked as a drawable resource ID for lint checks; it stays 0 when Builder.defaultLogoRes was
     * never called.
     */
    @DrawableRes
    private int mLogoRes;

    /**
     * Copies field references instead of keeping the builder, so setters called on the builder
     * afterwards do not change this instance. The callback objects themselves are still shared
     * with whoever passed them in. The builder must be non-null, since each field is read from it
     * directly.
     */
    public ShareConfigure(Builder builder){
        this.mAbsImageLoader = builder.iImageLoader;
        this.mDebugLog = builder.IShareDebug;
        this.mToast = builder.iToast;
        this.mPingback = builder.iPingback;
        this.mQQKey = builder.qqKey;
        this.mWechatKey = builder.wechatKey;
        this.mSinaKey = builder.sinaKey;
        this.mSinaRredirectUrl = builder.sinaRredirectUrl;
        this.mSinaScope = builder.sinaScope;
        this.asyncPost = builder.asyncPost;
        this.mDefaultLogoUrl = builder.defaultLogoUrl;
        this.mLogoRes = builder.logoRes;
    }
    public IShareDebug getDebugLog(){
        return mDebugLog;
    }

    public IShareAsyncPost getAsyncPost() {
        return asyncPost;
    }

    public IShareImageLoader getImageLoader(){
        return mAbsImageLoader;
    }
    public IShareToast getToast(){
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

    public ISharePingback getPingback(){
        return mPingback;
    }

    public String getDefaultLogoUrl() {
        return mDefaultLogoUrl;
    }

    public int getLogoRes() {
        return mLogoRes;
    }

    /**
     * Each setter stores its argument and returns this builder so calls can be chained; calling
     * the same setter twice keeps only the last value.
     */
    public static class Builder {
        private IShareImageLoader iImageLoader;
        private IShareToast iToast;
        private ISharePingback iPingback;
        private IShareDebug IShareDebug;
        private IShareAsyncPost asyncPost;
        private String qqKey;
        private String wechatKey;
        private String sinaKey;
        private String sinaRredirectUrl;
        private String defaultLogoUrl;
        @DrawableRes
        private int logoRes;
        private String sinaScope;
        public Builder qqKey(String key){
            this.qqKey = key;
            return this;
        }
        public Builder weChatKey(String key){
            this.wechatKey = key;
            return this;
        }
        public Builder sinaKey(String key){
            this.sinaKey = key;
            return this;
        }
        public Builder sinaRredirectUrl(String key){
            this.sinaRredirectUrl = key;
            return this;
        }
        public Builder sinaScope(String key){
            this.sinaScope = key;
            return this;
        }
        public Builder imageLoader(IShareImageLoader imgLoader){
            this.iImageLoader = imgLoader;
            return this;
        }
        public Builder toast(IShareToast toast){
            this.iToast = toast;
            return this;
        }
        public Builder pingback(ISharePingback pingback){
            this.iPingback = pingback;
            return this;
        }

        public Builder debug(IShareDebug debug) {
            // The bare name resolves to the builder field declared with the interface's own name,
            // not to the type.
            IShareDebug = debug;
            return this;
        }

        public Builder asyncPost(IShareAsyncPost asyncPost) {
            this.asyncPost = asyncPost;
            return this;
        }

        public Builder defaultLogoUrl(String defaultLogoUrl) {
            this.defaultLogoUrl = defaultLogoUrl;
            return this;
        }

        public Builder defaultLogoRes(@DrawableRes int res){
            this.logoRes = res;
            return this;
        }

        /**
         * Every call makes a new ShareConfigure from the builder's current values, so one builder
         * can produce several configurations that differ by the setters called between builds.
         */
        public ShareConfigure build(){
            return new ShareConfigure(this);
        }
    }

}
