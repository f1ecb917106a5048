package com.iqiyi.video.qyplayersdk.cupid.view;

/**
 * What every pane of an ad view answers: the page going to the background and coming back
 * (CommonOverlayAdViewManager shows and hides its panes through these).
 */
public interface IBaseView {
    void onActivityPause();

    void onActivityResume();
}
