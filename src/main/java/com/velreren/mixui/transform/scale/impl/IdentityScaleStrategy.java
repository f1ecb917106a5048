/*
 * Returns every input unchanged, so layouts using it keep design widths and column counts exactly
 * as given.
 */
package com.velreren.mixui.transform.scale.impl;

import com.velreren.mixui.transform.scale.ScaleStrategy;

/**
 * 无缩放
 */
public class IdentityScaleStrategy implements ScaleStrategy {
    @Override
    public int scaleSmall(int current) {
        return current;
    }

    @Override
    public int scaleStep(int origin) {
        return origin;
    }

    @Override
    public int scaleLarge(int origin) {
        return origin;
    }
}
