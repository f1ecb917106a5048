package com.velreren.zt.live.room.liveroom.fans;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.liveroom.mq.LiveRoomPopup;
import com.velreren.zt.live.room.liveroom.mq.Message;
import com.velreren.zt.live.room.liveroom.mq.MessageQueue;
import com.velreren.zt.live.room.liveroom.mq.SimpleMessageBuilder;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The fans popups over the landscape and portrait-full player, run by the room's message queue as
 * the portrait ones are: the popup slides in from the left, lets the queue move on after a
 * second and slides out by itself after its time; it shows only outside portrait.
 */
abstract class FansPopupLayer extends BaseExtLayer implements LiveRoomPopup {
    private final int messageType;
    private final long showMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected RelativeLayout popupView;
    private MessageQueue messageQueue;
    private Message message;
    private boolean showing;
    private boolean autoHidden;
    private ScreenMode screenMode;

    FansPopupLayer(int messageType, long showMillis) {
        this.messageType = messageType;
        this.showMillis = showMillis;
    }

    /** Fills the popup (the layout inflated into it, its clicks). */
    protected abstract void setupPopup(Activity activity, RelativeLayout popup);

    protected abstract void bind(Object data);

    @Override
    protected View createView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        popupView = new RelativeLayout(activity);
        setupPopup(activity, popupView);
        popupView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        params.bottomMargin = DensityUtils.dp2px(120);
        root.addView(popupView, params);
        return root;
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        this.screenMode = screenMode;
    }

    @Override
    public void setMessageQueue(MessageQueue queue) {
        this.messageQueue = queue;
    }

    @Override
    public void show(Message message) {
        this.message = message;
        showing = true;
        autoHidden = false;
        bind(message.getData());
        popupView.setTranslationX(-popupView.getWidth());
        popupView.setVisibility(View.VISIBLE);
        popupView.animate().translationX(0).setDuration(200).start();
        handler.postDelayed(autoHideRunnable, 1000);
        handler.postDelayed(dismissRunnable, showMillis);
    }

    @Override
    public void hide(final boolean autoPopNext) {
        showing = false;
        handler.removeCallbacksAndMessages(null);
        popupView.animate().translationX(-popupView.getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                popupView.setVisibility(View.GONE);
                if (autoPopNext && !autoHidden && messageQueue != null) {
                    messageQueue.popNext();
                }
            }
        }).start();
    }

    @NonNull
    @Override
    public Message getMessage() {
        return message == null ? new SimpleMessageBuilder<>().build(messageType) : message;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public boolean isAutoHidden() {
        return autoHidden;
    }

    @Override
    public boolean canShow(Message message) {
        return popupView != null && screenMode != null && screenMode != ScreenMode.PORTRAIT;
    }

    @Override
    public boolean canInterrupt(Message message) {
        return false;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        showing = false;
    }

    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            autoHidden = true;
            if (messageQueue != null) {
                messageQueue.popNext();
            }
        }
    };

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            hide(true);
        }
    };
}
