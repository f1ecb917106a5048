/*
 * A single-method interface whose implementations apply a skin to the given SkinTarget.
 */
package com.iqiyi.acg.runtime.skin.aux;

public interface SkinApplier {
    void apply(SkinTarget target);
}
