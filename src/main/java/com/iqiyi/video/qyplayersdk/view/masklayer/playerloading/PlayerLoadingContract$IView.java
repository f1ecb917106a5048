package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

/**
 * The loading layer, shown over the player while the video is prepared: it names what is loading.
 */
public interface PlayerLoadingContract$IView {

    /** Shows the title of the video being loaded; an empty or null title shows none. */
    void renderWithData(String title);
}
