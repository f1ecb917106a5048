package com.iqiyi.video.qyplayersdk.model;

/**
 * The player's ad settings. The policies are bit masks of ad kinds (and, for the UI policy, of ad
 * views and buttons): a kind the add policy holds and the remove policy does not is registered.
 * By default every kind is added and none removed; a page narrows them.
 */
public class QYPlayerADConfig {
    private final int addAdPolicy;
    private final int removeAdPolicy;
    private final int addAdUiPolicy;
    private final int verPreLoad;  // 1: the ads are preloaded (the ad SDK's preload version)
    private final boolean ignoreFetchLastTimeSave;
    private final boolean showSlotTip;
    private final boolean showSlotRoll;
    private final boolean readAdMuteOperation;  // the ads start muted as the user last left them
    private final boolean writeAdMuteOperation;  // the user's mute of an ad is kept
    private final int adUIStrategy;  // the ad views' style (1, 2, 3: the small-screen forms)
    private final boolean needCheckHalfPauseAdShow;
    private final boolean showPause;

    public static QYPlayerADConfig getDefault() {
        return new Builder().build();
    }

    /** Whether every bit of {@code flag} is in {@code policy}. */
    public boolean checkRegister(int flag, int policy) {
        return (policy & flag) == flag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QYPlayerADConfig)) {
            return false;
        }
        QYPlayerADConfig c = (QYPlayerADConfig) o;
        return addAdPolicy == c.addAdPolicy && removeAdPolicy == c.removeAdPolicy && addAdUiPolicy == c.addAdUiPolicy
                && verPreLoad == c.verPreLoad && ignoreFetchLastTimeSave == c.ignoreFetchLastTimeSave
                && showSlotTip == c.showSlotTip && showSlotRoll == c.showSlotRoll
                && readAdMuteOperation == c.readAdMuteOperation && writeAdMuteOperation == c.writeAdMuteOperation
                && adUIStrategy == c.adUIStrategy && needCheckHalfPauseAdShow == c.needCheckHalfPauseAdShow
                && showPause == c.showPause;
    }

    @Override
    public int hashCode() {
        int h = addAdPolicy;
        h = 31 * h + removeAdPolicy;
        h = 31 * h + addAdUiPolicy;
        h = 31 * h + verPreLoad;
        h = 31 * h + (showSlotTip ? 1 : 0) + (showSlotRoll ? 2 : 0) + (readAdMuteOperation ? 4 : 0)
                + (writeAdMuteOperation ? 8 : 0) + (ignoreFetchLastTimeSave ? 16 : 0) + (needCheckHalfPauseAdShow ? 32 : 0)
                + (showPause ? 64 : 0);
        h = 31 * h + adUIStrategy;
        return h;
    }

    private QYPlayerADConfig(Builder builder) {
        this.addAdPolicy = builder.addAdPolicy;
        this.removeAdPolicy = builder.removeAdPolicy;
        this.addAdUiPolicy = builder.addAdUiPolicy;
        this.verPreLoad = builder.verPreLoad;
        this.ignoreFetchLastTimeSave = builder.ignoreFetchLastTimeSave;
        this.showSlotTip = builder.showSlotTip;
        this.showSlotRoll = builder.showSlotRoll;
        this.readAdMuteOperation = builder.readAdMuteOperation;
        this.writeAdMuteOperation = builder.writeAdMuteOperation;
        this.adUIStrategy = builder.adUIStrategy;
        this.needCheckHalfPauseAdShow = builder.needCheckHalfPauseAdShow;
        this.showPause = builder.showPause;
    }

    public int getAddAdPolicy() {
        return addAdPolicy;
    }

    public int getRemoveAdPolicy() {
        return removeAdPolicy;
    }

    public int getAddAdUiPolicy() {
        return addAdUiPolicy;
    }

    public int getVerPreLoad() {
        return verPreLoad;
    }

    public boolean isIgnoreFetchLastTimeSave() {
        return ignoreFetchLastTimeSave;
    }

    public boolean isShowSlotTip() {
        return showSlotTip;
    }

    public boolean showSlotRoll() {
        return showSlotRoll;
    }

    public boolean readAdMuteOperation() {
        return readAdMuteOperation;
    }

    public boolean writeAdMuteOperation() {
        return writeAdMuteOperation;
    }

    public int getAdUIStrategy() {
        return adUIStrategy;
    }

    public boolean isNeedCheckHalfPauseAdShow() {
        return needCheckHalfPauseAdShow;
    }

    public boolean isShowPause() {
        return showPause;
    }

    public static final class Builder {
        private int addAdPolicy = -1;
        private int removeAdPolicy;
        private int addAdUiPolicy = -1;
        private int verPreLoad;
        private boolean ignoreFetchLastTimeSave;
        private boolean showSlotTip = true;
        private boolean showSlotRoll = true;
        private boolean readAdMuteOperation;
        private boolean writeAdMuteOperation = true;
        private int adUIStrategy;
        private boolean needCheckHalfPauseAdShow;
        private boolean showPause = true;

        public Builder() {
        }

        public Builder copyFrom(QYPlayerADConfig source) {
            if (source != null) {
                addAdPolicy = source.addAdPolicy;
                removeAdPolicy = source.removeAdPolicy;
                addAdUiPolicy = source.addAdUiPolicy;
                verPreLoad = source.verPreLoad;
                ignoreFetchLastTimeSave = source.ignoreFetchLastTimeSave;
                showSlotTip = source.showSlotTip;
                showSlotRoll = source.showSlotRoll;
                readAdMuteOperation = source.readAdMuteOperation;
                writeAdMuteOperation = source.writeAdMuteOperation;
                adUIStrategy = source.adUIStrategy;
                needCheckHalfPauseAdShow = source.needCheckHalfPauseAdShow;
                showPause = source.showPause;
            }
            return this;
        }

        public Builder addAdPolicy(int addAdPolicy) {
            this.addAdPolicy = addAdPolicy;
            return this;
        }

        public Builder removeAdPolicy(int removeAdPolicy) {
            this.removeAdPolicy = removeAdPolicy;
            return this;
        }

        public Builder addAdUiPolicy(int addAdUiPolicy) {
            this.addAdUiPolicy = addAdUiPolicy;
            return this;
        }

        public Builder verPreLoad(int verPreLoad) {
            this.verPreLoad = verPreLoad;
            return this;
        }

        public Builder ignoreFetchLastTimeSave(boolean ignoreFetchLastTimeSave) {
            this.ignoreFetchLastTimeSave = ignoreFetchLastTimeSave;
            return this;
        }

        public Builder showSlotTip(boolean showSlotTip) {
            this.showSlotTip = showSlotTip;
            return this;
        }

        public Builder showSlotRoll(boolean showSlotRoll) {
            this.showSlotRoll = showSlotRoll;
            return this;
        }

        public Builder readAdMuteOperation(boolean readAdMuteOperation) {
            this.readAdMuteOperation = readAdMuteOperation;
            return this;
        }

        public Builder writeAdMuteOperation(boolean writeAdMuteOperation) {
            this.writeAdMuteOperation = writeAdMuteOperation;
            return this;
        }

        public Builder adUIStrategy(int adUIStrategy) {
            this.adUIStrategy = adUIStrategy;
            return this;
        }

        public Builder neeCheckHalfPauseAdShow(boolean needCheckHalfPauseAdShow) {
            this.needCheckHalfPauseAdShow = needCheckHalfPauseAdShow;
            return this;
        }

        public Builder showPause(boolean showPause) {
            this.showPause = showPause;
            return this;
        }

        /** Shows ({@code show}) or hides the ad UI element {@code button} (a bit of the UI policy). */
        public Builder adButton(int button, boolean show) {
            addAdUiPolicy = show ? (addAdUiPolicy | button) : (addAdUiPolicy & ~button);
            return this;
        }

        public QYPlayerADConfig build() {
            return new QYPlayerADConfig(this);
        }
    }
}
