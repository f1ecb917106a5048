/*
 * Empty interface with no methods; PlayerFunBuyInforPresenter implements it and returns itself
 * through getIPresenter.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel;

public interface PlayerFunBuyInfoContract$IPresenter {
}
