/*
 * Contract through which a presenter hands BuyInfo to the buy panel for rendering.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel;

import org.velreren.android.corejar.model.BuyInfo;

public interface PlayerFunBuyInfoContract$IView {

    void renderWithData(BuyInfo buyInfo);
}
