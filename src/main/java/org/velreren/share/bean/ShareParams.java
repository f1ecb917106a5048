package org.velreren.share.bean;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a page hands the share module: the content (title, description, image, link), its kind
 * (shareType: "webpage", "text", "image", "gif", "video" or "mini_app"), the platform to share to
 * directly (platfrom) or the platforms the dialog offers (orderPlatfroms), and the listeners the
 * share module calls back. Built with {@link Builder}; a platform whose own text (sinaDes, qqTitle,
 * ...) is empty uses title and description. It travels in an Intent (the Weibo share screen); the
 * listeners and the mini-program bundle stay with the sender.
 */
public class ShareParams implements Serializable {

    /** Called once a share ends: result is "success", "cancel" or "failed", platform its name. */
    public interface IOnShareResultListener {
        void onShareResult(String result, String platform);
    }

    public interface IOnShareItemClickListener {
        void onShareItemClick(String platform);
    }

    public interface IOnDismissListener {
        void onDismiss();
    }

    private String title;
    private String description;
    private String imgUrl;
    private String url;
    private String shareType;
    private String platfrom;
    private List<String> orderPlatfroms;
    private transient IOnShareResultListener shareResultListener;
    private transient IOnShareItemClickListener shareItemClickListener;
    private transient IOnDismissListener dismissListener;

    private String gifImagPath;
    private String logoUrl;
    private byte[] imageDatas;
    private transient Bundle miniAppBundle;
    private String sinaDes;
    private String wbUrlSuffix;
    private boolean addWeiboCommonTitle;
    private String qqTitle;
    private String qqDes;
    private String qqZoneTitle;
    private String qqZoneDes;
    private String weChatTitle;
    private String weChatDes;
    private String weChatPYQTitle;
    private boolean checkWechat;
    private boolean showPaopao;
    private String dialogTitle;
    private String dialogSubTitle;

    /** What a platform finally sends (its text, description and link), set while it prepares. */
    private String channelTitle;
    private String channelDes;
    private String channelUrl;

    private ShareParams(Builder builder) {
        title = builder.title;
        description = builder.description;
        imgUrl = builder.imgUrl;
        url = builder.url;
        shareType = builder.shareType;
        platfrom = builder.platfrom;
        orderPlatfroms = builder.orderPlatfroms;
        shareResultListener = builder.shareResultListener;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getShareType() {
        return shareType;
    }

    public String getPlatfrom() {
        return platfrom;
    }

    public List<String> getOrderPlatfroms() {
        return orderPlatfroms;
    }

    public IOnShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    public IOnShareItemClickListener getShareItemClickListener() {
        return shareItemClickListener;
    }

    public IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    public String getGifImagPath() {
        return gifImagPath;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public byte[] getImageDatas() {
        return imageDatas;
    }

    public Bundle getMiniAppBundle() {
        return miniAppBundle;
    }

    public String getSinaDes() {
        return sinaDes;
    }

    public String getWbUrlSuffix() {
        return wbUrlSuffix;
    }

    public boolean isAddWeiboCommonTitle() {
        return addWeiboCommonTitle;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public String getQqDes() {
        return qqDes;
    }

    public String getQqZoneTitle() {
        return qqZoneTitle;
    }

    public String getQqZoneDes() {
        return qqZoneDes;
    }

    public String getWeChatTitle() {
        return weChatTitle;
    }

    public String getWeChatDes() {
        return weChatDes;
    }

    public String getWeChatPYQTitle() {
        return weChatPYQTitle;
    }

    public boolean isCheckWechat() {
        return checkWechat;
    }

    public boolean isShowPaopao() {
        return showPaopao;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogSubTitle() {
        return dialogSubTitle;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setChannelDes(String channelDes) {
        this.channelDes = channelDes;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public static class Builder {
        private String title;
        private String description;
        private String imgUrl;
        private String url;
        private String shareType;
        private String platfrom;
        private List<String> orderPlatfroms;
        private IOnShareResultListener shareResultListener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder shareType(String shareType) {
            this.shareType = shareType;
            return this;
        }

        /** The one platform to share to, without the dialog. */
        public Builder platfrom(String platfrom) {
            this.platfrom = platfrom;
            return this;
        }

        /** The platforms the share dialog offers, in this order. */
        public Builder orderPlatfroms(String... platforms) {
            this.orderPlatfroms = platforms == null ? null : new ArrayList<>(Arrays.asList(platforms));
            return this;
        }

        public Builder shareResultListener(IOnShareResultListener listener) {
            this.shareResultListener = listener;
            return this;
        }

        public ShareParams build() {
            return new ShareParams(this);
        }
    }
}
