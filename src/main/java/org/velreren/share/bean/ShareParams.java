package org.velreren.share.bean;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * What a caller hands the share module: the content (title, description, page url, image url or
 * data, gif path), its type ("webpage", "text", "image", "gif", "video", "mini_app"), the channel to
 * share to (platfrom) or the channels to offer in order, each channel's own texts, the panel's
 * titles, a WeChat mini program bundle, and the listeners of the result, the channel click and the
 * panel's dismissal. Built with {@link Builder}; ShareBeanConverter turns it into a ShareBean.
 */
public class ShareParams {
    private String title;
    private String description;
    private String url;
    private String imgUrl;
    private String logoUrl;
    private String gifImagPath;
    private byte[] imageDatas;
    private String shareType = "webpage";
    private String platfrom;
    private List<String> orderPlatfroms;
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
    private boolean showPaopao;
    private boolean checkWechat;
    private String dialogTitle;
    private String dialogSubTitle;
    private Bundle miniAppBundle;
    private String channelTitle;
    private String channelDes;
    private String channelUrl;
    private IOnShareResultListener shareResultListener;
    private IOnShareItemClickListener shareItemClickListener;
    private IOnDismissListener dismissListener;

    private ShareParams() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getGifImagPath() {
        return gifImagPath;
    }

    public byte[] getImageDatas() {
        return imageDatas;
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

    public boolean isShowPaopao() {
        return showPaopao;
    }

    public boolean isCheckWechat() {
        return checkWechat;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogSubTitle() {
        return dialogSubTitle;
    }

    public Bundle getMiniAppBundle() {
        return miniAppBundle;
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

    /** The texts and link made for the chosen channel (a channel's share step sets them). */
    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setChannelDes(String channelDes) {
        this.channelDes = channelDes;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    /** The share's outcome: result "success", "failed" or "cancel", and the channel's name. */
    public interface IOnShareResultListener {
        void onShareResult(String result, String platform);
    }

    public interface IOnShareItemClickListener {
        void onShareItemClick(String platform);
    }

    public interface IOnDismissListener {
        void onDismiss();
    }

    public static class Builder {
        private final ShareParams params = new ShareParams();

        public Builder title(String title) {
            params.title = title;
            return this;
        }

        public Builder description(String description) {
            params.description = description;
            return this;
        }

        public Builder url(String url) {
            params.url = url;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            params.imgUrl = imgUrl;
            return this;
        }

        public Builder logoUrl(String logoUrl) {
            params.logoUrl = logoUrl;
            return this;
        }

        public Builder gifImagPath(String gifImagPath) {
            params.gifImagPath = gifImagPath;
            return this;
        }

        public Builder imageDatas(byte[] imageDatas) {
            params.imageDatas = imageDatas;
            return this;
        }

        public Builder shareType(String shareType) {
            params.shareType = shareType;
            return this;
        }

        public Builder platfrom(String platfrom) {
            params.platfrom = platfrom;
            return this;
        }

        public Builder orderPlatfroms(String... orderPlatfroms) {
            params.orderPlatfroms = Arrays.asList(orderPlatfroms);
            return this;
        }

        public Builder sinaDes(String sinaDes) {
            params.sinaDes = sinaDes;
            return this;
        }

        public Builder wbUrlSuffix(String wbUrlSuffix) {
            params.wbUrlSuffix = wbUrlSuffix;
            return this;
        }

        public Builder addWeiboCommonTitle(boolean addWeiboCommonTitle) {
            params.addWeiboCommonTitle = addWeiboCommonTitle;
            return this;
        }

        public Builder qqTitle(String qqTitle) {
            params.qqTitle = qqTitle;
            return this;
        }

        public Builder qqDes(String qqDes) {
            params.qqDes = qqDes;
            return this;
        }

        public Builder qqZoneTitle(String qqZoneTitle) {
            params.qqZoneTitle = qqZoneTitle;
            return this;
        }

        public Builder qqZoneDes(String qqZoneDes) {
            params.qqZoneDes = qqZoneDes;
            return this;
        }

        public Builder weChatTitle(String weChatTitle) {
            params.weChatTitle = weChatTitle;
            return this;
        }

        public Builder weChatDes(String weChatDes) {
            params.weChatDes = weChatDes;
            return this;
        }

        public Builder weChatPYQTitle(String weChatPYQTitle) {
            params.weChatPYQTitle = weChatPYQTitle;
            return this;
        }

        public Builder showPaopao(boolean showPaopao) {
            params.showPaopao = showPaopao;
            return this;
        }

        public Builder checkWechat(boolean checkWechat) {
            params.checkWechat = checkWechat;
            return this;
        }

        public Builder dialogTitle(String dialogTitle) {
            params.dialogTitle = dialogTitle;
            return this;
        }

        public Builder dialogSubTitle(String dialogSubTitle) {
            params.dialogSubTitle = dialogSubTitle;
            return this;
        }

        public Builder miniAppBundle(Bundle miniAppBundle) {
            params.miniAppBundle = miniAppBundle;
            return this;
        }

        public Builder shareResultListener(IOnShareResultListener shareResultListener) {
            params.shareResultListener = shareResultListener;
            return this;
        }

        public Builder shareItemClickListener(IOnShareItemClickListener shareItemClickListener) {
            params.shareItemClickListener = shareItemClickListener;
            return this;
        }

        public Builder dismissListener(IOnDismissListener dismissListener) {
            params.dismissListener = dismissListener;
            return this;
        }

        public ShareParams build() {
            return params;
        }
    }
}
