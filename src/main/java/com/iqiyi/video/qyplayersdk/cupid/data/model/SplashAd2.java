package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a native video ad (NativeVideoADParser reads it): the video and its landing
 * page, the advertised app (apkName is its package), the title, award and card texts, where and
 * how large it shows, and the touch and shake settings of its interaction.
 */
public class SplashAd2 {

    private String tvId = "";
    private String buttonTitle = "";
    private String detailPage = "";
    private String appleId = "";
    private String appName = "";
    private String apkName = "";
    private String appIcon = "";
    private String playSource = "";
    private boolean autoOpenLandingPage;
    private String showStatus = "";
    private String deeplink = "";
    private boolean needAdBadge;
    private String background = "";
    private String title = "";
    private String awardTitle = "";
    private String awardDetailPage = "";
    private String awardIcon = "";
    private String attachButtonTitle = "";
    private String cardUrl = "";
    private double xScale;
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;
    private int width;
    private int height;
    private int titleStartTime;
    private int titleEndTime;
    private int interTouchTime;
    private int interTouchEndTime;
    private String btnLottieId = "";
    private String creativeTitle = "";
    private double minA;
    private int lteMs;
    private int gteTimes;
    private float attenuatorZ;
    private int shakeMaxCount;
    private float hotXScale;
    private float hotYScale;
    private float hotWScale;
    private float hotHScale;

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public void setAutoOpenLandingPage(boolean autoOpenLandingPage) {
        this.autoOpenLandingPage = autoOpenLandingPage;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public void setAwardDetailPage(String awardDetailPage) {
        this.awardDetailPage = awardDetailPage;
    }

    public void setAwardIcon(String awardIcon) {
        this.awardIcon = awardIcon;
    }

    public void setAttachButtonTitle(String attachButtonTitle) {
        this.attachButtonTitle = attachButtonTitle;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public void setXScale(double xScale) {
        this.xScale = xScale;
    }

    public void setYScale(double yScale) {
        this.yScale = yScale;
    }

    public void setMaxWidthScale(double maxWidthScale) {
        this.maxWidthScale = maxWidthScale;
    }

    public void setMaxHeightScale(double maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTitleStartTime(int titleStartTime) {
        this.titleStartTime = titleStartTime;
    }

    public void setTitleEndTime(int titleEndTime) {
        this.titleEndTime = titleEndTime;
    }

    public void setInterTouchTime(int interTouchTime) {
        this.interTouchTime = interTouchTime;
    }

    public void setInterTouchEndTime(int interTouchEndTime) {
        this.interTouchEndTime = interTouchEndTime;
    }

    public void setBtnLottieId(String btnLottieId) {
        this.btnLottieId = btnLottieId;
    }

    public void setCreativeTitle(String creativeTitle) {
        this.creativeTitle = creativeTitle;
    }

    public void setMinA(double minA) {
        this.minA = minA;
    }

    public void setLteMs(int lteMs) {
        this.lteMs = lteMs;
    }

    public void setGteTimes(int gteTimes) {
        this.gteTimes = gteTimes;
    }

    public void setAttenuatorZ(float attenuatorZ) {
        this.attenuatorZ = attenuatorZ;
    }

    public void setShakeMaxCount(int shakeMaxCount) {
        this.shakeMaxCount = shakeMaxCount;
    }

    public void setHotXScale(float hotXScale) {
        this.hotXScale = hotXScale;
    }

    public void setHotYScale(float hotYScale) {
        this.hotYScale = hotYScale;
    }

    public void setHotWScale(float hotWScale) {
        this.hotWScale = hotWScale;
    }

    public void setHotHScale(float hotHScale) {
        this.hotHScale = hotHScale;
    }

    /** The advertised app's package. */
    public String getPackageName() {
        return apkName;
    }
}
