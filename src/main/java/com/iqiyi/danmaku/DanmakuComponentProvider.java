/*
 * Lists the accessors through which the danmaku module's parts reach one another: the user type,
 * plus one getter for each controller, presenter or view, and one for the player info wrapper.
 * Implementers hand out the instances; the interface keeps no state and sets no call order.
 */
package com.iqiyi.danmaku;

import com.iqiyi.danmaku.attitude.AttitudeController;
import com.iqiyi.danmaku.bizcenter.BizCenterController;
import com.iqiyi.danmaku.comment.CommentPageView;
import com.iqiyi.danmaku.contract.ISendDanmakuContract;
import com.iqiyi.danmaku.contract.DanmakuPlayer;
import com.iqiyi.danmaku.contract.view.ui.callback.SettingCallback;
import com.iqiyi.danmaku.controller2.HalfPlayerDanmakuController;
import com.iqiyi.danmaku.floatview.FloatViewManager;
import com.iqiyi.danmaku.path.DanmakuPathManager;
import com.iqiyi.danmaku.potent.PotentDanmakuView;
import com.iqiyi.danmaku.rank.IRankPresenter;
import com.iqiyi.danmaku.redpacket.ui.RedPacketView;
import com.iqiyi.danmaku.redpacket.ui.RedPacketPresenter2;
import com.iqiyi.danmaku.sideview.SideViewController;

public interface DanmakuComponentProvider {

    DanmakuUserEnum getUserType();

    DanmakuPathManager getPathController();
    HalfPlayerDanmakuController getPanelController();
    RedPacketView getBizView();
    AttitudeController getAttitudeController();
    RedPacketPresenter2 getStyleController();
    ISendDanmakuContract.IPresenter getSendPresenter();
    CommentPageView getCommentController();
    FloatViewManager getFloatViewController();
    SettingCallback getUiView();
    IRankPresenter getRankController();
    /**
     * Returns the concrete DanmakuInvokerWrapper rather than the DanmakuPlayerInfo interface, so
     * callers can reach setters such as setCanSend or setRoundPaths.
     */
    DanmakuInvokerWrapper getPlayerInfo();
    BizCenterController getBizCenterController();
    SideViewController getSideViewController();
    PotentDanmakuView getPotentHandler();

    DanmakuPlayer getContractController();
}
