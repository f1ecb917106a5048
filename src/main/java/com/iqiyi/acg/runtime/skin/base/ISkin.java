/*
 * A skin that loads itself asynchronously and reports the result to the given listener.
 */
package com.iqiyi.acg.runtime.skin.base;

import com.iqiyi.acg.runtime.skin.ILoadSkinListener;

public interface ISkin {
    void loadSkin(ILoadSkinListener listener);
}
