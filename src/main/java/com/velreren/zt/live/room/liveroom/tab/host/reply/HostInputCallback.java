/*
 * Builds the network request that sends a typed reply to one host comment, for an input window
 * that hands over the text and expects an observable back. The room and chat ids are read from the
 * live room data singleton each time a request is built. The target comment comes from the host
 * message held here, which callers can swap through setHostMsg before each send. When the server
 * result asks for local display, the reply is attached to that host message and a reply-completed
 * notification carrying the message is posted.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ReplyApi;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplySendResultInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class HostInputCallback implements InputWindow.InputCallback {
    /**
     * The comment being replied to; replaced in place on each use, so one callback instance can
     * serve many messages.
     */
    HostMsgData.HostMsg hostMsg;

    public HostInputCallback(InputWindow inputWindow, HostMsgData.HostMsg hostMsg) {
        this.hostMsg = hostMsg;
    }

    public void setHostMsg(HostMsgData.HostMsg hostMsg) {
        this.hostMsg = hostMsg;
    }

    @Override
    public Observable createObservable(final String msg, final InputWindow window) {
        // With no target message there is nothing to reply to, so null is returned instead of an
        // observable, and the caller has to handle that.
        if (hostMsg == null) return null;

        long roomId = LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId();
        long chatId = LiveRoomDataManager.getInstance().getChatInfo().getChatId();
        return HttpManager.getApiService(ReplyApi.class)
                .sendReply(roomId, chatId, hostMsg.getCommentId(), msg)
                .compose(new HttpManager.BackgroundTransformer<ReplySendResultInfo>())
                .doOnNext(new Consumer<ReplySendResultInfo>() {
                    @Override
                    public void accept(ReplySendResultInfo replySendResultInfo) throws Exception {
                        // This runs inside doOnNext, so it fires only once the observable is
                        // subscribed and a result arrives; a failed request skips both the local
                        // comment and the notification.
                        if (replySendResultInfo.isLocalShow()) {
                            replySendResultInfo.createHostComment(msg, hostMsg);
                            NotificationCenter.getInstance().postNotification(R.id.NID_REPLY_COMPLETED, hostMsg);
                        }
                    }
                });
    }
}
