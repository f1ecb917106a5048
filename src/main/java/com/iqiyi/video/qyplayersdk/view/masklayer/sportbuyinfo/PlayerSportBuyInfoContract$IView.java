/*
 * Empty marker type for the sport buy-info mask view; the layer returns itself as this type from
 * getIView.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo;

public interface PlayerSportBuyInfoContract$IView {

}
