/*
 * Contract for starting a skin load that reports through a PrioritySkinCallback.
 */
package com.iqiyi.acg.runtime.skin.base;

import com.iqiyi.acg.runtime.skin.PrioritySkinCallback;

/**
 * 皮肤加载接口
 */
public interface SkinLoader {
    void load(PrioritySkinCallback callback);
}
