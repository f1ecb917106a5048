package org.velreren.basecard.common.video.utils;

import android.content.Context;

/**
 * What the card videos ask of the app's traffic (mobile data package) and player modules: whether
 * the user's data package covers the play, the texts and page of the package, and the play time
 * record of the traffic statistics.
 */
public interface IFlowUIUtil {

    int getFlowPingbackValue();

    /** The switch text of the data package: "on" text when switchOn, else "off" text. */
    String getFlowUISwitchorText(boolean switchOn);

    void startRecordPlaytime(Context context);

    void stopRecordPlaytime();

    String showControlBtnText();

    boolean isShowControlBuyBtn(Context context);

    String getFlowOrderPageUrl();

    String getDataFlowPlayErrorText();

    String getDataFlowUnsupportedText();

    boolean isSupportLivePlay();

    boolean isCPDataFlowBusinessAvailable();

    boolean hasOrderDataFlow();

    boolean hasBuyCPDataFlow();

    boolean hasShowMobileTrafficTip();

    void setShowMobileTrafficTip(boolean show);
}
