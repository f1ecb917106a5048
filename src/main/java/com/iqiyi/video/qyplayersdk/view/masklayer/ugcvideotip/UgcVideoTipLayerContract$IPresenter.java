package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

/**
 * What the UGC password layer asks of its presenter once the user has typed the password.
 */
public interface UgcVideoTipLayerContract$IPresenter {
    void createUgcVerifyParams(String pwd);

    void continuePlay();
}
