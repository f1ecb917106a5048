package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative object of a pre-roll (and roll) ad: the app it promotes, the VIP texts, the landing
 * urls and deeplink, the push-to-mobile settings, the button and the sound.
 */
public class PreAD {
    private String appQipuId;
    private String packageName;
    private String tips;
    private String appleId;
    private String appName;
    private String appIcon;
    private String appDescription;
    private String vipTitle;
    private String adUrl;
    private String vipShortTitle;
    private String vipLogo;
    private boolean needPushToMobile;
    private String pushTitle;
    private String pushImageUrl;
    private String pushTipPosition;
    private String jUrl;
    private String buttonTitle;
    private int interactiveStyle;
    private String playSource;
    private boolean enableSound = true;
    private String deeplink;
    private String detailPage;
    private String background;
    private boolean needAdBadge;
    private String promotionId;
    private String promotionChannelId;
    private String promotionSubtype;
    private int needSubscribeButton;
    private String title;
    private int liveBanner;
    private String liveIcon;
    private String liveIconAnimation;  // "1": the live icon is animated
    private int adType;
    private int slotType;

    public String getAppQipuId() {
        return appQipuId;
    }

    public void setAppQipuId(String appQipuId) {
        this.appQipuId = appQipuId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getAppleId() {
        return appleId;
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getVipTitle() {
        return vipTitle;
    }

    public void setVipTitle(String vipTitle) {
        this.vipTitle = vipTitle;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getVipShortTitle() {
        return vipShortTitle;
    }

    public void setVipShortTitle(String vipShortTitle) {
        this.vipShortTitle = vipShortTitle;
    }

    public String getVipLogo() {
        return vipLogo;
    }

    public void setVipLogo(String vipLogo) {
        this.vipLogo = vipLogo;
    }

    public boolean isNeedPushToMobile() {
        return needPushToMobile;
    }

    public void setNeedPushToMobile(boolean needPushToMobile) {
        this.needPushToMobile = needPushToMobile;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushImageUrl() {
        return pushImageUrl;
    }

    public void setPushImageUrl(String pushImageUrl) {
        this.pushImageUrl = pushImageUrl;
    }

    public String getPushTipPosition() {
        return pushTipPosition;
    }

    public void setPushTipPosition(String pushTipPosition) {
        this.pushTipPosition = pushTipPosition;
    }

    public String getjUrl() {
        return jUrl;
    }

    public void setjUrl(String jUrl) {
        this.jUrl = jUrl;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public int getInteractiveStyle() {
        return interactiveStyle;
    }

    public void setInteractiveStyle(int interactiveStyle) {
        this.interactiveStyle = interactiveStyle;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionChannelId() {
        return promotionChannelId;
    }

    public void setPromotionChannelId(String promotionChannelId) {
        this.promotionChannelId = promotionChannelId;
    }

    public String getPromotionSubtype() {
        return promotionSubtype;
    }

    public void setPromotionSubtype(String promotionSubtype) {
        this.promotionSubtype = promotionSubtype;
    }

    public int getNeedSubscribeButton() {
        return needSubscribeButton;
    }

    public void setNeedSubscribeButton(int needSubscribeButton) {
        this.needSubscribeButton = needSubscribeButton;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLiveBanner() {
        return liveBanner;
    }

    public void setLiveBanner(int liveBanner) {
        this.liveBanner = liveBanner;
    }

    public String getLiveIcon() {
        return liveIcon;
    }

    public void setLiveIcon(String liveIcon) {
        this.liveIcon = liveIcon;
    }

    public String getLiveIconAnimation() {
        return liveIconAnimation;
    }

    public void setLiveIconAnimation(String liveIconAnimation) {
        this.liveIconAnimation = liveIconAnimation;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }
}
