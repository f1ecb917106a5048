/*
 * Empty view and presenter marker roles for the unlock mask layer.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock;

/**
 * @description 解锁
 */
public interface PlayerUnlockContract {
    interface IView {

    }

    interface IPresenter {

    }
}
