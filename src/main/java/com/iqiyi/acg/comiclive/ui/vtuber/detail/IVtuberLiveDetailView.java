/*
 * Declares the callbacks through which a presenter hands the view an anchor list, an anchor's
 * detail, a follow result, or a network error message.
 */
package com.iqiyi.acg.comiclive.ui.vtuber.detail;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.live.AnchorDetailBean;
import com.iqiyi.dataloader.beans.live.AnchorListBean;

public interface IVtuberLiveDetailView extends IAcgView<VtuberLiveDetailPresenter> {
    void getLiveAnchorListCallBack(AnchorListBean data);

    void getLiveAnchorDetailCallBack(AnchorDetailBean data);

    void getFollowCallBack();

    void getFollowFailCallBack();

    void getDataFailByNet(String errMessage);
}
