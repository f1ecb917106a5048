/*
 * Empty marker type for the sport buy-info mask presenter; the presenter returns itself as this
 * type from getIPresenter.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo;

public interface PlayerSportBuyInfoContract$IPresenter {

}
