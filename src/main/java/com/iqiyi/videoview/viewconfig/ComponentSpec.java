/*
 * Packs a component type and a set of component enable bits into one long, and splits them apart
 * again.
 */
package com.iqiyi.videoview.viewconfig;

/**
 * 这里的Component包括横屏组件和竖屏组件
 *
 * <p>高4位为类型（0为竖屏，最高位为1为横屏），低60位为各组件的开关位
 */
public class ComponentSpec {
    public static final int TYPE_SHIFT = 60;
    public static final long TYPE_MASK = 0xF000_0000_0000_0000L;
    public static final long COMPONENT_MASK = 0x0FFF_FFFF_FFFF_FFFFL;

    public static final long getType(long componentSpec) {
        return componentSpec & TYPE_MASK;
    }

    public static final long getComponent(long componentSpec) {
        return componentSpec & COMPONENT_MASK;
    }

    public static final long makeComponentSpec(long type, long component) {
        // Both halves are masked, so component bits that stray into the top nibble are dropped and
        // type bits below it are ignored.
        return (type & TYPE_MASK) | (component & COMPONENT_MASK);
    }

    public static final long makePortraitComponentSpec(long component) {
        return makeComponentSpec(0L, component);
    }

    public static final long makeLandscapeComponentSpec(long component) {
        // Long.MIN_VALUE has only the top bit set, so makeLandscapeComponentSpec(1) gives
        // 0x8000_0000_0000_0001.
        return makeComponentSpec(Long.MIN_VALUE, component);
    }
}
