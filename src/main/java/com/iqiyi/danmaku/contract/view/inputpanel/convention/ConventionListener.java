/*
 * Callback that ConventionView invokes when its send button is tapped.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.convention;

public interface ConventionListener {

    void onSendClick();
}
