/*
 * Feeds the room's message queue from two sources: host messages reported by LiveRoomDataManager
 * become type-1 items, and chat messages of listener type 52 whose extra info has type 200010
 * become a type-3 fans-level item. It also schedules a follow guide (type 2) after a delay, shown
 * at most once per room, user and day. applyRoomInfo must run first because it reads the switches
 * and registers the listeners; tryScheduleGuide then starts the timer, and release unregisters
 * both sources and cancels the timer.
 */
package com.velreren.zt.live.room.liveroom.mq;

import android.content.Context;

import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.FansFollowGuide;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.PrefsUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SimpleMessageProvider extends BaseMessageProvider implements
        LiveRoomDataManager.HostMsgListener,
        ChatMessageListener {

    /**
     * Used to read the tip string resource and the stored last-shown time.
     */
    private Context context;
    /**
     * Set by applyRoomInfo; while false, tryScheduleGuide does nothing.
     */
    private boolean fansEnabled = false;
    private boolean hostMsgEnabled = false;
    /**
     * Turned off only when the anchor's follow-tip wait time is -1.
     */
    private boolean followTipEnabled = true;
    /*引导关注的等待时间,默认10分钟*/
    private long    guideDelayMs = 10 * 60 * 1000;

    /**
     * Pending guide timer; disposed before rescheduling and on release so that at most one guide
     * countdown runs.
     */
    private Disposable guideDisposable;

    public SimpleMessageProvider(Context context, MessageListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns null when room or anchor info is missing; otherwise combines the anchor's nickname
     * and avatar with the localized tip text.
     */
    private FansFollowGuide buildFansGuide() {
        LiveRoomInfo info = LiveRoomDataManager.getInstance().getLiveRoomInfo();
        if (info == null || info.getAnchorInfo() == null) {
            return null;
        }
        FansFollowGuide guide = new FansFollowGuide();
        String tips = context.getResources().getString(R.string.zt_fans_follow_tips);
        guide.setName(info.getAnchorInfo().getNickName());
        guide.setTips(tips);
        guide.setAvatar(info.getAnchorInfo().getIcon());
        return guide;
    }

    private void scheduleFansGuide() {
        // Cancelling first means a repeated call restarts the countdown instead of stacking a
        // second guide.
        if (guideDisposable != null) {
            guideDisposable.dispose();
        }
        // Needs the data manager's fans switch on and a positive delay; a delay of 0 or less
        // disables the guide.
        if (!LiveRoomDataManager.getInstance().isFansSystemEnabled() || guideDelayMs <= 0) {
            return;
        }
        // The last-shown time is keyed by room key plus user id, so each user sees the guide at
        // most once per room per calendar day; 0 means never shown.
        long lastTime = PrefsUtils.getLong(context, "key_guide_show_time_" + LiveRoomDataManager.getInstance().getRoomKey() + LoginHelper.getUserId(), 0L);
        if (lastTime > 0 && TimeFormatter.isSameDay(lastTime, System.currentTimeMillis())) {
            // 同一天内已展示过则不再展示
            return;
        }

        // delaySubscription holds back the single emission for guideDelayMs, e.g. 600000 ms by
        // default or 30000 ms after applyRoomInfo read a 30 s wait; the callback then runs on the
        // main thread.
        guideDisposable = Observable.<Integer>just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(guideDelayMs, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        LiveRoomInfo info = LiveRoomDataManager.getInstance()
                                .getLiveRoomInfo();
                        // Room info is re-read when the timer fires; if the viewer followed the
                        // anchor during the wait, nothing is shown and no time is stored, so a
                        // later schedule can still show the guide.
                        if (info == null || info.getAnchorInfo() == null || info.getAnchorInfo().isFollowed()) {
                            return;
                        }
                        FansFollowGuide guide = buildFansGuide();
                        if (guide != null) {
                            Message message = new SimpleMessageBuilder<FansFollowGuide>()
                                    .data(guide)
                                    .build(2);
                            if (listener != null) {
                                listener.addMessage(message);
                            }
                            // The time is saved whenever a guide was built, even when no listener
                            // is attached to receive it.
                            PrefsUtils.putLong(context, "key_guide_show_time_" + LiveRoomDataManager.getInstance().getRoomKey() +
                                    LoginHelper.getUserId(), System.currentTimeMillis());
                        }
                    }
                });
    }


    @Override
    public void onHostMsgRemoved(String msgId) {
        // Only the id is known on removal, so a bare host message carrying that id is wrapped as a
        // type-1 message with the same dataId that onHostMsgAdded used.
        HostMsgData.HostMsg msg = new HostMsgData.HostMsg();
        msg.setMsgId(msgId);

        Message message = new SimpleMessageBuilder<HostMsgData.HostMsg>()
                .data(msg)
                .dataId(msg.getMsgId())
                .build(1);
        if (listener != null) {
            listener.removeMessage(message);
        }
    }

    /**
     * Reads the switches and guide wait time, then registers for the enabled sources; info and its
     * switcher must be non-null.
     */
    public void applyRoomInfo(LiveRoomInfo info) {
        fansEnabled = info.getSwitcher().isFansSystemEnable();
        hostMsgEnabled = info.isHostMsgEnable();
        if (info.getAnchorInfo() != null) {
            // The wait time is in seconds: 15 becomes 15000 ms. A value of -1 turns the guide off;
            // 0 or other negatives keep the current delay.
            if (info.getAnchorInfo().getFollowTipWaitTime() > 0) {
                guideDelayMs = info.getAnchorInfo().getFollowTipWaitTime() * 1000L;
            } else if (info.getAnchorInfo().getFollowTipWaitTime() == -1) {
                followTipEnabled = false;
            }
        }
        if (hostMsgEnabled) {
            // Removing first guards against a duplicate registration when applyRoomInfo runs
            // again.
            LiveRoomDataManager.getInstance().removeHostMsgListener(this);
            LiveRoomDataManager.getInstance().addHostMsgListener(this);
        }
        if (fansEnabled) {
            ChatRoomManager.getInstance()
                    .addTypedListener(52, this);
        }
    }

    /**
     * Unregisters from both sources whether or not they were enabled, and cancels any pending
     * guide.
     */
    public void release() {
        LiveRoomDataManager.getInstance().removeHostMsgListener(this);
        ChatRoomManager.getInstance()
                .removeTypedListener(52, this);
        if (guideDisposable != null) {
            guideDisposable.dispose();
            guideDisposable = null;
        }
    }

    /**
     * Copies level and icon from the chat message's extra info into the shared fans info, then
     * posts the fans-level change notification for anyone observing that id.
     */
    private void updateFansLevel(MsgInfo msgInfo) {
        FansInfo fansInfo = new FansInfo();
        fansInfo.level = msgInfo.getExtraInfo().getFansLevel();
        fansInfo.fansIcon = msgInfo.getExtraInfo().getFansIcon();
        LiveRoomDataManager.getInstance().setFansInfo(fansInfo);
        NotificationCenter.getInstance().postNotification(R.id.NID_FANS_LEVEL_CHANGE);
    }

    /**
     * Bulk and stick changes are ignored; only single add and remove events reach the queue.
     */
    @Override
    public void onHostMsgsChanged(List<HostMsgData.HostMsg> msgs) {
    }

    @Override
    public void onStickChanged(List<HostMsgData.HostMsg> removedMsgs) {

    }

    /**
     * Runs only after applyRoomInfo enabled the fans system and the wait time was not -1; before
     * applyRoomInfo, fansEnabled is still false, so nothing is scheduled.
     */
    public void tryScheduleGuide() {
        if (!fansEnabled || !followTipEnabled) {
            return;
        }
        scheduleFansGuide();
    }

    @Override
    public void onHostMsgAdded(HostMsgData.HostMsg msg) {
        // dataId is the host message id, the same key that onHostMsgRemoved sends.
        Message message = new SimpleMessageBuilder<HostMsgData.HostMsg>()
                .data(msg)
                .dataId(msg.getMsgId())
                .build(1);
        if (listener != null) {
            listener.addMessage(message);
        }
    }

    @Override
    public void onMessage(MsgInfo msgInfo) {
        // Only extra type 200010 is handled; other messages of this chat type, or ones without
        // extra info, are dropped.
        if (msgInfo.getExtraInfo() == null || msgInfo.getExtraInfo().getMsgType() != 200010) {
            return;
        }
        // The payload is just the new level value; the shared fans info is updated separately
        // below.
        Message message = new SimpleMessageBuilder<>().data(msgInfo.getExtraInfo().getFansLevel())
                .build(3);
        updateFansLevel(msgInfo);
        if (listener != null) {
            // Older type-3 items are removed first so that a stale fans-level item does not stay
            // next to the new one.
            listener.removeMessagesOfType(3);
            listener.addMessage(message);
        }
    }
}
