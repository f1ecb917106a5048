package com.iqiyi.video.qyplayersdk.model;

/**
 * The player's optional functions.
 */
public class QYPlayerFunctionConfig {

    public static QYPlayerFunctionConfig getDefault() {
        return new Builder().build();
    }

    private QYPlayerFunctionConfig(Builder builder) {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder copyFrom(QYPlayerFunctionConfig source) {
            if (source != null) {
            }
            return this;
        }

        public QYPlayerFunctionConfig build() {
            return new QYPlayerFunctionConfig(this);
        }
    }
}
