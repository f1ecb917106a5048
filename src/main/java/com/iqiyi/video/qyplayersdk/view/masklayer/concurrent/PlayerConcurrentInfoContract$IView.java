/*
 * Rendering entry points a view offers its presenter, one for each form of player error data.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.concurrent;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public interface PlayerConcurrentInfoContract$IView {
    void renderWithData(PlayerError playerError);
    void renderWithDataV2(PlayerErrorV2 playerError);
}
