/*
 * Lets the presenter swap between the trial-watch tip and the operation UI and ask which one is
 * showing.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip;

public interface TrySeeTipView {
    void showTrySeeTipUI(int contentType, int needVipTime);

    void hideTrySeeTipUI();

    void showOperationUI();

    void hideOperationUI();

    boolean hasShowOperationUI();
}
