/*
 * Contract for showing, hiding and querying a control panel and for receiving playback-position
 * updates, along with activity lifecycle callbacks.
 */
package com.iqiyi.acg.videoview.playerpresenter;

import com.iqiyi.acg.videoview.player.IActivityLifeCycle;

public interface ICommonPanelPresenter extends IActivityLifeCycle {

    void showPanel();
    void hidePanel();
    boolean isShowing();

    void onProgressChanged(long position);
}
