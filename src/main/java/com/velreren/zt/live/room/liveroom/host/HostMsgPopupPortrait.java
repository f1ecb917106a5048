/*
 * Portrait-only popup that shows one host message at a time from a message queue. show slides the
 * view in from the left over 200 ms and posts an auto-hide on a main-thread Handler. hide slides
 * the view back out, sets it GONE and, when asked, calls popNext on the queue so the next message
 * can show. setMessageQueue must be called before any hide with callback true runs. canShow
 * decides which messages this popup accepts.
 */
package com.velreren.zt.live.room.liveroom.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.mq.LiveRoomPopup;
import com.velreren.zt.live.room.liveroom.mq.Message;
import com.velreren.zt.live.room.liveroom.mq.MessageQueue;
import com.velreren.zt.live.room.liveroom.mq.SimpleMessageBuilder;

public class HostMsgPopupPortrait extends LinearLayout implements LiveRoomPopup {
    private HostMsgPopupLayout layout;
    private Message<HostMsgData.HostMsg> currentMessage;
    private MessageQueue messageQueue;
    private boolean showing;
    /**
     * 消息显示时间，默认5s
     */
    private long hideDelayMs = 5 * 1000L;
    /**
     * Every timer here shares this Handler, so removeCallbacksAndMessages(null) clears both
     * hideRunnable and any runnable posted by hideAfterDelay.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide(true);
        }
    };

    public HostMsgPopupPortrait(Context context) {
        this(context, null);
    }

    public HostMsgPopupPortrait(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HostMsgPopupPortrait(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.BOTTOM);
        inflate(context, R.layout.zt_layout_host_msg_pop_port, this);
        layout = (HostMsgPopupLayout) findViewById(R.id.hostMsgPopup);
        // Gives the inner layout a reference back to this popup.
        layout.setParent(this);
    }

    public void cancelAutoHide() {
        handler.removeCallbacksAndMessages(null);
    }

    public void hideAfterDelay(long hideDelayMs) {
        // Clears any pending hide first, so only the newest delay takes effect.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide(true);
            }
        }, hideDelayMs);
    }

    @Override
    public void show(Message msg) {

        final Message message = msg;
        currentMessage = msg;
        showing = true;
        if (msg.getData() instanceof HostMsgData.HostMsg) {
            HostMsgData.HostMsg data = (HostMsgData.HostMsg) msg.getData();
            layout.setMsg(data);
        }
        // Starts one own-width to the left so the animation slides in; before the first layout the
        // width is 0 and the view just appears.
        this.setTranslationX(-getWidth());
        this.setVisibility(VISIBLE);
        animate().translationX(0).setDuration(200).start();
        long delay = 0L;

        if (message.getData() instanceof HostMsgData.HostMsg) {
            HostMsgData.HostMsg data = (HostMsgData.HostMsg) message.getData();
            if (data.getContentExt() != null && data.getContentExt().size() > 0) {
                // showDuration is in seconds, e.g. 8 gives 8000 ms.
                delay = ((ExtraInfo.ContentExt) data.getContentExt().get(0)).getShowDuration() * 1000L;
            }
        }
        // Only a positive duration replaces hideDelayMs, and it stays for later messages: after a
        // 3 s message, a message with no duration also hides after 3000 ms instead of 5000.
        if (delay > 0) {
            hideDelayMs = delay;
        }
        // Earlier posts are not cleared here; hide clears them when it runs.
        handler.postDelayed(hideRunnable, hideDelayMs);

    }

    @Override
    public void hide(final boolean callback) {
        showing = false;
        // Cancels the pending auto-hide so a manual hide does not run a second hide.
        handler.removeCallbacksAndMessages(null);
        animate().translationX(-getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                HostMsgPopupPortrait.this.setVisibility(GONE);
                // With callback false the view hides but the queue does not advance.
                if (callback) {
                    messageQueue.popNext();
                }
            }
        }).start();
    }

    @NonNull
    @Override
    public Message getMessage() {
        // Returns a placeholder built with 1 when nothing has been shown, so the @NonNull contract
        // holds.
        return currentMessage == null ? new SimpleMessageBuilder<>().build(1) : currentMessage;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public boolean isAutoHidden() {
        // Returns false even though show schedules its own hide.
        return false;
    }

    @Override
    public boolean canInterrupt(Message message) {
        // A showing message is never interrupted by a newer one.
        return false;
    }

    @Override
    public boolean canShow(Message message) {
        if (LiveRoomDataManager.getInstance().getScreenMode() != ScreenMode.PORTRAIT) {
            return false;
        }
        if (!(message.getData() instanceof HostMsgData.HostMsg)) {
            return false;
        }
        HostMsgData.HostMsg hostMsg = (HostMsgData.HostMsg) message.getData();
        // A content-type 6 message whose first extension is a single vote is rejected.
        if (hostMsg.getContentType() == 6 && hostMsg.getContentExt() != null && hostMsg.getContentExt().size() > 0 && ((ExtraInfo.ContentExt) hostMsg.getContentExt().get(0)).isVoteSingle()) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending hides so none fires after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setMessageQueue(MessageQueue messageQueue) {
        this.messageQueue = messageQueue;
    }
}
