package com.iqiyi.video.qyplayersdk.model;

/**
 * Whether the player looks for a downloaded copy of the video before it plays it online; it does
 * by default.
 */
public class QYPlayerDownloadConfig {
    private final boolean checkDownload;

    public static QYPlayerDownloadConfig getDefault() {
        return new Builder().build();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QYPlayerDownloadConfig && ((QYPlayerDownloadConfig) o).checkDownload == checkDownload;
    }

    @Override
    public int hashCode() {
        return checkDownload ? 1 : 0;
    }

    private QYPlayerDownloadConfig(Builder builder) {
        this.checkDownload = builder.checkDownload;
    }

    public boolean isCheckDownload() {
        return checkDownload;
    }

    public static final class Builder {
        private boolean checkDownload = true;

        public Builder() {
        }

        public Builder copyFrom(QYPlayerDownloadConfig source) {
            if (source != null) {
                checkDownload = source.checkDownload;
            }
            return this;
        }

        public Builder isCheckDownload(boolean checkDownload) {
            this.checkDownload = checkDownload;
            return this;
        }

        public QYPlayerDownloadConfig build() {
            return new QYPlayerDownloadConfig(this);
        }
    }
}
