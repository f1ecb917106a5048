/*
 * Loads monthly-ticket ranking data for one comic: the fans ranking list, the comic's ticket rank
 * detail, and the current user's rank detail. Each public method builds the shared common request
 * parameters plus the comic id, then calls the reward ticket service through mServerApi. It runs
 * the call through the async transformer and forwards the success payload or failure message to
 * the attached view. The three requests are independent, so they can be issued in any order, and
 * each result arrives later on its own pair of view callbacks.
 */
package com.iqiyi.acg.comic.ticket;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.dataloader.apis.RewardTicketService;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.UserTicketRankDetailInfo;

import java.util.HashMap;
import java.util.List;

public class MonthlyTicketPresenter extends AcgBaseMvpModulePresenter<IMonthlyTicketView> {
    /**
     * Built once in the constructor for the player core id and reused by all three requests.
     */
    private final RewardTicketService mServerApi;

    public MonthlyTicketPresenter(Context context) {
        super(context);
        mServerApi = AcgApiFactory.createApi(RewardTicketService.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Sends no request when the id is null or empty, so in that case the view gets neither
     * callback.
     */
    public void getComicFansMonthTicketRankList(String comicId) {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }

        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", comicId);
        // Only the first page is requested, with a page size of 100, so ranking entries past the
        // hundredth are not asked for here.
        params.put("page", "1");
        params.put("size", "100");

        mServerApi.getFansTicketListAlt(params)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new ResultCallBack<List<FansTicketListInfo>>("粉丝投票排行榜") {
            @Override
            protected void onFail(String message) {
                // The view can be detached by the time the response arrives, so the result is
                // dropped rather than calling into a null view.
                if (mAcgView == null) {
                    return;
                }
                mAcgView.onFansListFailed(message);
            }

            @Override
            protected void onSuccess(List<FansTicketListInfo> fansTicketListInfos) {
                if (mAcgView == null) {
                    return;
                }
                mAcgView.onFansListSuccess(fansTicketListInfos);
            }
        });
    }

    public void getComicMonthTicketRankDetail(String comicId) {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }

        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", comicId);

        mServerApi.getFansTicketRankDetail(params)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new ResultCallBack<FansTicketRankDetailInfo>("作品的月票详情") {
            @Override
            protected void onFail(String message) {
                // Same null-view guard as the fans list, since this callback also runs after the
                // request completes.
                if (mAcgView == null) {
                    return;
                }
                mAcgView.onComicDetailFailed(message);
            }

            @Override
            protected void onSuccess(FansTicketRankDetailInfo fansTicketRankDetailInfo) {
                if (mAcgView == null) {
                    return;
                }
                mAcgView.onComicDetailSuccess(fansTicketRankDetailInfo);
            }
        });
    }

    /**
     * Unlike the other two methods, comicId goes into the parameters without an emptiness check.
     */
    public void getUserComicMonthTicketRankDetail(String comicId) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", comicId);

        mServerApi.getUserTicketRankDetailAlt(params)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new ResultCallBack<UserTicketRankDetailInfo>("用户的月票详情") {
            @Override
            protected void onFail(String message) {
                if (mAcgView == null) {
                    return;
                }
                mAcgView.onUserDetailFailed(message);
            }

            @Override
            protected void onSuccess(UserTicketRankDetailInfo userTicketRankDetailInfo) {
                if (mAcgView == null) {
                    return;
                }
                mAcgView.onUserDetailSuccess(userTicketRankDetailInfo);
            }
        });
    }
}
