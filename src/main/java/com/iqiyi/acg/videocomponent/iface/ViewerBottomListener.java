package com.iqiyi.acg.videocomponent.iface;

/**
 * Listener of the viewer's portrait bottom bar: the bar's taps and the author's name and follow
 * taps it shows (the ones the top bar reports too), both with the user id as a String.
 */
public interface ViewerBottomListener extends IViewerBottomComponent {
    void titleUserClick(String userId);

    void titleAttentionClick(String userId);
}
