/*
 * Contract for taking a loaded PrioritySkin and putting it into effect.
 */
package com.iqiyi.acg.runtime.skin.base;

/**
 * 皮肤应用接口
 */
public interface SkinApplier {
    void apply(PrioritySkin skin);
}
