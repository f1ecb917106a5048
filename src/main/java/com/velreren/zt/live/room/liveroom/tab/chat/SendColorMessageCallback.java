/*
 * Sends a chat message in the danmaku color the user has selected, or hands off to
 * SendMessageCallback when no color is selected. createObservable reads the selected color from
 * LiveRoomDataManager and sends text and color through ChatApiService. BackgroundTransformer moves
 * the request off the main thread. For each result it posts a task to the UI thread 200 ms later.
 * That task adds the sender's own copy of the message to ChatMessageManager, and in landscape also
 * posts it as danmaku through NotificationCenter.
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
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.ui.ChatMessageManager;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.room.utils.common.UiThreadHandler;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 带有颜色的消息的发送回调
 */
public class SendColorMessageCallback implements InputWindow.InputCallback {
    @Override
    public Observable createObservable(final String msg, InputWindow inputWindow) {
        // Stays null when nothing is selected, and the check below treats an empty color string
        // the same way.
        String color = null;
        if (LiveRoomDataManager.getInstance().getSelectedColor() != null) {
            color = LiveRoomDataManager.getInstance().getSelectedColor().getColor();
        }
        // Example: a selected DanmakuColorInfo whose getColor() returns "" makes this true, so the
        // text is sent through the plain path with no color argument.
        if (TextUtils.isEmpty(color)) {
            // 没有颜色，转普通消息
            return new SendMessageCallback().createObservable(msg, inputWindow);
        }
        // The anonymous Consumer and Runnable below can only read effectively final locals, and
        // color is reassigned above, so the value is copied here.
        final String sentColor = color;
        // getChatInfo() is dereferenced directly, so chat info must already be set in
        // LiveRoomDataManager before a message is sent.
        return HttpManager.getApiService(ChatApiService.class)
                .sendColorMessage(LiveRoomDataManager.getInstance().getChatInfo().getChatId(), msg, 1, color)
                .compose(new HttpManager.BackgroundTransformer<SendMsgResult>())
                .doOnNext(new Consumer<SendMsgResult>() {
                    @Override
                    public void accept(final SendMsgResult sendMsgResult) throws Exception {
                        // Everything that touches ChatMessageManager and the notification runs
                        // inside this UI-thread Runnable, not on the thread that delivers the
                        // result.
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // All checks are ANDed in order, so each getter runs only after
                                // the earlier null checks pass. Example: an operator with user id
                                // 123 matches only when LoginHelper.getUserId() returns "123". A
                                // message id already held by ChatMessageManager stops the local
                                // copy from being added twice.
                                if (sendMsgResult != null && sendMsgResult.isSendFake() &&
                                        sendMsgResult.getExtraInfo() != null &&
                                        sendMsgResult.getExtraInfo().getOperator() != null &&
                                        TextUtils.equals(String.valueOf(sendMsgResult.getExtraInfo().getOperator().getUserId())
                                                , LoginHelper.getUserId())
                                        && !ChatMessageManager.getInstance().containsMessage(sendMsgResult.getExtraInfo().getMsgId())) {
                                    // 排除已存在的重复消息
                                    long userId = NumberUtils.parseLong(LoginHelper.getUserId(), 0L);
                                    // Nickname, icon and user id come from local login data, not
                                    // from the server's operator. A login id that fails to parse
                                    // becomes 0.
                                    MsgInfo msgInfo = new MsgInfo();
                                    msgInfo.setNickname(LoginHelper.getUserName());
                                    msgInfo.setIcon(LoginHelper.getUserIcon());
                                    msgInfo.setUserId(userId);
                                    msgInfo.setType(51);
                                    msgInfo.setContent(msg);
                                    // This is the server's ExtraInfo, changed in place. The color
                                    // is the one that was sent, even if the selection changed
                                    // within the 200 ms.
                                    ExtraInfo extraInfo = sendMsgResult.getExtraInfo();
                                    extraInfo.setDmColor(sentColor);
                                    msgInfo.setExtraInfo(extraInfo);
                                    // The fans badge and level are written onto the operator
                                    // inside the server's ExtraInfo, the same object the message
                                    // now holds. Without fans info the operator keeps the values
                                    // the server sent.
                                    FansInfo fansInfo = LiveRoomDataManager.getInstance().getFansInfo();
                                    if (fansInfo != null) {
                                        msgInfo.getExtraInfo().getOperator().setFansBadge(fansInfo.fansIcon);
                                        msgInfo.getExtraInfo().getOperator().setFansLevel(fansInfo.level);
                                    }
                                    ChatMessageManager.getInstance().addMessage(msgInfo);

                                    // In landscape the same MsgInfo is also sent as a one-element
                                    // list under NID_SHOW_DANMU_MESSAGES, so it appears as danmaku
                                    // as well as in the chat list.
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
