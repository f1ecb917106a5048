/*
 * Receives the outcome of loading a skin package: the loaded skin, a load exception, or a failed
 * apply.
 */
package org.velreren.video.qyskin;

import org.velreren.video.qyskin.base.PrioritySkin;

/**
 * 皮肤包加载监听
 */
public interface ILoadSkinListener {
    void onSuccess(PrioritySkin skinPackage);

    void onError(Exception e);

    /**
     * 应用皮肤失败回调
     */
    void onErrorSkinApply(PrioritySkin skinPackage);
}
