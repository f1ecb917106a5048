/*
 * View side of the password-tip contract, given one of two player error types.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public interface UgcVideoTipLayerContract$IView {

    void renderWithData(PlayerError playerError);

    void renderWithDataV2(PlayerErrorV2 playerErrorV2);
}
