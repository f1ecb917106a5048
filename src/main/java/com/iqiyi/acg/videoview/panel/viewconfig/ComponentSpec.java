package com.iqiyi.acg.videoview.panel.viewconfig;

/**
 * A spec keeps a screen type in the top four bits and component flags in the lower 60 bits.
 */
public class ComponentSpec {

    public static final long TYPE_MASK = 0xF000000000000000L;
    public static final long COMPONENT_MASK = 0x0FFFFFFFFFFFFFFFL;

    public static final int TYPE_SHIFT = 60;

    public static long makeLandscapeComponentSpec(long component) {
        return makeComponentSpec(0x8000000000000000L, component);
    }

    public static long makePortraitComponentSpec(long component) {
        return makeComponentSpec(0x0000000000000000L, component);
    }

    /**
     * 获取每个报文的组件.
     * @param spec 报文
     * @return 获取报文对应的组件
     */
    public static long getComponent(long spec) {
        return spec & COMPONENT_MASK;
    }

    /**
     * 获取当前组件，用于判断该报文是横屏还是竖屏的组件.
     * @param spec 报文
     * @return 判断报文是横屏还是竖屏
     */
    public static long getType(long spec) {
        return spec & TYPE_MASK;
    }



    /**
     * 构建spec报文
     * @param type 横屏还是竖屏
     * @param component 具体创建哪个组件
     * @return spec报文
     */
    public static long makeComponentSpec(long type, long component) {
        // Bits outside each mask are dropped. For example, (0x8000000000000000L, 8) gives
        // 0x8000000000000008L.
        return (type & TYPE_MASK) | (component & COMPONENT_MASK);
    }
}
