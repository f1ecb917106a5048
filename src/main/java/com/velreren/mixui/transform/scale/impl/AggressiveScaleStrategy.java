/*
 * Halves for small, doubles for step and multiplies by 1.5 for large, truncating toward zero; for
 * example, 5 becomes 2, 10 and 7.
 */
package com.velreren.mixui.transform.scale.impl;

import com.velreren.mixui.transform.scale.ScaleStrategy;

/**
 * 缩放强度和步进都为Aggressive
 */
public class AggressiveScaleStrategy implements ScaleStrategy {
    @Override
    public int scaleSmall(int origin) {
        return (int) (origin * 0.5f);
    }

    @Override
    public int scaleStep(int origin) {
        return origin * 2;
    }

    @Override
    public int scaleLarge(int origin) {
        return (int) (origin * 1.5f);
    }
}
