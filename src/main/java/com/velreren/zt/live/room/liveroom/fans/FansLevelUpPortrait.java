/*
 * A portrait-only popup for the queue that announces a new fan level, sliding in from the left.
 * show formats the Integer level from the message into a string resource, slides in, lets the
 * queue pop the next message after one second, and slides itself out after three seconds. hide
 * cancels both timers and animates out, and hideImpl pops the queue only if the one-second step
 * has not. Taps are consumed but do nothing.
 */
package com.velreren.zt.live.room.liveroom.fans;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.mq.LiveRoomPopup;
import com.velreren.zt.live.room.liveroom.mq.Message;
import com.velreren.zt.live.room.liveroom.mq.MessageQueue;
import com.velreren.zt.live.room.liveroom.mq.SimpleMessageBuilder;

/**
 * Same queue popup contract as the follow guide, without the notification observer.
 */
public class FansLevelUpPortrait extends RelativeLayout implements LiveRoomPopup, View.OnClickListener {
    private TextView levelUpText;
    private Context context;
    private boolean showing;
    private MessageQueue messageQueue;
    /**
     * Last message shown; null until the first show.
     */
    private Message<Integer> message;

    public FansLevelUpPortrait(Context context) {
        this(context, null);
    }

    public FansLevelUpPortrait(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansLevelUpPortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View.inflate(context, R.layout.zt_layout_fans_level_up_pop_port, this);
        // The root click listener with an empty onClick swallows taps so they do not reach views
        // beneath.
        setOnClickListener(this);

        levelUpText = (TextView) findViewById(R.id.tv_level_up_pop);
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
        Object data = message.getData();
        // The level is substituted into the format resource, e.g. level 5 fills the resource's
        // placeholder with 5. Non-Integer data keeps the previous text.
        if (data instanceof Integer) {
            int level = (int) (Integer) data;
            String levelTips = String.format(context.getResources().getString(R.string.zt_fans_level_up_pop), level);
            levelUpText.setText(levelTips);
        }

        // One width to the left so the animation slides in; before layout the width is 0 and the
        // view simply appears.
        setTranslationX(-getWidth());
        setVisibility(VISIBLE);
        animate().translationX(0).setDuration(200).start();
        handler.postDelayed(autoHideRunnable, 1000);
        // Dismissal comes after three seconds here, two seconds after the queue has already
        // advanced.
        handler.postDelayed(dismissRunnable, 3000);
    }

    @Override
    public void hide(final boolean autoPopNext) {
        showing = false;
        // Cancels both timers; a hide within the first second leaves autoHidden false, so hideImpl
        // advances the queue.
        handler.removeCallbacksAndMessages(null);

        animate().translationX(-getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                hideImpl(autoPopNext);
            }
        }).start();
    }

    private void hideImpl(boolean autoPopNext) {
        setVisibility(View.GONE);
        // The queue advances at most once per show: either here or in autoHideRunnable.
        if (autoPopNext && !autoHidden) {
            messageQueue.popNext();
        }
    }

    @NonNull
    @Override
    public Message getMessage() {
        // Never null: before any show it returns a message built with 3.
        return message == null ? new SimpleMessageBuilder<Integer>().build(3) : message;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    private boolean autoHidden;

    @Override
    public boolean isAutoHidden() {
        return autoHidden;
    }

    @Override
    public boolean canShow(Message message) {
        // Refused while an ad plays in the hosting activity or when the screen is not in portrait
        // mode.
        if (context instanceof SimpleLiveRoomActivity
                && ((SimpleLiveRoomActivity) context).isAdPlaying()) {
            return false;
        }
        return LiveRoomDataManager.getInstance().getScreenMode() == ScreenMode.PORTRAIT;
    }

    @Override
    public boolean canInterrupt(Message message) {
        return false;
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Flagged before popNext so the later hideImpl does not pop a second time.
            autoHidden = true;
            messageQueue.popNext();
        }
    };

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            hide(true);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops pending timers so no runnable touches the queue after detaching.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View v) {
    }
}
