package com.velreren.zt.live.room.liveroom.host;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.liveroom.mq.LiveRoomPopup;
import com.velreren.zt.live.room.liveroom.mq.Message;
import com.velreren.zt.live.room.liveroom.mq.MessageQueue;
import com.velreren.zt.live.room.liveroom.mq.SimpleMessageBuilder;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The host's message popup over the landscape and portrait-full player (the portrait one is
 * HostMsgPopupPortrait): the queue's host messages (type 1) slide in from the left in a
 * HostMsgPopupLayout and hide after their show duration (5 s when they give none); a single vote
 * is left to the vote layer.
 */
public class HostMsgPopupSheet extends BaseExtLayer implements LiveRoomPopup {
    private static final int TYPE_HOST_MSG = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout popupView;
    private HostMsgPopupLayout layout;
    private MessageQueue messageQueue;
    private Message message;
    private boolean showing;
    private ScreenMode screenMode;
    private long hideDelayMs = 5 * 1000L;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide(true);
        }
    };

    @Override
    protected View createView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        popupView = new FrameLayout(activity);
        layout = new HostMsgPopupLayout(activity);
        layout.setParent(this);
        popupView.addView(layout, new FrameLayout.LayoutParams(DensityUtils.dpToPx(300f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        popupView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        params.leftMargin = DensityUtils.dpToPx(12f);
        params.bottomMargin = DensityUtils.dpToPx(72f);
        root.addView(popupView, params);
        return root;
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        this.screenMode = screenMode;
        if (screenMode == ScreenMode.PORTRAIT && showing) {
            hide(true);
        }
    }

    @Override
    public void setMessageQueue(MessageQueue queue) {
        this.messageQueue = queue;
    }

    @Override
    public void show(Message msg) {
        message = msg;
        showing = true;
        if (msg.getData() instanceof HostMsgData.HostMsg) {
            HostMsgData.HostMsg data = (HostMsgData.HostMsg) msg.getData();
            layout.setMsg(data);
            if (data.getContentExt() != null && data.getContentExt().size() > 0) {
                long delay = ((ExtraInfo.ContentExt) data.getContentExt().get(0)).getShowDuration() * 1000L;
                if (delay > 0) {
                    hideDelayMs = delay;
                }
            }
        }
        popupView.setTranslationX(-popupView.getWidth());
        popupView.setVisibility(View.VISIBLE);
        popupView.animate().translationX(0).setDuration(200).start();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(hideRunnable, hideDelayMs);
    }

    @Override
    public void hide(final boolean autoPopNext) {
        showing = false;
        handler.removeCallbacksAndMessages(null);
        if (popupView == null) {
            return;
        }
        popupView.animate().translationX(-popupView.getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                popupView.setVisibility(View.GONE);
                if (autoPopNext && messageQueue != null) {
                    messageQueue.popNext();
                }
            }
        }).start();
    }

    /** The popup closes at once (its layout's vote, reply or loading audio took over). */
    public void dismiss() {
        hide(true);
    }

    /** Replaces any pending hide. */
    public void hideAfterDelay(long delayMs) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(hideRunnable, delayMs);
    }

    @NonNull
    @Override
    public Message getMessage() {
        return message == null ? new SimpleMessageBuilder<>().build(TYPE_HOST_MSG) : message;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public boolean isAutoHidden() {
        return false;
    }

    @Override
    public boolean canShow(Message msg) {
        if (popupView == null || screenMode == null || screenMode == ScreenMode.PORTRAIT) {
            return false;
        }
        if (!(msg.getData() instanceof HostMsgData.HostMsg)) {
            return false;
        }
        HostMsgData.HostMsg hostMsg = (HostMsgData.HostMsg) msg.getData();
        return !(hostMsg.getContentType() == 6 && hostMsg.getContentExt() != null
                && hostMsg.getContentExt().size() > 0
                && ((ExtraInfo.ContentExt) hostMsg.getContentExt().get(0)).isVoteSingle());
    }

    @Override
    public boolean canInterrupt(Message msg) {
        return false;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        showing = false;
    }
}
