/*
 * Collects landscape bottom-bar component bits through fluent toggles and returns them as a
 * landscape spec. Each toggle sets or clears one fixed bit in mConfig, a later call for the same
 * bit overrides an earlier one, and build() applies the landscape type without resetting mConfig,
 * so one builder can be built repeatedly.
 */
package com.iqiyi.acg.videoview.panel.viewconfig;

public class LandscapeBottomConfigBuilder extends ConfigBuilder {
        /**
     * 默认配置
     * <br>
     * <p>
     *     <ul>
     *         <li>播放 / 暂停</li>
     *         <li>进度条</li>
     *         <li>下一个</li>
     *         <li>时间 / 总时长</li>
     *         <li>码流</li>
     *         <li>杜比</li>
     *         <li>字幕</li>
     *         <li>音轨</li>
     *         <li>截图</li>
     *         <li>gif</li>
     *         <li>弹幕</li>
     *         <li>选集</li>
     *         <li>倍速</li>
     *     </ul>
     * </p>
     */
    public static final long DEFAULT = new LandscapeBottomConfigBuilder()
            .enableAll()
            .build();

    public LandscapeBottomConfigBuilder pauseOrStart(boolean checked) {
        toggleComponent(checked, 2L);
        return this;
    }

    public LandscapeBottomConfigBuilder seekBar(boolean checked) {
        toggleComponent(checked, 8L);
        return this;
    }

    public LandscapeBottomConfigBuilder next(boolean checked) {
        toggleComponent(checked, 268435456L);
        return this;
    }

    /**
     * Shares bit 8388608 with PortraitBottomConfigBuilder.currentPosition; the type field set by
     * build() keeps the two apart.
     */
    public LandscapeBottomConfigBuilder positionAndDuration(boolean checked) {
        toggleComponent(checked, 8388608L);
        return this;
    }

    public LandscapeBottomConfigBuilder bitStream(boolean checked) {
        // Same bit value as the portrait duration toggle; only the spec type tells them apart.
        toggleComponent(checked, 16777216L);
        return this;
    }
    public LandscapeBottomConfigBuilder dolby(boolean checked) {
        toggleComponent(checked, 33554432L);
        return this;
    }
    public LandscapeBottomConfigBuilder subtitle(boolean checked) {
        toggleComponent(checked, 67108864L);
        return this;
    }



    public LandscapeBottomConfigBuilder audioTrack(boolean checked) {
        toggleComponent(checked, 134217728L);
        return this;
    }
    public LandscapeBottomConfigBuilder capture(boolean checked) {
        // Bits above 2^31 need long literals; the highest here, 17179869184, still lies inside
        // COMPONENT_MASK, so build() keeps it.
        toggleComponent(checked, 8589934592L);
        return this;
    }
    public LandscapeBottomConfigBuilder gif(boolean checked) {
        toggleComponent(checked, 17179869184L);
        return this;
    }
    public LandscapeBottomConfigBuilder danmu(boolean checked) {
        toggleComponent(checked, 16384L);
        return this;
    }

    public LandscapeBottomConfigBuilder episode(boolean checked) {
        toggleComponent(checked, 65536L);
        return this;
    }

    public LandscapeBottomConfigBuilder speed(boolean checked) {
        toggleComponent(checked, 4294967296L);
        return this;
    }

    /**
     * Sets all thirteen bits; DEFAULT is exactly these bits ORed together under the landscape
     * type.
     */
    public LandscapeBottomConfigBuilder enableAll() {
        return pauseOrStart(true)
                .seekBar(true)
                .next(true)
                .positionAndDuration(true)
                .bitStream(true)
                .dolby(true)
                .subtitle(true)
                .audioTrack(true)
                .capture(true)
                .gif(true)
                .danmu(true)
                .episode(true)
                .speed(true)
            ;
    }

    /**
     * Clears every bit at once, including any set by enableAll, so a caller can start empty and
     * enable single components.
     */
    public LandscapeBottomConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        // makeLandscapeComponentSpec masks mConfig to the low 60 bits and ORs in the landscape
        // type, so seekBar alone builds 0x8000000000000008L.
        return ComponentSpec.makeLandscapeComponentSpec(mConfig);
    }


}
