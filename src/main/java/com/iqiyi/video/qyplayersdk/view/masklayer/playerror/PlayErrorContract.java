/*
 * Declares the view and presenter roles for the play-failure mask layer; the view renders either
 * of two error shapes.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerror;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public interface PlayErrorContract
{
    /**
     * The view side accepts either error object and shows its description.
     */
    interface IView {
        void renderWithData(PlayerError data);
        void renderWithDataV2(PlayerErrorV2 data);
    }

    interface IPresenter
    {
    }
}
