package com.iqiyi.video.qyplayersdk.cupid.data.model;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants.OutsideAdType;
import com.norvabex.cupid.constant.CupidClickThroughType;

/**
 * One ad as the ad SDK's JSON gives it (PreADParser, NativeVideoADParser): its id, template and
 * length, how a click goes through (type and url), skip time, the DSP, delivery and order types,
 * and its creative object (the ad's own material, of type T).
 */
public class CupidAD<T> {
    private int adId;
    private int templateType;
    private int duration;  // seconds
    private int cacheCreative;
    private int clickThroughType;  // the ad data's integer click type
    private CupidClickThroughType adClickType;  // the click type it maps to
    private String clickThroughUrl;
    private int skippableTime;
    private int dspType;
    private String dspName;
    private String dspLogo;
    private int videoType;
    private boolean needHideOtherAds;
    private String tunnel;
    private int deliverType;
    private boolean acceleratable;
    private int isShowCard;
    private int guideShowDuration;
    private int orderItemType;
    private double displayProportion;
    private boolean needDialog;
    private String adExtrasInfo;
    private int orderChargeType;
    private String preLoadUrl;
    private String negativeFeedbackConfigs;
    private int checkDownloadStatus;
    private T creativeObject;
    private OutsideAdType outsideAdType;
    private int adCategory;
    private int adnType;  // the ad network (union ad) type
    private String h5FeedbackInfo;
    private long key;  // the ad's key among the shown overlays
    private String liveRoomQipuId;
    private String liveProgramQipuId;
    private String liveAnchorId;
    private int liveFollowState;
    private int showDuration;  // ms
    private int showInterval;  // ms
    private int type;
    private int startTime;  // ms into the video at which the ad shows
    private int h5UpdateFrequency;
    private final ActionFlags clickAreaEvent = new ActionFlags();  // what a click on each region does

    /** The ad's negative-feedback categories, from its negativeFeedbackConfigs (never null). */
    public java.util.List<NegativeFeedbackCategoryData> getFeedbackDatas() {
        return NegativeFeedbackCategoryData.parse(negativeFeedbackConfigs);
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCacheCreative() {
        return cacheCreative;
    }

    public void setCacheCreative(int cacheCreative) {
        this.cacheCreative = cacheCreative;
    }

    public int getClickThroughType() {
        return clickThroughType;
    }

    public void setClickThroughType(int clickThroughType) {
        this.clickThroughType = clickThroughType;
    }

    public CupidClickThroughType getAdClickType() {
        return adClickType;
    }

    public void setAdClickType(CupidClickThroughType adClickType) {
        this.adClickType = adClickType;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public int getSkippableTime() {
        return skippableTime;
    }

    public void setSkippableTime(int skippableTime) {
        this.skippableTime = skippableTime;
    }

    public int getDspType() {
        return dspType;
    }

    public void setDspType(int dspType) {
        this.dspType = dspType;
    }

    public String getDspName() {
        return dspName;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public String getDspLogo() {
        return dspLogo;
    }

    public void setDspLogo(String dspLogo) {
        this.dspLogo = dspLogo;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public boolean isNeedHideOtherAds() {
        return needHideOtherAds;
    }

    public void setNeedHideOtherAds(boolean needHideOtherAds) {
        this.needHideOtherAds = needHideOtherAds;
    }

    public String getTunnel() {
        return tunnel;
    }

    public void setTunnel(String tunnel) {
        this.tunnel = tunnel;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public boolean isAcceleratable() {
        return acceleratable;
    }

    public void setAcceleratable(boolean acceleratable) {
        this.acceleratable = acceleratable;
    }

    public int getIsShowCard() {
        return isShowCard;
    }

    public void setIsShowCard(int isShowCard) {
        this.isShowCard = isShowCard;
    }

    public int getGuideShowDuration() {
        return guideShowDuration;
    }

    public void setGuideShowDuration(int guideShowDuration) {
        this.guideShowDuration = guideShowDuration;
    }

    public int getOrderItemType() {
        return orderItemType;
    }

    public void setOrderItemType(int orderItemType) {
        this.orderItemType = orderItemType;
    }

    public double getDisplayProportion() {
        return displayProportion;
    }

    public void setDisplayProportion(double displayProportion) {
        this.displayProportion = displayProportion;
    }

    public boolean isNeedDialog() {
        return needDialog;
    }

    public void setNeedDialog(boolean needDialog) {
        this.needDialog = needDialog;
    }

    public String getAdExtrasInfo() {
        return adExtrasInfo;
    }

    public void setAdExtrasInfo(String adExtrasInfo) {
        this.adExtrasInfo = adExtrasInfo;
    }

    public int getOrderChargeType() {
        return orderChargeType;
    }

    public void setOrderChargeType(int orderChargeType) {
        this.orderChargeType = orderChargeType;
    }

    public String getPreLoadUrl() {
        return preLoadUrl;
    }

    public void setPreLoadUrl(String preLoadUrl) {
        this.preLoadUrl = preLoadUrl;
    }

    public String getNegativeFeedbackConfigs() {
        return negativeFeedbackConfigs;
    }

    public void setNegativeFeedbackConfigs(String negativeFeedbackConfigs) {
        this.negativeFeedbackConfigs = negativeFeedbackConfigs;
    }

    public int getCheckDownloadStatus() {
        return checkDownloadStatus;
    }

    public void setCheckDownloadStatus(int checkDownloadStatus) {
        this.checkDownloadStatus = checkDownloadStatus;
    }

    public T getCreativeObject() {
        return creativeObject;
    }

    public void setCreativeObject(T creativeObject) {
        this.creativeObject = creativeObject;
    }

    public OutsideAdType getOutsideAdType() {
        return outsideAdType;
    }

    public void setOutsideAdType(OutsideAdType outsideAdType) {
        this.outsideAdType = outsideAdType;
    }

    public int getAdCategory() {
        return adCategory;
    }

    public void setAdCategory(int adCategory) {
        this.adCategory = adCategory;
    }

    public int getAdnType() {
        return adnType;
    }

    public void setAdnType(int adnType) {
        this.adnType = adnType;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }

    public void setH5FeedbackInfo(String h5FeedbackInfo) {
        this.h5FeedbackInfo = h5FeedbackInfo;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getLiveRoomQipuId() {
        return liveRoomQipuId;
    }

    public void setLiveRoomQipuId(String liveRoomQipuId) {
        this.liveRoomQipuId = liveRoomQipuId;
    }

    public String getLiveProgramQipuId() {
        return liveProgramQipuId;
    }

    public void setLiveProgramQipuId(String liveProgramQipuId) {
        this.liveProgramQipuId = liveProgramQipuId;
    }

    public String getLiveAnchorId() {
        return liveAnchorId;
    }

    public void setLiveAnchorId(String liveAnchorId) {
        this.liveAnchorId = liveAnchorId;
    }

    public int getLiveFollowState() {
        return liveFollowState;
    }

    public void setLiveFollowState(int liveFollowState) {
        this.liveFollowState = liveFollowState;
    }

    public int getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setH5UpdateFrequency(int h5UpdateFrequency) {
        this.h5UpdateFrequency = h5UpdateFrequency;
    }

    public ActionFlags getClickAreaEvent() {
        return clickAreaEvent;
    }
}
