package org.velreren.android.corejar.deliver.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A share request to the "share" module: what is shared (url, title, description, image), per
 * platform overrides (wx*, qq*, wb*, ...; channel* hold the values for the platform being shared
 * to), the panel's look and items, the pingback tags, and the listeners that hear the result.
 * Sent as the module bean itself: a plain bean asks for action 100 (share).
 * Writing to and reading from a Parcel go field by field in one order; the listeners and the
 * context stay in this process.
 */
public class ShareBean extends ModuleBean implements Parcelable {

    /** Module bits of the share module's actions. */
    public static final int MODULE_ID = 0x1800000;
    public static final int ACTION_SHARE = 100;

    public transient Context context;

    private String url;
    private String bitmapUrl;
    private String title;
    private String des;
    private String platform;
    private String channel;
    private String channelTitle;
    private String channelDes;
    private String channelUrl;
    private String channelImgUrlOrPath;
    private String channelGifPath;
    private String tvid;
    private String r;  // album id
    private String rpage;
    private String block;
    private String rseat;
    private String shrtp;  // share type of the pingback
    private String shrtgt;  // share target of the pingback
    private String c1;
    private String bstp;
    private String from;
    private String dn;
    private String vv;  // play count shown in the wechat title
    private String shareLocation;
    private String loacation;  // location tag of the share panel's pingback
    private String aliText;
    private String aliTitle;
    private String qqText;
    private String qqTitle;
    private String zoneText;
    private String zoneTitle;
    private String wxText;
    private String wxTitle;
    private String wxFriendText;
    private String wxFriendTitle;
    private String wbText;
    private String wbTitle;
    private String wbUrlSuffix;
    private String wbImgUrlOrPath;
    private String wbGifPath;
    private String qqImgUrlOrPath;
    private String qqGifPath;
    private String qqZoneImgUrl;
    private String wxImgUrlOrPath;
    private String wxCircleImgUrlOrPath;
    private String wxGifPath;
    private String gifImgPath;
    /** The poster screens' picture folder, set on the bean of one share (not parceled). */
    private String largeImage;
    private String linkText;
    private String dialogTitle;
    private String dialogSubTitile;
    private String dialogInnerImgUrl;
    private String paopaoJson;
    private String paopaoFeedShareData;
    private String exJson;
    private String resultExJson;
    private String riskLevel = "";
    private String shareDataRequestId;
    private String commandJsonParams;
    private int shareType;
    private int channelShareType;
    private int channelType;
    private int qqShareType = -1;
    private int wbShareType = -1;
    private int wxShareType = -1;
    private int wxCircleShareType = -1;
    private int mode;
    private int position;
    private int newsWithPosition;
    private int videoShareWithFeed;
    private int dfPicId;  // drawable shown when the share image cannot be had
    private boolean chargeUrlAnchor;  // whether parameters go before the url's #anchor
    private boolean fromPlayerVideo;
    private boolean landscape;
    private boolean addWeiboCommonTitle = true;
    private boolean addUrlForWbImageShare;
    private boolean ignoreMiniAppSwitch;
    private boolean disableAutoAddUrlParams;
    private boolean hitSkin;
    private boolean night;
    private boolean showChatRoom;
    private boolean showPaopao;
    private boolean showShortcut;
    private boolean showSuccessResultToast = true;
    private boolean showFailResultToast = true;
    private boolean showCancelResultToast = true;
    private boolean vipGive;
    private boolean checkWechat;
    private boolean fromShareSdk;
    private boolean requestShareData;
    private boolean showShareApkLog;  // the share plugin logs (a debug build)
    private byte[] imageDatas;
    private byte[] fileDatas;
    private Bundle shareBundle;
    private Bundle dialogBundle;
    private Bundle miniAppBundle;
    private Bundle shortcutBundle;
    private Bundle statisticsBundle;
    private ArrayList<String> customizedSharedItems;
    private ArrayList<String> extraCustomizedShareItems;
    private ArrayList<CustomizedSharedItem> secondRowCustomizedShareItems;

