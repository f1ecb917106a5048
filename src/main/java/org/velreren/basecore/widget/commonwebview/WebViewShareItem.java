package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * What a page shares: texts, link, images, the platforms offered and the listener that hears the
 * result. The share window turns it into a ShareBean.
 */
public class WebViewShareItem {

    private String title;
    private String link;
    private String desc;
    private String imgUrl;
    private String gifImgUrl;
    private String dialogTitle;
    private String platform;
    private String[] lastSharePlatforms;
    private int shareType = 1;
    private boolean hideWeiboTitle;
    private boolean showWbDesc;
    private String mcnt;
    private Bundle mpBundle;
    private byte[] shareImgData;
    private Bundle shareBundle;
    private String shortCutName;
    private String shortCutImgUrl;
    private String shortCutDeepLink;
    private ShareBean.IonShareResultListener ionShareResultListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGifImgUrl() {
        return gifImgUrl;
    }

    public void setGifImgUrl(String gifImgUrl) {
        this.gifImgUrl = gifImgUrl;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** The platforms last shared to, most recent first; null when none were given. */
    public String[] getLastSharePlatforms() {
        return lastSharePlatforms;
    }

    public void setLastSharePlatforms(List<String> platforms) {
        lastSharePlatforms = platforms == null ? null : platforms.toArray(new String[0]);
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public boolean isHideWeiboTitle() {
        return hideWeiboTitle;
    }

    public void hideWeiboTitle(boolean hide) {
        hideWeiboTitle = hide;
    }

    public boolean showWbDesc() {
        return showWbDesc;
    }

    public void setshowWbDesc(boolean show) {
        showWbDesc = show;
    }

    public String getMcnt() {
        return mcnt;
    }

    public void setMcnt(String mcnt) {
        this.mcnt = mcnt;
    }

    /** The mini-program parameters of the share. */
    public Bundle getMPBundle() {
        return mpBundle;
    }

    public void setMPBundle(Bundle bundle) {
        mpBundle = bundle;
    }

    public byte[] getShareImgData() {
        return shareImgData;
    }

    public void setShareImgData(byte[] data) {
        shareImgData = data;
    }

    public Bundle getShareBundle() {
        return shareBundle;
    }

    public void setShareBundle(Bundle shareBundle) {
        this.shareBundle = shareBundle;
    }

    public String getShortCutName() {
        return shortCutName;
    }

    public void setShortCutName(String shortCutName) {
        this.shortCutName = shortCutName;
    }

    public String getShortCutImgUrl() {
        return shortCutImgUrl;
    }

    public void setShortCutImgUrl(String shortCutImgUrl) {
        this.shortCutImgUrl = shortCutImgUrl;
    }

    public String getShortCutDeepLink() {
        return shortCutDeepLink;
    }

    public void setShortCutDeepLink(String shortCutDeepLink) {
        this.shortCutDeepLink = shortCutDeepLink;
    }

    public ShareBean.IonShareResultListener getIonShareResultListener() {
        return ionShareResultListener;
    }

    public void setIonShareResultListener(ShareBean.IonShareResultListener listener) {
        ionShareResultListener = listener;
    }
}
