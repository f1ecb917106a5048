/*
 * Three integer transforms for a design value: shrink, step and enlarge.
 */
package com.velreren.mixui.transform.scale;

/**
 * 缩放策略
 */
public interface ScaleStrategy {
    public int scaleSmall(int current);

    public int scaleStep(int origin);

    public int scaleLarge(int origin);
}
