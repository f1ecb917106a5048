/*
 * Sends ticket requests to the reward ticket service and returns the results either to the
 * attached view or through EventBus. voteMonthTicket spends tickets on a comic; on success it
 * calls the view and then posts event 85, and on failure it passes the error to the view. The
 * drawTicketCard overloads claim the monthly ticket card, with or without a membership flag, and
 * post toast events only when asked. Both calls run through RxUtils.asyncTransformer.
 */
package com.iqiyi.acg.comic.ticket;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.dataloader.apis.RewardTicketService;
import com.iqiyi.dataloader.beans.ticket.UserSendedCardCountInfo;
import com.iqiyi.dataloader.beans.ticket.VoteSuccessInfo;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TicketVotePresenter extends AcgBaseMvpModulePresenter<ITicketVoteView> {

    private final RewardTicketService mServerApi;

    public TicketVotePresenter(Context context) {
        super(context);
        // Built once for each presenter through AcgApiFactory, keyed by the player core id.
        mServerApi = AcgApiFactory.createApi(RewardTicketService.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void drawTicketCard2() {
        // Sends "1" for a monthly member and "0" otherwise, with toast events turned on.
        if (UserInfoModule.hasMonthlyMember()) {
            drawTicketCard("1", true);
        } else {
            drawTicketCard("0", true);
        }
    }

    public void drawTicketCard() {
        // Sends the flag as "0" and posts no toast event.
        drawTicketCard("", false);
    }

    /**
     * An empty isMonthlyMember is sent as "0".
     */
    public void drawTicketCard(String isMonthlyMember, boolean showToast) {
        // Does nothing for a logged-out user, so no request is made and no event is posted.
        if (!UserInfoModule.isLogin()) {
            return;
        }
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        if (TextUtils.isEmpty(isMonthlyMember))
            params.put("isValidMonthlyMember", "0");
        else
            params.put("isValidMonthlyMember", isMonthlyMember);

        mServerApi.getSentCardCount(params)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new ResultCallBack<UserSendedCardCountInfo>(" 月票卡领取") {
                    @Override
                    protected void onSuccess(UserSendedCardCountInfo result) {
                        // Success and failure toast events are posted only when showToast is true
                        // and no view is attached.
                        if (mAcgView == null && showToast) {
                            EventBus.getDefault().post(new ValueHolder(63, "领取成功"));
                        }
                    }

                    @Override
                    protected void onFail(String error) {
                        if (mAcgView == null && showToast) {
                            EventBus.getDefault().post(new ValueHolder(81, "领取失败，请稍后再试~"));
                        }
                    }
                });

    }

    public void voteMonthTicket(final String comicId, final int count) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        // The id and count are sent as strings; a null comicId is sent as "null".
        params.put("comicId", "" + comicId);
        params.put("monthTicketCount", "" + count);
        mServerApi.consumeMonthTicket(params)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new ResultCallBack<VoteSuccessInfo>("月票投票") {
                    @Override
                    protected void onSuccess(VoteSuccessInfo result) {
                        // When no view is attached, the result is dropped and event 85 is not
                        // posted either.
                        if (mAcgView == null) {
                            return;
                        }
                        // The view is called before event 85 is posted.
                        mAcgView.voteTicketSuccess(count, result);
                        EventBus.getDefault().post(new ValueHolder(85));
                    }

                    @Override
                    protected void onFail(String error) {
                        if (mAcgView == null) {
                            return;
                        }
                        mAcgView.voteTicketFail(error);
                    }
                });

    }

}
