package com.iqiyi.video.qyplayersdk.preload;

/**
 * Whether the next video is preloaded, and how many seconds before the end of the current one
 * (PreloadManager checks it on every progress change).
 */
public final class PreloadCondition {
    private final boolean needPreload;
    private final int timeToPreload;

    private PreloadCondition(Builder builder) {
        this.needPreload = builder.needPreload;
        this.timeToPreload = builder.timeToPreload;
    }

    public boolean isEnabled() {
        return needPreload;
    }

    /** Seconds before the end of the current video. */
    public int getPreloadTime() {
        return timeToPreload;
    }

    @Override
    public String toString() {
        return "PreloadCondition{needPreload=" + needPreload + ", timeToPreload=" + timeToPreload + "}";
    }

    public static final class Builder {
        private boolean needPreload;
        private int timeToPreload;

        public Builder setNeedPreload(boolean needPreload) {
            this.needPreload = needPreload;
            return this;
        }

        public Builder setTimeToPreload(int timeToPreload) {
            this.timeToPreload = timeToPreload;
            return this;
        }

        public PreloadCondition build() {
            return new PreloadCondition(this);
        }
    }
}
