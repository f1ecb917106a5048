package com.iqiyi.video.qyplayersdk.model;

/**
 * How the player's mask layers (network tip, VIP, error ...) show: with a back button, with the
 * cast icon, in the hot (feed) page's form.
 */
public class QYPlayerMaskLayerConfig {
    private final boolean showBack;
    private final boolean enableCastIcon;
    private final boolean hotPage;
    private final boolean enableWeeklyFreeFlow;
    private final boolean showAudioMode;

    private QYPlayerMaskLayerConfig(Builder builder) {
        this.showBack = builder.showBack;
        this.enableCastIcon = builder.enableCastIcon;
        this.hotPage = builder.hotPage;
        this.enableWeeklyFreeFlow = builder.enableWeeklyFreeFlow;
        this.showAudioMode = builder.showAudioMode;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isEnableCastIcon() {
        return enableCastIcon;
    }

    public boolean isHotPage() {
        return hotPage;
    }

    /** The network tip offers "don't show again this week" (its D style). */
    public boolean isEnableWeeeklyFreeFlow() {
        return enableWeeklyFreeFlow;
    }

    /** The network tip offers to play the audio only (shown by default). */
    public boolean isShowAudioMode() {
        return showAudioMode;
    }

    public static final class Builder {
        private boolean showBack = true;
        private boolean enableCastIcon;
        private boolean hotPage;
        private boolean enableWeeklyFreeFlow;
        private boolean showAudioMode = true;

        public Builder() {
        }

        public Builder copyFrom(QYPlayerMaskLayerConfig source) {
            if (source != null) {
                showBack = source.showBack;
                enableCastIcon = source.enableCastIcon;
                hotPage = source.hotPage;
                enableWeeklyFreeFlow = source.enableWeeklyFreeFlow;
                showAudioMode = source.showAudioMode;
            }
            return this;
        }

        public Builder showBack(boolean showBack) {
            this.showBack = showBack;
            return this;
        }

        public Builder enableCastIcon(boolean enableCastIcon) {
            this.enableCastIcon = enableCastIcon;
            return this;
        }

        public Builder hotPage(boolean hotPage) {
            this.hotPage = hotPage;
            return this;
        }

        public Builder enableWeeklyFreeFlow(boolean enableWeeklyFreeFlow) {
            this.enableWeeklyFreeFlow = enableWeeklyFreeFlow;
            return this;
        }

        public Builder showAudioMode(boolean showAudioMode) {
            this.showAudioMode = showAudioMode;
            return this;
        }

        public QYPlayerMaskLayerConfig build() {
            return new QYPlayerMaskLayerConfig(this);
        }
    }
}
