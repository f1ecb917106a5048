/* Stand-in for the maker's SSP ad SDK (an ad service, not rebuilt): the members the ad component calls; no ad server is reached, so every load answers "no ad" through the listener's onError. */
package com.norvabex.sspsdk;

/** What one ad request asks for: the slot's code id and how the ad is to be shown. */
public class QyAdSlot {
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_REWARD_VIDEO = 2;
    public static final int TYPE_SPLASH = 3;

    private final int type;
    private String codeId;
    private QyBannerStyle bannerStyle;
    private boolean supportDeeplink;
    private boolean supportNegativeFeedback;
    private int rewardVideoAdOrientation;
    private boolean autoDownloadInLandingPage;
    private boolean mute;
    private int availableTimes;
    private boolean supportPreRequest;
    private int splashLogo;
    private int splashLogoDark;
    private long timeout;

    private QyAdSlot(int type) {
        this.type = type;
    }

    public static Builder newQyAdSlot() {
        return new Builder(TYPE_BANNER);
    }

    public static Builder newQyAwardAdSlot() {
        return new Builder(TYPE_REWARD_VIDEO);
    }

    public static Builder newQySplashAdSlot() {
        return new Builder(TYPE_SPLASH);
    }

    public static class Builder {
        private final QyAdSlot slot;

        Builder(int type) {
            slot = new QyAdSlot(type);
        }

        public Builder codeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder bannerStyle(QyBannerStyle style) {
            slot.bannerStyle = style;
            return this;
        }

        public Builder supportDeeplink(boolean support) {
            slot.supportDeeplink = support;
            return this;
        }

        public Builder supportNegativeFeedback(boolean support) {
            slot.supportNegativeFeedback = support;
            return this;
        }

        public Builder rewardVideoAdOrientation(int orientation) {
            slot.rewardVideoAdOrientation = orientation;
            return this;
        }

        public Builder setAutoDownloadInLandingPage(boolean autoDownload) {
            slot.autoDownloadInLandingPage = autoDownload;
            return this;
        }

        public Builder isMute(boolean mute) {
            slot.mute = mute;
            return this;
        }

        public Builder setAvailableTimes(int times) {
            slot.availableTimes = times;
            return this;
        }

        public Builder supportPreRequest(boolean support) {
            slot.supportPreRequest = support;
            return this;
        }

        public Builder splashLogo(int resId) {
            slot.splashLogo = resId;
            return this;
        }

        public Builder splashLogoDark(int resId) {
            slot.splashLogoDark = resId;
            return this;
        }

        public Builder timeout(long timeoutMillis) {
            slot.timeout = timeoutMillis;
            return this;
        }

        public QyAdSlot build() {
            return slot;
        }
    }
}
