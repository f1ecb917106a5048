/*
 * Collects landscape gesture bits for brightness, volume, seek, single and double tap and speed,
 * and wraps them in a landscape spec; the bit values equal those of PortraitGestureConfigBuilder,
 * so only the type field distinguishes the two.
 */
package com.iqiyi.acg.videoview.panel.viewconfig;

public class LandscapeGestureConfigBuilder extends ConfigBuilder {

    /**
     * 默认配置
     * <br>
     * <p>
     *     <ul>
     *         <li>亮度</li>
     *         <li>音量</li>
     *         <li>进度条</li>
     *         <li>单击</li>
     *         <li>双击</li>
     *         <li>倍速</li>
     *     </ul>
     * </p>
     */
    public static final long DEFAULT = new LandscapeGestureConfigBuilder()
            .enableAll()
            .build();

    public LandscapeGestureConfigBuilder brightness(boolean checked) {
        toggleComponent(checked, 64L);
        return this;
    }

    public LandscapeGestureConfigBuilder volume(boolean checked) {
        toggleComponent(checked, 128L);
        return this;
    }

    public LandscapeGestureConfigBuilder seek(boolean checked) {
        toggleComponent(checked, 256L);
        return this;
    }
    public LandscapeGestureConfigBuilder singleTap(boolean checked) {
        toggleComponent(checked, 16L);
        return this;
    }

    public LandscapeGestureConfigBuilder doubleTap(boolean checked) {
        toggleComponent(checked, 32L);
        return this;
    }

    public LandscapeGestureConfigBuilder speed(boolean checked) {
        toggleComponent(checked, 512L);
        return this;
    }

    /**
     * Enables all six gestures: 64|128|256|16|32|512 gives mConfig 1008, which DEFAULT then
     * carries under the landscape type.
     */
    public LandscapeGestureConfigBuilder enableAll() {
        return brightness(true)
                .volume(true)
                .seek(true)
                .singleTap(true)
                .doubleTap(true)
                .speed(true);
    }

    /**
     * Resets mConfig to zero in one step rather than toggling each bit off.
     */
    public LandscapeGestureConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        // ORs the landscape type into the top bits; mConfig itself stays unchanged.
        return ComponentSpec.makeLandscapeComponentSpec(mConfig);
    }

}
