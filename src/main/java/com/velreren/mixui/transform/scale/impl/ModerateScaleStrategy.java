/*
 * Shrinks to three quarters, steps by adding one and enlarges by a quarter, truncating toward
 * zero; for example, 10 becomes 7, 11 and 12.
 */
package com.velreren.mixui.transform.scale.impl;

import com.velreren.mixui.transform.scale.ScaleStrategy;

/**
 * 缩放强度和步进都为Moderate
 */
public class ModerateScaleStrategy implements ScaleStrategy {
    @Override
    public int scaleSmall(int origin) {
        return (int) (origin * 0.75f);
    }

    @Override
    public int scaleStep(int origin) {
        return origin + 1;
    }

    @Override
    public int scaleLarge(int origin) {
        return (int) (origin * 1.25f);
    }
}
