/*
 * Collects landscape top-bar bits for back, title, collection, share and more options, built into
 * a landscape spec.
 */
package com.iqiyi.acg.videoview.panel.viewconfig;

public class LandscapeTopConfigBuilder extends ConfigBuilder {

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
    public static final long DEFAULT = new LandscapeTopConfigBuilder()
            .enableAll()
            .build();

    public LandscapeTopConfigBuilder back(boolean checked) {
        toggleComponent(checked, 1L);
        return this;
    }

    public LandscapeTopConfigBuilder title(boolean checked) {
        toggleComponent(checked, 4L);
        return this;
    }

    public LandscapeTopConfigBuilder collection(boolean checked) {
        toggleComponent(checked, 1024L);
        return this;
    }

    public LandscapeTopConfigBuilder share(boolean checked) {
        toggleComponent(checked, 131072L);
        return this;
    }

    /**
     * Uses bit 262144, whereas the portrait top builder uses 67108864 for the same toggle.
     */
    public LandscapeTopConfigBuilder optionMore(boolean checked) {
        toggleComponent(checked, 262144L);
        return this;
    }

    /**
     * The five bits ORed give 394245; DEFAULT holds that value under the landscape type.
     */
    public LandscapeTopConfigBuilder enableAll() {
        return back(true)
                .title(true)
                .collection(true)
                .optionMore(true)
                .share(true);
    }

    public LandscapeTopConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        // Builds with the landscape type; mConfig is kept, so later toggles still affect the next
        // build.
        return ComponentSpec.makeLandscapeComponentSpec(mConfig);
    }


}
