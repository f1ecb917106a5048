/*
 * Sends a plain chat message and shows the sender's own copy locally. createObservable posts the
 * text through ChatApiService, with BackgroundTransformer applied. On each result it schedules a
 * UI-thread task 200 ms later. When the server reports a fake send for the logged-in user and the
 * message id is not yet known, that task builds a MsgInfo from login data and adds it to
 * ChatMessageManager. In landscape the message is also broadcast through NotificationCenter for
 * danmaku display. SendColorMessageCallback delegates here when no color is selected.
 */
package com.velreren.zt.live.room.liveroom.tab.chat;

import android.text.TextUtils;

import com.velreren.zt.live.base.util.NumberUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ChatApiService;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.SendMsgResult;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.ui.ChatMessageManager;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.utils.common.UiThreadHandler;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 普通聊天消息发送回调
*/
public class SendMessageCallback implements InputWindow.InputCallback {

    @Override
    public Observable createObservable(final String msg, InputWindow inputWindow) {
        // The chat id is read through getChatInfo() without a null check, so chat info must be set
        // before sending.
        return HttpManager.getApiService(ChatApiService.class).sendMessage(LiveRoomDataManager.getInstance().getChatInfo().getChatId(),
                msg, 1)
                .compose(new HttpManager.BackgroundTransformer<SendMsgResult>())
                .doOnNext(new Consumer<SendMsgResult>() {
                    @Override
                    public void accept(final SendMsgResult sendMsgResult) throws Exception {
                        // doOnNext only schedules the work. The local copy is added 200 ms later
                        // on the UI thread, which is the only place ChatMessageManager is changed
                        // here.
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each condition guards the getter after it. Example: an operator
                                // with user id 123 passes only when LoginHelper.getUserId()
                                // returns "123". A message id already present in
                                // ChatMessageManager skips the local copy.
                                if (sendMsgResult != null && sendMsgResult.isSendFake() &&
                                        sendMsgResult.getExtraInfo() != null &&
                                        sendMsgResult.getExtraInfo().getOperator() != null &&
                                        TextUtils.equals(String.valueOf(sendMsgResult.getExtraInfo().getOperator().getUserId())
                                                , LoginHelper.getUserId())
                                        && !ChatMessageManager.getInstance().containsMessage(sendMsgResult.getExtraInfo().getMsgId())) {
                                    // 排除已存在的重复消息
                                    long userId = NumberUtils.parseLong(LoginHelper.getUserId(), 0L);
                                    // Display fields come from LoginHelper, not from the server's
                                    // operator. An unparsable login id becomes user id 0.
                                    MsgInfo msgInfo = new MsgInfo();
                                    msgInfo.setNickname(LoginHelper.getUserName());
                                    msgInfo.setIcon(LoginHelper.getUserIcon());
                                    msgInfo.setUserId(userId);
                                    msgInfo.setType(51);
                                    msgInfo.setContent(msg);
                                    // The server's ExtraInfo object is reused as is, so the fans
                                    // fields set below change it directly.
                                    msgInfo.setExtraInfo(sendMsgResult.getExtraInfo());
                                    FansInfo fansInfo = LiveRoomDataManager.getInstance().getFansInfo();
                                    // Without fans info the operator keeps whatever badge and
                                    // level the server returned.
                                    if (fansInfo != null) {
                                        msgInfo.getExtraInfo().getOperator().setFansBadge(fansInfo.fansIcon);
                                        msgInfo.getExtraInfo().getOperator().setFansLevel(fansInfo.level);
                                    }
                                    ChatMessageManager.getInstance().addMessage(msgInfo);
                                    // In landscape the message is also posted as a one-element
                                    // list under NID_SHOW_DANMU_MESSAGES so it shows as danmaku.
                                    if (LiveRoomDataManager.getInstance().getScreenMode().isLandscape()) {
                                        ArrayList<MsgInfo> presetMessages = new ArrayList<>();
                                        presetMessages.add(msgInfo);
                                        NotificationCenter.getInstance().postNotification(R.id.NID_SHOW_DANMU_MESSAGES,
                                                NotificationCenter.createArgs("notification_center_args_key_danmaku_messages", presetMessages));
                                    }
                                }
                            }
                        }, 200L);
                    }
                });
    }
}
