package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * How the adapter cores set up the player (PlayerControl.prepare, PlayerParamsBuilder
 * buildPlayerConfig): the codec type, title/trailer skips, colour blindness, extend info, the
 * decoder's extra parameters, the picture filter. Subtitles render with the core's default (0),
 * the user's decode type is 0 (none forced) and the decoder index -1 (the core's choice).
 * Immutable; made by its Builder.
 */
public final class MediaInfo {
    private final int codecType;
    private final boolean skipTitles;
    private final boolean skipTrailer;
    private final int colorBlindnessType;
    private final String extendInfo;
    private final String decoderParams;
    private final int filterSetting;
    private final int subtitleRender = 0;
    private final int userDecodeType = 0;
    private final int decoderIndex = -1;

    private MediaInfo(Builder builder) {
        this.codecType = builder.codecType;
        this.skipTitles = builder.skipTitles;
        this.skipTrailer = builder.skipTrailer;
        this.colorBlindnessType = builder.colorBlindnessType;
        this.extendInfo = builder.extendInfo;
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

    public int getColorBlindnessType() {
        return colorBlindnessType;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    /** Extra decoder description (JSON) appended to the core's decoder list. */
    public String getDecoderParams() {
        return decoderParams;
    }

    public int getFilterSetting() {
        return filterSetting;
    }

    public int getSubtitleRender() {
        return subtitleRender;
    }

    public int getUserDecodeType() {
        return userDecodeType;
    }

    public int getDecoderIndex() {
        return decoderIndex;
    }

    public static final class Builder {
        private final int codecType;
        private boolean skipTitles;
        private boolean skipTrailer;
        private int colorBlindnessType;
        private String extendInfo = "";
        private String decoderParams = "";
        private int filterSetting;

        public Builder(int codecType) {
            this.codecType = codecType;
        }

        public Builder autoSkipTitle(boolean skip) {
            this.skipTitles = skip;
            return this;
        }

        public Builder autoSkipTrailer(boolean skip) {
            this.skipTrailer = skip;
            return this;
        }

        public Builder colorBlindnessType(int type) {
            this.colorBlindnessType = type;
            return this;
        }

        public Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder extraDecoderInfo(String decoderParams) {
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
