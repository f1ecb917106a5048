/*
 * Callbacks that MonthlyTicketPresenter drives, in success and failure pairs. They cover the
 * comic's ticket rank detail, the user's own rank detail and the fan ranking list. Each failure
 * carries only a message.
 */
package com.iqiyi.acg.comic.ticket;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.UserTicketRankDetailInfo;

import java.util.List;

public interface IMonthlyTicketView extends IAcgView<MonthlyTicketPresenter> {
    void onComicDetailSuccess(FansTicketRankDetailInfo fansTicketRankDetailInfo);

    void onComicDetailFailed(String errorMessage);

    void onUserDetailSuccess(UserTicketRankDetailInfo fansTicketRankDetailInfo);

    void onUserDetailFailed(String errorMessage);
    void onFansListSuccess(List<FansTicketListInfo> fansTicketListInfoList);

    void onFansListFailed(String errorMessage);

}
