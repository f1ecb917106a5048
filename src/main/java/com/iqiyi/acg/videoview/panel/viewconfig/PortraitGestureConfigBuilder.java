/*
 * Collects portrait gesture bits with the same values as the landscape gesture builder and returns
 * them as a portrait spec.
 */
package com.iqiyi.acg.videoview.panel.viewconfig;

public class PortraitGestureConfigBuilder extends ConfigBuilder {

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
    public static final long DEFAULT = new PortraitGestureConfigBuilder()
            .enableAll()
            .build();

    public PortraitGestureConfigBuilder brightness(boolean checked) {
        toggleComponent(checked, 64L);
        return this;
    }

    public PortraitGestureConfigBuilder volume(boolean checked) {
        toggleComponent(checked, 128L);
        return this;
    }

    public PortraitGestureConfigBuilder seek(boolean checked) {
        toggleComponent(checked, 256L);
        return this;
    }

    public PortraitGestureConfigBuilder singleTap(boolean checked) {
        toggleComponent(checked, 16L);
        return this;
    }

    public PortraitGestureConfigBuilder doubleTap(boolean checked) {
        toggleComponent(checked, 32L);
        return this;
    }

    public PortraitGestureConfigBuilder speed(boolean checked) {
        toggleComponent(checked, 512L);
        return this;
    }

    /**
     * Enables all six: 64|128|256|16|32|512 gives 1008, and because the portrait type adds no
     * bits, DEFAULT equals 1008.
     */
    public PortraitGestureConfigBuilder enableAll() {
        return brightness(true)
                .volume(true)
                .seek(true)
                .singleTap(true)
                .doubleTap(true)
                .speed(true);
    }

    /**
     * Zeroes mConfig in one step so single gestures can be enabled afterwards.
     */
    public PortraitGestureConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        // With type zero the spec is just mConfig masked to 60 bits; ComponentsHelper's portrait
        // debug prints none of these six bits by name.
        return ComponentSpec.makePortraitComponentSpec(mConfig);
    }

}
