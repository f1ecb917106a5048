package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

/** Told when the landscape landing page (LandAdWebview) of an overlay ad closes. */
public interface LandAdWebviewListener {
    void onLandAdWebviewClosed(CupidAD<CommonOverlay> currentWebadCupidAd);
}
