/*
 * Implemented by views that restyle themselves from a given skin.
 */
package com.iqiyi.acg.runtime.skin.base;

public interface ISkinView {
    void apply(PrioritySkin skin);
}
