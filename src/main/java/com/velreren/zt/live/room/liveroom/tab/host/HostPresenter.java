/*
 * Loads host messages and submits votes for the host tab, and reports results to the attached
 * HostView. attachView must be called before either request, because both callbacks use the view
 * field. Vote results, including two kinds of error, are forwarded to
 * LiveRoomDataManager.onVoteResult.
 */
package com.velreren.zt.live.room.liveroom.tab.host;

import android.text.TextUtils;

import com.velreren.zt.live.room.api.HostApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.HostMsgVoteResp;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.util.Iterator;
import java.util.List;

public class HostPresenter implements HostPresenterApi {

    HostView view;

    @Override
    public void attachView(HostView view) {
        this.view = view;
    }

    @Override
    public void loadHostMsgs(boolean isFresh) {
        LiveRoomDataManager.getInstance().loadHostMsgs(isFresh).subscribe(new APISubscriber<List<HostMsgData.HostMsg>>() {
            @Override
            public void onAPIError(APIException e) {
                // Any API error while loading shows the empty state instead of a list.
                view.showEmptyState(true);
            }

            @Override
            public void onNext(List<HostMsgData.HostMsg> hostMsgs) {
                // Removes entries whose content type is not valid, in place; a null list is passed
                // to the view unchanged.
                if (hostMsgs != null) {
                    Iterator<HostMsgData.HostMsg> iterator = hostMsgs.iterator();
                    while (iterator.hasNext()) {
                        HostMsgData.HostMsg next = iterator.next();
                        if (!next.isValidContentType()) {
                            iterator.remove();
                        }
                    }
                }
                view.showMsgList(hostMsgs);
            }
        });
    }

    @Override
    public void vote(long pid, final long topicId, int answer) {
        HttpManager.getApiService(HostApiService.class).vote(pid, topicId, answer)
                .compose(new HttpManager.BackgroundTransformer<HostMsgVoteResp>())
                .subscribe(new APISubscriber<HostMsgVoteResp>() {
                    @Override
                    public void onAPIError(APIException e) {
                        // The error toast appears for every vote error, before any further
                        // handling.
                        view.showToast(e.getMessage());
                        if (TextUtils.equals(e.getErrorCode(), "A00003")) {
                            // 特殊错误码：按已投票处理
                            HostMsgVoteResp voteResp = new HostMsgVoteResp();
                            // Builds a response with only topicId and voteStatus 1 set, and sends
                            // it down the same path as a successful vote.
                            voteResp.topicId = topicId;
                            voteResp.voteStatus = 1;
                            LiveRoomDataManager.getInstance().onVoteResult(voteResp);
                        } else if (e.getErrorData() instanceof HostMsgVoteResp) {
                            // For other codes, the server's vote data is forwarded when the error
                            // carries a HostMsgVoteResp; otherwise only the toast appears.
                            HostMsgVoteResp voteResp = (HostMsgVoteResp) e.getErrorData();
                            LiveRoomDataManager.getInstance().onVoteResult(voteResp);
                        }
                    }

                    @Override
                    public void onNext(HostMsgVoteResp hostMsgVoteResp) {
                        LiveRoomDataManager.getInstance().onVoteResult(hostMsgVoteResp);
                    }
                });
    }

    @Override
    public void ignoreVote(long topicId) {

    }
}
