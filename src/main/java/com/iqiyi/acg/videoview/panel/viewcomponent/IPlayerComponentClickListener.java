/*
 * Callback that receives a long UI event code and an untyped payload from a player component.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent;

public interface IPlayerComponentClickListener {
    void onPlayerComponentClicked(long uiEvent, Object eventData);
}
