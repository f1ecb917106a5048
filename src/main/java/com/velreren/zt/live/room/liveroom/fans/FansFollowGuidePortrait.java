/*
 * A portrait-only popup that slides in from the left to invite the viewer to follow the anchor,
 * driven by a shared message queue. show fills avatar, name and tips from a FansFollowGuide
 * message and slides the view in. After one second it marks itself auto-hidden and lets the queue
 * pop the next message while it stays visible; after five seconds it slides itself out. hide
 * cancels both timers and animates out, and hideImpl pops the queue only when the one-second step
 * has not already done so. Close, follow and a follow-success notification all end in hide(true).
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.FansFollowGuide;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.RoomRequestCenter;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.mq.LiveRoomPopup;
import com.velreren.zt.live.room.liveroom.mq.Message;
import com.velreren.zt.live.room.liveroom.mq.MessageQueue;
import com.velreren.zt.live.room.liveroom.mq.SimpleMessageBuilder;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;

/**
 * Popup contract with the queue: the queue asks canShow and canInterrupt, hands over a message
 * through show, and is told to advance through popNext.
 */
public class FansFollowGuidePortrait extends RelativeLayout implements LiveRoomPopup, View.OnClickListener, NotificationCenter.NotificationObserver {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView tipsView;
    private Context context;
    /**
     * True from show until hide starts; read by isShowing and by the follow-success notification
     * handler.
     */
    private boolean showing;
    private MessageQueue messageQueue;
    /**
     * Last message shown; null until the first show, which is why getMessage substitutes a built
     * one.
     */
    private Message<FansFollowGuide> message;

    public FansFollowGuidePortrait(Context context) {
        this(context, null);
    }

    public FansFollowGuidePortrait(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansFollowGuidePortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflating into this view attaches the layout as children, so the findViewById calls
        // below resolve against it.
        View.inflate(context, R.layout.zt_layout_fans_follow_guide_port, this);
        setBackgroundResource(R.drawable.bg_fans_pop);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_follow).setOnClickListener(this);
        // Taps on the popup body are consumed here too; onClick only acts on the close and follow
        // button ids.
        setOnClickListener(this);

        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        tipsView = (TextView) findViewById(R.id.tv_tips);
    }

    @Override
    public void setMessageQueue(MessageQueue queue) {
        this.messageQueue = queue;
    }

    @Override
    public void show(Message message) {
        this.message = message;
        showing = true;
        // Reset on every show so a reused view can advance the queue again when it is hidden.
        autoHidden = false;
        Object data = message.getData();
        // Data of any other type leaves the previous avatar and texts on screen.
        if (data instanceof FansFollowGuide) {
            FansFollowGuide guide = (FansFollowGuide) data;
            ImageLoader.loadImageWithDefault(avatarView, guide.getAvatar(), R.drawable.default_circle_image);
            nameView.setText(guide.getName());
            tipsView.setText(guide.getTips());
        }

        // Starting one width to the left makes translationX(0) a slide-in; before layout getWidth
        // is 0, so the view just appears.
        setTranslationX(-getWidth());
        setVisibility(VISIBLE);
        animate().translationX(0).setDuration(200).start();
        // After one second autoHideRunnable lets the next queued popup start while this one is
        // still visible.
        handler.postDelayed(autoHideRunnable, 1000);
        // After five seconds the popup slides out; the queue has already moved on by then.
        handler.postDelayed(dismissRunnable, 5000);
    }

    @Override
    public void hide(final boolean autoPopNext) {
        showing = false;
        // Clears both pending runnables, so a hide before the one-second mark leaves autoHidden
        // false and hideImpl pops the queue instead.
        handler.removeCallbacksAndMessages(null);

        animate().translationX(-getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                hideImpl(autoPopNext);
            }
        }).start();
    }

    /**
     * Runs after the slide-out finishes. The autoHidden check keeps a single show from popping the
     * queue twice.
     */
    private void hideImpl(boolean autoPopNext) {
        setVisibility(View.GONE);
        if (autoPopNext && !autoHidden) {
            messageQueue.popNext();
        }
    }

    @NonNull
    @Override
    public Message getMessage() {
        // Never returns null: before the first show it returns a fresh message built with 2.
        return message == null ? new SimpleMessageBuilder<FansFollowGuide>().build(2) : message;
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
        // Refused while the hosting activity reports an ad playing, and in any screen mode other
        // than portrait.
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

    /**
     * Main-looper handler, so both runnables run on the UI thread and
     * removeCallbacksAndMessages(null) cancels them together.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Set before popNext so the later hideImpl sees it and does not pop again.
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens for follow success only while attached; detaching unsubscribes and drops pending
        // timers.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        handler.removeCallbacksAndMessages(null);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            hide(true);
        } else if (id == R.id.btn_follow) {
            // The popup is hidden first, whether the user then goes to login or a follow request
            // is sent.
            hide(true);
            if (!LoginHelper.isLogin()) {
                LoginHelper.login(context);
            } else {
                int followed = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().isFollowed() ? 1 : 0;
                // request the opposite of the current follow state
                RoomRequestCenter.followAnchor(LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId(), followed ^ 1);
                // Analytics is sent only when the request is a follow (state was 0), not an
                // unfollow.
                if (followed == 0) {
                    Analytics.sendClick("player", "follow");
                }
            }
        }
    }

    @Override
    public void didReceivedNotification(int notifyId, Map<String, Object> userInfo) {
        // Any successful follow action, not only one started from this popup, hides it while it is
        // showing.
        if (notifyId == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS) {
            if (showing) {
                hide(true);
            }
        }
    }
}
