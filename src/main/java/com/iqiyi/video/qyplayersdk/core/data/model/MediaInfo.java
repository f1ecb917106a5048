package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * How the adapter cores set up the player (PlayerControl.prepare, PlayerParamsBuilder
 * buildPlayerConfig): the codec type, title/trailer skips, subtitle rendering, the user's decode
 * type, the decoder (index -1: the core's choice) and its extra parameters, the picture filter.
 * Immutable; made by its Builder.
 */
public final class MediaInfo {
    private final int codecType;
    private final boolean skipTitles;
    private final boolean skipTrailer;
    private final int subtitleRender;
    private final String extendInfo;
    private final int userDecodeType;
    private final int decoderIndex;
    private final String decoderParams;
    private final int filterSetting;

    private MediaInfo(Builder builder) {
        this.codecType = builder.codecType;
        this.skipTitles = builder.skipTitles;
        this.skipTrailer = builder.skipTrailer;
        this.subtitleRender = builder.subtitleRender;
        this.extendInfo = builder.extendInfo;
        this.userDecodeType = builder.userDecodeType;
        this.decoderIndex = builder.decoderIndex;
        this.decoderParams = builder.decoderParams;
        this.filterSetting = builder.filterSetting;
    }

    public int getCodecType() {
        return codecType;
    }

    public boolean isSkipTitles() {
        return skipTitles;
    }

    public boolean isSkipTrailer() {
        return skipTrailer;
    }

    public int getSubtitleRender() {
        return subtitleRender;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public int getUserDecodeType() {
        return userDecodeType;
    }

    public int getDecoderIndex() {
        return decoderIndex;
    }

    public String getDecoderParams() {
        return decoderParams;
    }

    public int getFilterSetting() {
        return filterSetting;
    }

    public static final class Builder {
        private final int codecType;
        private boolean skipTitles;
        private boolean skipTrailer;
        private int subtitleRender;
        private String extendInfo = "";
        private int userDecodeType;
        private int decoderIndex = -1;
        private String decoderParams = "";
        private int filterSetting;

        public Builder(int codecType) {
            this.codecType = codecType;
        }

        public Builder setSkipTitles(boolean skipTitles) {
            this.skipTitles = skipTitles;
            return this;
        }

        public Builder setSkipTrailer(boolean skipTrailer) {
            this.skipTrailer = skipTrailer;
            return this;
        }

        public Builder setSubtitleRender(int subtitleRender) {
            this.subtitleRender = subtitleRender;
            return this;
        }

        public Builder setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder setUserDecodeType(int userDecodeType) {
            this.userDecodeType = userDecodeType;
            return this;
        }

        public Builder setDecoderIndex(int decoderIndex) {
            this.decoderIndex = decoderIndex;
            return this;
        }

        public Builder setDecoderParams(String decoderParams) {
            this.decoderParams = decoderParams;
            return this;
        }

        public Builder setFilterSetting(int filterSetting) {
            this.filterSetting = filterSetting;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
