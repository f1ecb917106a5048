/*
 * Tracks one free gift's countdown and fans its state out to registered GiftViews. setGift either
 * cancels the timer and reports completion or starts a one-second-tick countdown from the gift's
 * time in seconds. Each tick is converted to whole seconds rounded up, cached, and pushed with the
 * gift total to every listener; a listener added later gets the icon and cached progress at once.
 * claimGift posts a claim request, feeds the response back through setGift, and for a fake result
 * pushes a locally built gift chat message. release stops the timer, forgets the gift and clears
 * the listeners.
 */
package com.velreren.zt.live.room.liveroom.gift.award;

import android.content.Context;
import android.os.CountDownTimer;

import com.velreren.zt.live.base.util.NumberUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.api.GiftApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.FreeGiftInfo;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgGiftInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.util.ArrayList;

/**
 * Listeners receive icon, progress and completion updates in the order they were added.
 */
public class FreeGiftController implements FreeGiftController2 {
    private Context context = null;
    private CountDownTimer countdownTimer = null;
    private FreeGiftInfo gift = null;
    private ArrayList<GiftView> listeners = new ArrayList<GiftView>();
    /**
     * Last value sent by notifyTick, kept so addListener can give a new view the current progress.
     */
    private int remainingSeconds = 0;

    public FreeGiftController(Context context) {
        this.context = context;
    }

    private void startCountdown(long seconds) {
        // Only one timer runs at a time: a previous one is cancelled before a new countdown
        // starts.
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }

        if (seconds > 0) {
            // Seconds to milliseconds, e.g. 90 s becomes 90000 ms with ticks every 1000 ms.
            long millis = seconds * 1000;
            countdownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    notifyTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Reporting 0 on finish is what views read as the countdown having run out.
                    notifyTick(0);
                }
            };

            // Listeners get the full duration right away instead of waiting for the timer's first
            // callback.
            notifyTick(millis);
            countdownTimer.start();
        } else {
            // A time of zero or less is reported as already run out, with no timer started.
            notifyTick(0);
        }
    }

    private void notifyCompleted() {
        for (GiftView listener : listeners) {
            listener.onCompleted();
        }
    }

    public void setGift(FreeGiftInfo gift) {
        if (null == gift) {
            return;
        }

        this.gift = gift;
        notifyIcon(this.gift.getIcon());

        // A completed gift stops any running countdown and tells every view it is done.
        if (this.gift.isCompleted()) {
            if (null != countdownTimer) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            notifyCompleted();
        } else {
            startCountdown(this.gift.getTime());
        }
    }

    public void release() {
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        // After release the listener list is empty, so views must register again to get updates.
        gift = null;
        remainingSeconds = 0;

        for (GiftView listener : listeners) {
            listener.release();
        }
        listeners.clear();
    }

    private void notifyIcon(String icon) {
        for (GiftView listener : listeners) {
            listener.setGiftIcon(icon);
        }
    }

    private void notifyTick(long millisUntilFinished) {
        // Ticks arriving after release, when the gift is null, are ignored.
        if (null == gift) {
            return;
        }

        final long total = gift.getTotal();
        // round the remaining time up to whole seconds
        int remaining = (int) millisUntilFinished / 1000;
        if (millisUntilFinished % 1000 > 0) {
            remaining++;
        }

        remainingSeconds = remaining;

        for (GiftView listener : listeners) {
            listener.updateProgress(total, remaining);
        }
    }

    @Override
    public void addListener(GiftView listener) {
        if (null == listener) {
            return;
        }

        // Duplicates are not filtered; adding the same view twice makes it receive every update
        // twice.
        listeners.add(listener);

        if (null != gift) {
            listener.setGiftIcon(gift.getIcon());

            if (gift.isCompleted()) {
                listener.onCompleted();
            } else {
                listener.updateProgress(gift.getTotal(), remainingSeconds);
            }
        }
    }

    @Override
    public void claimGift() {
        // Needs a gift, a context and program info; without an anchor the request carries an empty
        // user id.
        if (null == gift || null == context) {
            return;
        }

        final ProgramInfo info = LiveRoomDataManager.getInstance().getProgramInfo2();
        if (null == info) {
            return;
        }

        String userID = "";
        AnchorInfo anchorInfo = LiveRoomDataManager.getInstance().getAnchorInfo2();
        if (null != anchorInfo) {
            userID = anchorInfo.getAnchorId();
        }

        // Runs through the background transformer; the gift id is sent as its decimal string.
        HttpManager.getApiService(GiftApi.class)
                .receiveFreeGift(2,
                        userID,
                        info.getLiveStudioId(),
                        info.getLiveTrackId(),
                        String.valueOf(gift.getGiftId()))
                .compose(new HttpManager.BackgroundTransformer<>())
                .subscribe(new APISubscriber<FreeGiftInfo>() {
                    @Override
                    public void onNext(FreeGiftInfo info) {
                        // The response replaces the gift, so its countdown or completion reaches
                        // the views; a null response is ignored by setGift.
                        setGift(info);
                        // For a fake result the gift id and count are copied into the extension
                        // before it becomes a chat message.
                        if (info != null && info.isFake() && info.getFakeExt() != null) {
                            info.getFakeExt().setGiftId(info.getGiftId());
                            info.getFakeExt().setGiftNum(info.getGiftNumber());
                            MsgInfo msgInfo = buildMsgInfo(info.getFakeExt());
                            msgInfo.setSubMsgType(info.getSubMsgType());
                            ChatRoomManager.getInstance().pushMessage(msgInfo);
                        }
                    }

                    @Override
                    public void onAPIError(APIException e) {
                        // Errors with a message are shown as a toast; others are dropped silently.
                        if (e.getMessage() != null) {
                            ToastUtils2.showTextToast(context, e.getMessage());
                        }
                    }
                });
    }

    private MsgInfo buildMsgInfo(MsgGiftInfo msgGiftInfo) {
        // An unparsable user id becomes 0. The current user is both sender and operator of the
        // message built here, with type 2000.
        final long userIDNumber = NumberUtils.parseLong(LoginHelper.getUserId(), 0l);
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setIcon(LoginHelper.getUserIcon());
        msgInfo.setNickname(LoginHelper.getNickName());
        msgInfo.setUserId(userIDNumber);

        msgInfo.setType(2000);
        ExtraInfo.UserInfo userInfo = new ExtraInfo.UserInfo();
        userInfo.setUserId(userIDNumber);
        userInfo.setNickname(LoginHelper.getNickName());
        userInfo.setIcon(LoginHelper.getUserIcon());

        ExtraInfo extraInfo = new ExtraInfo();
        extraInfo.setGift(msgGiftInfo);
        extraInfo.setOperator(userInfo);
        msgInfo.setExtraInfo(extraInfo);
        return msgInfo;
    }
}
