/*
 * Holds share settings built through the nested Builder. The constructor copies each builder field
 * into a field of the same name, and the class exposes them only through getters. The Builder has
 * setters only for title, imageUrl, link, shareUrl, content, listener, panel and launcher.
 * deliver, options, rpage and iconRes therefore keep their defaults of null or 0. autoClose,
 * platforms and needReport keep the values the Builder sets at declaration.
 */
package com.velreren.share;

import androidx.annotation.DrawableRes;

import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.util.ShareConstants;
import com.velreren.share.util.ShareImageLoader;
import com.velreren.share.util.ShareLogger;
import com.velreren.share.util.ShareToaster;

/**
 * 分享配置项
 */
public class ShareConfig {
    private ShareLogger launcher;

    private ShareToaster panel;

    /**
     * 投递类
     */
    private ShareDeliver deliver;

    private ShareImageLoader listener;

    private String title;

    private String imageUrl;

    private String link;

    private String shareUrl;

    private String content;

    @DrawableRes
    private int iconRes;

    private boolean autoClose;

    private String platforms;

    private boolean needReport;

    /**
     * Values are copied once here. Later setter calls on the same builder do not change an already
     * built config, although object references are shared.
     */
    public ShareConfig(Builder builder) {
        this.listener = builder.listener;
        this.launcher = builder.launcher;
        this.panel = builder.panel;
        this.deliver = builder.deliver;

        this.title = builder.title;
        this.content = builder.content;
        this.imageUrl = builder.imageUrl;
        this.link = builder.link;
        this.shareUrl = builder.shareUrl;
        // options and rpage are declared below the constructor, and Java allows assignment here
        // regardless of that order.
        this.options = builder.options;
        this.rpage = builder.rpage;
        this.iconRes = builder.iconRes;
        this.autoClose = builder.autoClose;
        this.platforms = builder.platforms;
        this.needReport = builder.needReport;
    }

    public ShareConstants getOptions() {
        return options;
    }

    private ShareConstants options;

    private String rpage;

    public ShareLogger getLauncher() {
        return launcher;
    }

    public String getRpage() {
        return rpage;
    }

    public ShareImageLoader getListener() {
        return listener;
    }

    public int getIconRes() {
        return iconRes;
    }

    public ShareDeliver getDeliver() {
        return deliver;
    }

    public String getTitle() {
        return title;
    }

    public String getPlatforms() {
        return platforms;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public ShareToaster getPanel() {
        return panel;
    }

    public String getContent() {
        return content;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public boolean isNeedReport() {
        return needReport;
    }

    public static class Builder {
        private ShareImageLoader listener;

        private ShareLogger launcher;

        private ShareToaster panel;

        /**
         * 投递类
         */
        private ShareDeliver deliver;

        private String title;

        private String imageUrl;

        private String link;

        private String shareUrl;

        private String content;

        @DrawableRes
        private int iconRes;

        /**
         * True unless overridden. No setter exists, so every built config has autoClose true.
         */
        private boolean autoClose = true;

        /**
         * A comma-separated list of platform codes. No setter exists, so each config carries
         * exactly this list.
         */
        private String platforms = "wechat,zfb,qq,xlwb";

        /**
         * No setter exists, so isNeedReport always returns false for built configs.
         */
        private boolean needReport = false;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        private ShareConstants options;

        private String rpage;

        public Builder setListener(ShareImageLoader listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPanel(ShareToaster panel) {
            this.panel = panel;
            return this;
        }

        public Builder setLauncher(ShareLogger launcher) {
            this.launcher = launcher;
            return this;
        }


        /**
         * Each call returns a new config, so one builder can produce several configs.
         */
        public ShareConfig build() {
            return new ShareConfig(this);
        }

    }

}
