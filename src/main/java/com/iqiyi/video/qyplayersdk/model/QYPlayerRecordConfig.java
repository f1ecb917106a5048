package com.iqiyi.video.qyplayersdk.model;

/**
 * Whether the player saves the play record (where the user stopped); it does by default.
 */
public class QYPlayerRecordConfig {
    private final boolean savePlayerRecord;

    public static QYPlayerRecordConfig getDefault() {
        return new Builder().build();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QYPlayerRecordConfig && ((QYPlayerRecordConfig) o).savePlayerRecord == savePlayerRecord;
    }

    @Override
    public int hashCode() {
        return savePlayerRecord ? 1 : 0;
    }

    private QYPlayerRecordConfig(Builder builder) {
        this.savePlayerRecord = builder.savePlayerRecord;
    }

    public boolean isSavePlayerRecord() {
        return savePlayerRecord;
    }

    public static final class Builder {
        private boolean savePlayerRecord = true;

        public Builder() {
        }

        public Builder copyFrom(QYPlayerRecordConfig source) {
            if (source != null) {
                savePlayerRecord = source.savePlayerRecord;
            }
            return this;
        }

        public Builder isSavePlayerRecord(boolean savePlayerRecord) {
            this.savePlayerRecord = savePlayerRecord;
            return this;
        }

        public QYPlayerRecordConfig build() {
            return new QYPlayerRecordConfig(this);
        }
    }
}
