/*
 * Callback for an asynchronous skin load, receiving the loaded skin or the failure.
 */
package com.iqiyi.acg.runtime.skin;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;

public interface ILoadSkinListener {
    void onSuccess(PrioritySkin prioritySkin);
    void onError(Exception e);
}
