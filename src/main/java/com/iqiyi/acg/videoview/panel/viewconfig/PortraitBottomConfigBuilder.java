/*
 * Collects portrait bottom-bar bits for play/pause, seek bar, current position, duration and the
 * switch to landscape, and returns them as a portrait spec.
 */
package com.iqiyi.acg.videoview.panel.viewconfig;

public class PortraitBottomConfigBuilder extends ConfigBuilder {
    /**
     * 默认配置
     * <br>
     * <p>
     *     <ul>
     *         <li>播放 / 暂停</li>
     *         <li>进度条</li>
     *         <li>时间 / 总时长</li>
     *         <li>到横屏</li>
     *     </ul>
     * </p>
     */
    public static final long DEFAULT = new PortraitBottomConfigBuilder()
            .enableAll()
            .build();

    public PortraitBottomConfigBuilder pauseOrStart(boolean checked) {
        toggleComponent(checked, 2L);
        return this;
    }

    public PortraitBottomConfigBuilder seekBar(boolean checked) {
        toggleComponent(checked, 8L);
        return this;
    }

    public PortraitBottomConfigBuilder currentPosition(boolean checked) {
        toggleComponent(checked, 8388608L);
        return this;
    }

    public PortraitBottomConfigBuilder duration(boolean checked) {
        toggleComponent(checked, 16777216L);
        return this;
    }

    public PortraitBottomConfigBuilder toLandscape(boolean checked) {
        toggleComponent(checked, 33554432L);
        return this;
    }

    /**
     * The five bits sum to 58720266; since the portrait type is zero, DEFAULT equals that number,
     * and ComponentsHelper's portrait debug names every one of them.
     */
    public PortraitBottomConfigBuilder enableAll() {
        return pauseOrStart(true)
                .currentPosition(true)
                .seekBar(true)
                .duration(true)
                .toLandscape(true);
    }

    public PortraitBottomConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        // The portrait type is zero, so build() returns mConfig limited to the low 60 bits.
        return ComponentSpec.makePortraitComponentSpec(mConfig);
    }

}
