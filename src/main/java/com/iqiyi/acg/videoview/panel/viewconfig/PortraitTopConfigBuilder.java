/*
 * Collects portrait top-bar bits for back, title, collection, share and more options, returning
 * them as a portrait spec.
 */
package com.iqiyi.acg.videoview.panel.viewconfig;

public class PortraitTopConfigBuilder extends ConfigBuilder {

    /**
     * 默认配置
     * <br>
     * <p>
     *     <ul>
     *         <li>返回</li>
     *         <li>标题</li>
     *         <li>收藏</li>
     *         <li>分享</li>
     *         <li>更多点击</li>
     *     </ul>
     * </p>
     */
    public static final long DEFAULT = new PortraitTopConfigBuilder()
            .enableAll()
            .build();

    public PortraitTopConfigBuilder back(boolean checked) {
        toggleComponent(checked, 1L);
        return this;
    }

    public PortraitTopConfigBuilder title(boolean checked) {
        toggleComponent(checked, 4L);
        return this;
    }

    public PortraitTopConfigBuilder collection(boolean checked) {
        toggleComponent(checked, 1024L);
        return this;
    }

    public PortraitTopConfigBuilder share(boolean checked) {
        toggleComponent(checked, 131072L);
        return this;
    }

    public PortraitTopConfigBuilder optionMore(boolean checked) {
        // Bit 67108864 differs from the 262144 that LandscapeTopConfigBuilder uses for optionMore.
        toggleComponent(checked, 67108864L);
        return this;
    }

    /**
     * Call order does not matter because each toggle ORs its own bit; the five bits give 67240965,
     * which DEFAULT equals under the zero portrait type.
     */
    public PortraitTopConfigBuilder enableAll() {
        return title(true)
                .back(true)
                .collection(true)
                .optionMore(true)
                .share(true);
    }

    public PortraitTopConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        return ComponentSpec.makePortraitComponentSpec(mConfig);
    }

}
