/*
 * Callback contract between the trial-watch tip UI, its two dialogs and the logic that decides
 * what to show, buy or close; TrySeeTipDefaultPresenter implements it.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.PlayerBaseTipsHolder;

import org.velreren.android.corejar.model.BuyData;

public interface TrySeeTipPresenter {

    void setTipsHolder(PlayerBaseTipsHolder.TipsEventHandler handler);

    void showTrySee(boolean showOrHide, IPanelPieceBean.AbsBottomTipsTrySee tipsTrySee);

    void onLoginClick();

    void onBuyDataReceived(BuyData data);

    void buyVip();

    void onTicketUse();

    void requestBuyInfo();

    void onClose();
}
