/*
 * Holds a fixed set of player options built through the nested Builder. The caller passes the
 * codec type to the Builder constructor, optionally chains the skip, color-blindness and
 * extend-info setters, then calls build(), which copies each builder field into the outer object's
 * private fields. After that the object exposes only getters.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

public class PlayerSetting {
    public static class Builder {
        private int codecType;
        private int subtitleLang;
        private int subtitleRender;
        private int colorBlindnessType;
        private String extendInfo;
        private boolean skipTitlesAndTrails;

        public Builder(int codecType) {
            this.codecType = codecType;
            // Only subtitleRender gets a non-zero start value; the other builder ints stay 0, the
            // flag false and extendInfo null unless a setter runs.
            subtitleRender = 1;
        }

        public Builder skipTitlesAndTrails(boolean skip) {
            skipTitlesAndTrails = skip;
            return this;
        }

        public Builder colorBlindnessType(int type) {
            colorBlindnessType = type;
            return this;
        }

        public Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        /**
         * Each call makes a new snapshot, so one builder can produce several settings, and later
         * setter calls don't alter settings already built.
         */
        public PlayerSetting build() {
            return new PlayerSetting(this);
        }
    }

    private int mCodecType;
    private int mSubtitleLang;
    private int mSubtitleRender;
    private int mColorBlindnessType;

    private String mExtendInfo;
    private boolean mSkipTitlesAndTrails;

    /**
     * Private, so build() is the only way to create an instance.
     */
    private PlayerSetting(Builder builder) {
        mSkipTitlesAndTrails = builder.skipTitlesAndTrails;
        mCodecType = builder.codecType;
        mSubtitleLang = builder.subtitleLang;
        mSubtitleRender = builder.subtitleRender;
        mColorBlindnessType = builder.colorBlindnessType;
        mExtendInfo = builder.extendInfo;
    }

    /**
     * if skip the head and tail.
     */
    public boolean isSkipTitlesAndTrails() {
        return mSkipTitlesAndTrails;
    }

    /**
     * get the codec type.
     */
    public int getCodecType() {
        return mCodecType;
    }

    /**
     * get the subtitle lang setting, default 0.
     */
    public int getSubtitleLang() {
        return mSubtitleLang;
    }

    /**
     * get the subtitle render, default 1.
     */
    public int getSubtitleRender() {
        return mSubtitleRender;
    }

    /**
     * get the color blindness type, default 0.
     */
    public int getColorBlindnessType() {
        return mColorBlindnessType;
    }

    /**
     * get the extend info.
     */
    public String getExtendInfo() {
        return mExtendInfo;
    }
}
