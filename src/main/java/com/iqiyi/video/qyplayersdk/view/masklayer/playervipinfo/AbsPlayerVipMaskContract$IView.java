/*
 * View side of the VIP mask contract: the presenter hands it purchase data to render, custom views
 * to add, and the cast-button guide request.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.android.corejar.model.BuyInfo;

public interface AbsPlayerVipMaskContract$IView {
    void renderWithData(BuyInfo buyInfo);

    void addCustomView(View view, RelativeLayout.LayoutParams layoutParams);

    void showCastBtnFirstShowGuide();
}