    private transient IonShareResultListener shareResultListener;
    private transient IOnShareItemClickListener shareItemClickListener;
    private transient IOnDismissListener dismissListener;
    private transient IOnWrapperDismissListener wrapperDismissListener;
    private transient IOnSingleWebviewDismissListener singleWebviewDismissListener;
    private transient IOnNotInstallListener notInstallListener;
    private transient IOnCustomizedShareItemClickListener customizedShareItemClickListener;
    private transient IBeforeShareCompleteShareBean completeShareBeanListener;
    private transient Callback<String> customizedShareItemClickCallback;
    private transient Callback<Object> negativeFeedbackCallback;
    private transient Map<String, Object> negativeFeedbackParams;

    public ShareBean() {
        this(ACTION_SHARE);
    }

    public ShareBean(int action) {
        mAction = (action & ~0x3fffff) > 0 ? action : (action | MODULE_ID);
    }

    protected ShareBean(Parcel in) {
        super(in);
        url = in.readString();
        bitmapUrl = in.readString();
        title = in.readString();
        des = in.readString();
        platform = in.readString();
        channel = in.readString();
        channelTitle = in.readString();
        channelDes = in.readString();
        channelUrl = in.readString();
        channelImgUrlOrPath = in.readString();
        channelGifPath = in.readString();
        tvid = in.readString();
        r = in.readString();
        rpage = in.readString();
        block = in.readString();
        rseat = in.readString();
        shrtp = in.readString();
        shrtgt = in.readString();
        c1 = in.readString();
        bstp = in.readString();
        from = in.readString();
        dn = in.readString();
        vv = in.readString();
        shareLocation = in.readString();
        loacation = in.readString();
        aliText = in.readString();
        aliTitle = in.readString();
        qqText = in.readString();
        qqTitle = in.readString();
        zoneText = in.readString();
        zoneTitle = in.readString();
        wxText = in.readString();
        wxTitle = in.readString();
        wxFriendText = in.readString();
        wxFriendTitle = in.readString();
        wbText = in.readString();
        wbTitle = in.readString();
        wbUrlSuffix = in.readString();
        wbImgUrlOrPath = in.readString();
        wbGifPath = in.readString();
        qqImgUrlOrPath = in.readString();
        qqGifPath = in.readString();
        qqZoneImgUrl = in.readString();
        wxImgUrlOrPath = in.readString();
        wxCircleImgUrlOrPath = in.readString();
        wxGifPath = in.readString();
        gifImgPath = in.readString();
        linkText = in.readString();
        dialogTitle = in.readString();
        dialogSubTitile = in.readString();
        dialogInnerImgUrl = in.readString();
        paopaoJson = in.readString();
        paopaoFeedShareData = in.readString();
        exJson = in.readString();
        resultExJson = in.readString();
        riskLevel = in.readString();
        shareDataRequestId = in.readString();
        commandJsonParams = in.readString();
        shareType = in.readInt();
        channelShareType = in.readInt();
        channelType = in.readInt();
        qqShareType = in.readInt();
        wbShareType = in.readInt();
        wxShareType = in.readInt();
        wxCircleShareType = in.readInt();
        mode = in.readInt();
        position = in.readInt();
        newsWithPosition = in.readInt();
        videoShareWithFeed = in.readInt();
        dfPicId = in.readInt();
        chargeUrlAnchor = in.readInt() == 1;
        fromPlayerVideo = in.readInt() == 1;
        landscape = in.readInt() == 1;
        addWeiboCommonTitle = in.readInt() == 1;
        addUrlForWbImageShare = in.readInt() == 1;
        ignoreMiniAppSwitch = in.readInt() == 1;
        disableAutoAddUrlParams = in.readInt() == 1;
        hitSkin = in.readInt() == 1;
        night = in.readInt() == 1;
        showChatRoom = in.readInt() == 1;
        showPaopao = in.readInt() == 1;
        showShortcut = in.readInt() == 1;
        showSuccessResultToast = in.readInt() == 1;
        showFailResultToast = in.readInt() == 1;
        showCancelResultToast = in.readInt() == 1;
        vipGive = in.readInt() == 1;
        checkWechat = in.readInt() == 1;
        fromShareSdk = in.readInt() == 1;
        requestShareData = in.readInt() == 1;
        showShareApkLog = in.readInt() == 1;
        imageDatas = in.createByteArray();
        fileDatas = in.createByteArray();
        shareBundle = in.readBundle(getClass().getClassLoader());
        dialogBundle = in.readBundle(getClass().getClassLoader());
        miniAppBundle = in.readBundle(getClass().getClassLoader());
        shortcutBundle = in.readBundle(getClass().getClassLoader());
        statisticsBundle = in.readBundle(getClass().getClassLoader());
        customizedSharedItems = in.createStringArrayList();
        extraCustomizedShareItems = in.createStringArrayList();
        secondRowCustomizedShareItems = in.createTypedArrayList(CustomizedSharedItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(bitmapUrl);
        dest.writeString(title);
        dest.writeString(des);
        dest.writeString(platform);
        dest.writeString(channel);
        dest.writeString(channelTitle);
        dest.writeString(channelDes);
        dest.writeString(channelUrl);
        dest.writeString(channelImgUrlOrPath);
        dest.writeString(channelGifPath);
        dest.writeString(tvid);
        dest.writeString(r);
        dest.writeString(rpage);
        dest.writeString(block);
        dest.writeString(rseat);
        dest.writeString(shrtp);
        dest.writeString(shrtgt);
        dest.writeString(c1);
        dest.writeString(bstp);
        dest.writeString(from);
        dest.writeString(dn);
        dest.writeString(vv);
        dest.writeString(shareLocation);
        dest.writeString(loacation);
        dest.writeString(aliText);
        dest.writeString(aliTitle);
        dest.writeString(qqText);
        dest.writeString(qqTitle);
        dest.writeString(zoneText);
        dest.writeString(zoneTitle);
        dest.writeString(wxText);
        dest.writeString(wxTitle);
        dest.writeString(wxFriendText);
        dest.writeString(wxFriendTitle);
        dest.writeString(wbText);
        dest.writeString(wbTitle);
        dest.writeString(wbUrlSuffix);
        dest.writeString(wbImgUrlOrPath);
        dest.writeString(wbGifPath);
        dest.writeString(qqImgUrlOrPath);
        dest.writeString(qqGifPath);
        dest.writeString(qqZoneImgUrl);
        dest.writeString(wxImgUrlOrPath);
        dest.writeString(wxCircleImgUrlOrPath);
        dest.writeString(wxGifPath);
        dest.writeString(gifImgPath);
        dest.writeString(linkText);
        dest.writeString(dialogTitle);
        dest.writeString(dialogSubTitile);
        dest.writeString(dialogInnerImgUrl);
        dest.writeString(paopaoJson);
        dest.writeString(paopaoFeedShareData);
        dest.writeString(exJson);
        dest.writeString(resultExJson);
        dest.writeString(riskLevel);
        dest.writeString(shareDataRequestId);
        dest.writeString(commandJsonParams);
        dest.writeInt(shareType);
        dest.writeInt(channelShareType);
        dest.writeInt(channelType);
        dest.writeInt(qqShareType);
        dest.writeInt(wbShareType);
        dest.writeInt(wxShareType);
        dest.writeInt(wxCircleShareType);
        dest.writeInt(mode);
        dest.writeInt(position);
        dest.writeInt(newsWithPosition);
        dest.writeInt(videoShareWithFeed);
        dest.writeInt(dfPicId);
        dest.writeInt(chargeUrlAnchor ? 1 : 0);
        dest.writeInt(fromPlayerVideo ? 1 : 0);
        dest.writeInt(landscape ? 1 : 0);
        dest.writeInt(addWeiboCommonTitle ? 1 : 0);
        dest.writeInt(addUrlForWbImageShare ? 1 : 0);
        dest.writeInt(ignoreMiniAppSwitch ? 1 : 0);
        dest.writeInt(disableAutoAddUrlParams ? 1 : 0);
        dest.writeInt(hitSkin ? 1 : 0);
        dest.writeInt(night ? 1 : 0);
        dest.writeInt(showChatRoom ? 1 : 0);
        dest.writeInt(showPaopao ? 1 : 0);
        dest.writeInt(showShortcut ? 1 : 0);
        dest.writeInt(showSuccessResultToast ? 1 : 0);
        dest.writeInt(showFailResultToast ? 1 : 0);
        dest.writeInt(showCancelResultToast ? 1 : 0);
        dest.writeInt(vipGive ? 1 : 0);
        dest.writeInt(checkWechat ? 1 : 0);
        dest.writeInt(fromShareSdk ? 1 : 0);
        dest.writeInt(requestShareData ? 1 : 0);
        dest.writeInt(showShareApkLog ? 1 : 0);
        dest.writeByteArray(imageDatas);
        dest.writeByteArray(fileDatas);
        dest.writeBundle(shareBundle);
        dest.writeBundle(dialogBundle);
        dest.writeBundle(miniAppBundle);
        dest.writeBundle(shortcutBundle);
        dest.writeBundle(statisticsBundle);
        dest.writeStringList(customizedSharedItems);
        dest.writeStringList(extraCustomizedShareItems);
        dest.writeTypedList(secondRowCustomizedShareItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    public void setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelDes() {
        return channelDes;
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

    public String getChannelImgUrlOrPath() {
        return channelImgUrlOrPath;
    }

    public void setChannelImgUrlOrPath(String channelImgUrlOrPath) {
        this.channelImgUrlOrPath = channelImgUrlOrPath;
    }

    public String getChannelGifPath() {
        return channelGifPath;
    }

    public void setChannelGifPath(String channelGifPath) {
        this.channelGifPath = channelGifPath;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getShrtp() {
        return shrtp;
    }

    public void setShrtp(String shrtp) {
        this.shrtp = shrtp;
    }

    public String getShrtgt() {
        return shrtgt;
    }

    public void setShrtgt(String shrtgt) {
        this.shrtgt = shrtgt;
    }

    public String getC1() {
        return c1;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public String getBstp() {
        return bstp;
    }

    public void setBstp(String bstp) {
        this.bstp = bstp;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getVv() {
        return vv;
    }

    public void setVv(String vv) {
        this.vv = vv;
    }

    public String getShareLocation() {
        return shareLocation;
    }

    public void setShareLocation(String shareLocation) {
        this.shareLocation = shareLocation;
    }

    public String getLoacation() {
        return loacation;
    }

    public void setLoacation(String loacation) {
        this.loacation = loacation;
    }

    public String getAliText() {
        return aliText;
    }

    public void setAliText(String aliText) {
        this.aliText = aliText;
    }

    public String getAliTitle() {
        return aliTitle;
    }

    public void setAliTitle(String aliTitle) {
        this.aliTitle = aliTitle;
    }

    public String getQqText() {
        return qqText;
    }

    public void setQqText(String qqText) {
        this.qqText = qqText;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public String getZoneText() {
        return zoneText;
    }

    public void setZoneText(String zoneText) {
        this.zoneText = zoneText;
    }

    public String getZoneTitle() {
        return zoneTitle;
    }

    public void setZoneTitle(String zoneTitle) {
        this.zoneTitle = zoneTitle;
    }

    public String getWxText() {
        return wxText;
    }

    public void setWxText(String wxText) {
        this.wxText = wxText;
    }

    public String getWxTitle() {
        return wxTitle;
    }

    public void setWxTitle(String wxTitle) {
        this.wxTitle = wxTitle;
    }

    public String getWxFriendText() {
        return wxFriendText;
    }

    public void setWxFriendText(String wxFriendText) {
        this.wxFriendText = wxFriendText;
    }

    public String getWxFriendTitle() {
        return wxFriendTitle;
    }

    public void setWxFriendTitle(String wxFriendTitle) {
        this.wxFriendTitle = wxFriendTitle;
    }

    public String getWbText() {
        return wbText;
    }

    public void setWbText(String wbText) {
        this.wbText = wbText;
    }

    public String getWbTitle() {
        return wbTitle;
    }

    public void setWbTitle(String wbTitle) {
        this.wbTitle = wbTitle;
    }

    public String getWbUrlSuffix() {
        return wbUrlSuffix;
    }

    public void setWbUrlSuffix(String wbUrlSuffix) {
        this.wbUrlSuffix = wbUrlSuffix;
    }

    public String getWbImgUrlOrPath() {
        return wbImgUrlOrPath;
    }

    public void setWbImgUrlOrPath(String wbImgUrlOrPath) {
        this.wbImgUrlOrPath = wbImgUrlOrPath;
    }

    public String getWbGifPath() {
        return wbGifPath;
    }

    public void setWbGifPath(String wbGifPath) {
        this.wbGifPath = wbGifPath;
    }

    public String getQqImgUrlOrPath() {
        return qqImgUrlOrPath;
    }

    public void setQqImgUrlOrPath(String qqImgUrlOrPath) {
        this.qqImgUrlOrPath = qqImgUrlOrPath;
    }

    public String getQqGifPath() {
        return qqGifPath;
    }

    public void setQqGifPath(String qqGifPath) {
        this.qqGifPath = qqGifPath;
    }

    public String getQqZoneImgUrl() {
        return qqZoneImgUrl;
    }

    public void setQqZoneImgUrl(String qqZoneImgUrl) {
        this.qqZoneImgUrl = qqZoneImgUrl;
    }

    public String getWxImgUrlOrPath() {
        return wxImgUrlOrPath;
    }

    public void setWxImgUrlOrPath(String wxImgUrlOrPath) {
        this.wxImgUrlOrPath = wxImgUrlOrPath;
    }

    public String getWxCircleImgUrlOrPath() {
        return wxCircleImgUrlOrPath;
    }

    public void setWxCircleImgUrlOrPath(String wxCircleImgUrlOrPath) {
        this.wxCircleImgUrlOrPath = wxCircleImgUrlOrPath;
    }

    public String getWxGifPath() {
        return wxGifPath;
    }

    public void setWxGifPath(String wxGifPath) {
        this.wxGifPath = wxGifPath;
    }

    public String getGifImgPath() {
        return gifImgPath;
    }

    public void setGifImgPath(String gifImgPath) {
        this.gifImgPath = gifImgPath;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogSubTitile() {
        return dialogSubTitile;
    }

    public void setDialogSubTitile(String dialogSubTitile) {
        this.dialogSubTitile = dialogSubTitile;
    }

    public String getDialogInnerImgUrl() {
        return dialogInnerImgUrl;
    }

    public void setDialogInnerImgUrl(String dialogInnerImgUrl) {
        this.dialogInnerImgUrl = dialogInnerImgUrl;
    }

    public String getPaopaoJson() {
        return paopaoJson;
    }

    public void setPaopaoJson(String paopaoJson) {
        this.paopaoJson = paopaoJson;
    }

    public String getPaopaoFeedShareData() {
        return paopaoFeedShareData;
    }

    public void setPaopaoFeedShareData(String paopaoFeedShareData) {
        this.paopaoFeedShareData = paopaoFeedShareData;
    }

    public String getExJson() {
        return exJson;
    }

    public void setExJson(String exJson) {
        this.exJson = exJson;
    }

    public String getResultExJson() {
        return resultExJson;
    }

    public void setResultExJson(String resultExJson) {
        this.resultExJson = resultExJson;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getShareDataRequestId() {
        return shareDataRequestId;
    }

    public void setShareDataRequestId(String shareDataRequestId) {
        this.shareDataRequestId = shareDataRequestId;
    }

    public String getCommandJsonParams() {
        return commandJsonParams;
    }

    public void setCommandJsonParams(String commandJsonParams) {
        this.commandJsonParams = commandJsonParams;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getChannelShareType() {
        return channelShareType;
    }

    public void setChannelShareType(int channelShareType) {
        this.channelShareType = channelShareType;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getQqShareType() {
        return qqShareType;
    }

    public void setQqShareType(int qqShareType) {
        this.qqShareType = qqShareType;
    }

    public int getWbShareType() {
        return wbShareType;
    }

    public void setWbShareType(int wbShareType) {
        this.wbShareType = wbShareType;
    }

    public int getWxShareType() {
        return wxShareType;
    }

    public void setWxShareType(int wxShareType) {
        this.wxShareType = wxShareType;
    }

    public int getWxCircleShareType() {
        return wxCircleShareType;
    }

    public void setWxCircleShareType(int wxCircleShareType) {
        this.wxCircleShareType = wxCircleShareType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getNewsWithPosition() {
        return newsWithPosition;
    }

    public void setNewsWithPosition(int newsWithPosition) {
        this.newsWithPosition = newsWithPosition;
    }

    public int getVideoShareWithFeed() {
        return videoShareWithFeed;
    }

    public void setVideoShareWithFeed(int videoShareWithFeed) {
        this.videoShareWithFeed = videoShareWithFeed;
    }

    public int getDfPicId() {
        return dfPicId;
    }

    public void setDfPicId(int dfPicId) {
        this.dfPicId = dfPicId;
    }

    public boolean isChargeUrlAnchor() {
        return chargeUrlAnchor;
    }

    public void setChargeUrlAnchor(boolean chargeUrlAnchor) {
        this.chargeUrlAnchor = chargeUrlAnchor;
    }

    public boolean isFromPlayerVideo() {
        return fromPlayerVideo;
    }

    public void setFromPlayerVideo(boolean fromPlayerVideo) {
        this.fromPlayerVideo = fromPlayerVideo;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isAddWeiboCommonTitle() {
        return addWeiboCommonTitle;
    }

    public void setAddWeiboCommonTitle(boolean addWeiboCommonTitle) {
        this.addWeiboCommonTitle = addWeiboCommonTitle;
    }

    public boolean isAddUrlForWbImageShare() {
        return addUrlForWbImageShare;
    }

    public void setAddUrlForWbImageShare(boolean addUrlForWbImageShare) {
        this.addUrlForWbImageShare = addUrlForWbImageShare;
    }

    public boolean isIgnoreMiniAppSwitch() {
        return ignoreMiniAppSwitch;
    }

    public void setIgnoreMiniAppSwitch(boolean ignoreMiniAppSwitch) {
        this.ignoreMiniAppSwitch = ignoreMiniAppSwitch;
    }

    public boolean getDisableAutoAddUrlParams() {
        return disableAutoAddUrlParams;
    }

    public void setDisableAutoAddUrlParams(boolean disableAutoAddUrlParams) {
        this.disableAutoAddUrlParams = disableAutoAddUrlParams;
    }

    public boolean isHitSkin() {
        return hitSkin;
    }

    public void setHitSkin(boolean hitSkin) {
        this.hitSkin = hitSkin;
    }

    public boolean isNight() {
        return night;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    public boolean isShowChatRoom() {
        return showChatRoom;
    }

    public void setShowChatRoom(boolean showChatRoom) {
        this.showChatRoom = showChatRoom;
    }

    public boolean isShowPaopao() {
        return showPaopao;
    }

    public void setShowPaopao(boolean showPaopao) {
        this.showPaopao = showPaopao;
    }

    public boolean isShowShortcut() {
        return showShortcut;
    }

    public void setShowShortcut(boolean showShortcut) {
        this.showShortcut = showShortcut;
    }

    public boolean isShowSuccessResultToast() {
        return showSuccessResultToast;
    }

    public void setShowSuccessResultToast(boolean showSuccessResultToast) {
        this.showSuccessResultToast = showSuccessResultToast;
    }

    public boolean isShowFailResultToast() {
        return showFailResultToast;
    }

    public void setShowFailResultToast(boolean showFailResultToast) {
        this.showFailResultToast = showFailResultToast;
    }

    public boolean isShowCancelResultToast() {
        return showCancelResultToast;
    }

    public void setShowCancelResultToast(boolean showCancelResultToast) {
        this.showCancelResultToast = showCancelResultToast;
    }

    public boolean isShowShareApkLog() {
        return showShareApkLog;
    }

    public void setShowShareApkLog(boolean showShareApkLog) {
        this.showShareApkLog = showShareApkLog;
    }

    public boolean isVipGive() {
        return vipGive;
    }

    public void setVipGive(boolean vipGive) {
        this.vipGive = vipGive;
    }

    public boolean isCheckWechat() {
        return checkWechat;
    }

    public void setCheckWechat(boolean checkWechat) {
        this.checkWechat = checkWechat;
    }

    public boolean isFromShareSdk() {
        return fromShareSdk;
    }

    public void setFromShareSdk(boolean fromShareSdk) {
        this.fromShareSdk = fromShareSdk;
    }

    public boolean isRequestShareData() {
        return requestShareData;
    }

    public void setRequestShareData(boolean requestShareData) {
        this.requestShareData = requestShareData;
    }

    public byte[] getImageDatas() {
        return imageDatas;
    }

    public void setImageDatas(byte[] imageDatas) {
        this.imageDatas = imageDatas;
    }

    public byte[] getFileDatas() {
        return fileDatas;
    }

    public void setFileDatas(byte[] fileDatas) {
        this.fileDatas = fileDatas;
    }

    public Bundle getShareBundle() {
        return shareBundle;
    }

    public void setShareBundle(Bundle shareBundle) {
        this.shareBundle = shareBundle;
    }

    public Bundle getDialogBundle() {
        return dialogBundle;
    }

    public void setDialogBundle(Bundle dialogBundle) {
        this.dialogBundle = dialogBundle;
    }

    public Bundle getMiniAppBundle() {
        return miniAppBundle;
    }

    public void setMiniAppBundle(Bundle miniAppBundle) {
        this.miniAppBundle = miniAppBundle;
    }

    public Bundle getShortcutBundle() {
        return shortcutBundle;
    }

    public void setShortcutBundle(Bundle shortcutBundle) {
        this.shortcutBundle = shortcutBundle;
    }

    public Bundle getStatisticsBundle() {
        return statisticsBundle;
    }

    public void setStatisticsBundle(Bundle statisticsBundle) {
        this.statisticsBundle = statisticsBundle;
    }

    public List<String> getCustomizedSharedItems() {
        return customizedSharedItems;
    }

    /** The platforms the panel shows, in this order. */
    public void setCustomizedSharedItems(String... platforms) {
        this.customizedSharedItems = platforms == null ? null : new ArrayList<>(Arrays.asList(platforms));
    }

    public void setCustomizedSharedItems(List<String> platforms) {
        this.customizedSharedItems = platforms == null ? null : new ArrayList<>(platforms);
    }

    public List<String> getExtraCustomizedShareItems() {
        return extraCustomizedShareItems;
    }

    public void setExtraCustomizedShareItems(List<String> items) {
        this.extraCustomizedShareItems = items == null ? null : new ArrayList<>(items);
    }

    public List<CustomizedSharedItem> getSecondRowCustomizedShareItems() {
        return secondRowCustomizedShareItems;
    }

    public void setSecondRowCustomizedShareItems(List<CustomizedSharedItem> items) {
        this.secondRowCustomizedShareItems = items == null ? null : new ArrayList<>(items);
    }

    public IonShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    public void setShareResultListener(IonShareResultListener listener) {
        this.shareResultListener = listener;
    }

    public IOnShareItemClickListener getShareItemClickListener() {
        return shareItemClickListener;
    }

    public void setShareItemClickListener(IOnShareItemClickListener listener) {
        this.shareItemClickListener = listener;
    }

    public IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    public void setOnDismissListener(IOnDismissListener listener) {
        this.dismissListener = listener;
    }

    public IOnWrapperDismissListener getWrapperDismissListener() {
        return wrapperDismissListener;
    }

    public void setWrapperDismissListener(IOnWrapperDismissListener listener) {
        this.wrapperDismissListener = listener;
    }

    public IOnSingleWebviewDismissListener getSingleWebviewDismissListener() {
        return singleWebviewDismissListener;
    }

    public void setSingleWebviewDismissListener(IOnSingleWebviewDismissListener listener) {
        this.singleWebviewDismissListener = listener;
    }

    public IOnNotInstallListener getNotInstallListener() {
        return notInstallListener;
    }

    public void setNotInstallListener(IOnNotInstallListener listener) {
        this.notInstallListener = listener;
    }

    public IOnCustomizedShareItemClickListener getCustomizedShareItemClickListener() {
        return customizedShareItemClickListener;
    }

    public void setCustomizedShareItemClickListener(IOnCustomizedShareItemClickListener listener) {
        this.customizedShareItemClickListener = listener;
    }

    public IBeforeShareCompleteShareBean getCompleteShareBeanListener() {
        return completeShareBeanListener;
    }

    public void setCompleteShareBeanListener(IBeforeShareCompleteShareBean listener) {
        this.completeShareBeanListener = listener;
    }

    public Callback<String> getCustomizedShareItemClickCallback() {
        return customizedShareItemClickCallback;
    }

    public void setCustomizedShareItemClickCallback(Callback<String> callback) {
        this.customizedShareItemClickCallback = callback;
    }

    public Callback<Object> getNegativeFeedbackCallback() {
        return negativeFeedbackCallback;
    }

    public void setNegativeFeedbackCallback(Callback<Object> callback) {
        this.negativeFeedbackCallback = callback;
    }

    public Map<String, Object> getNegativeFeedbackParams() {
        return negativeFeedbackParams;
    }

    public void setNegativeFeedbackParams(Map<String, Object> params) {
        this.negativeFeedbackParams = params;
    }

    /**
     * A web page's negative feedback (its feedback choices, their extra data and the ad's feedback
     * info), handed to the report channel's negative feedback dialog.
     */
    public void setNegativeFeedbackParams(String negativeFeedback, String feedbackExtra, String h5FeedbackInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("negativeFeedback", negativeFeedback);
        params.put("feedbackExtra", feedbackExtra);
        params.put("h5FeedbackInfo", h5FeedbackInfo);
        this.negativeFeedbackParams = params;
    }

    @Override
    public String toString() {
        return "ShareBean{platform=" + platform + ", shareType=" + shareType + ", title=" + title
                + ", url=" + url + ", bitmapUrl=" + bitmapUrl + ", rpage=" + rpage + ", tvid=" + tvid + "}";
    }

    /** Result of a share: code 1 success, 2 failure, 3 cancelled. */
    public interface IonShareResultListener {
        void onShareResult(int code, String platform, String extra);
    }

    public interface IOnShareItemClickListener {
        void onShareItemClick(String platform);
    }

    public interface IOnDismissListener {
        void onDismiss();
    }

    /** Dismissal of the panel with the result that closed it. */
    public interface IOnWrapperDismissListener {
        void onDismiss(int result);
    }

    public interface IOnSingleWebviewDismissListener {
        void onSingleWebviewDismiss();
    }

    public interface IOnNotInstallListener {
        void onNotInstalled(String platform);
    }

    public interface IOnCustomizedShareItemClickListener {
        void onCustomizedShareItemClick(int itemId);
    }

    /** Completes the bean (fetched share data ...) right before it is shared. */
    public interface IBeforeShareCompleteShareBean {
        void beforeShare(ShareBean shareBean);
    }
}
