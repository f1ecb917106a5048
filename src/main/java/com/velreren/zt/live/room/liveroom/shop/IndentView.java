/*
 * Shows short text notices from chat messages of types 1101 and 1100, one at a time. Each notice
 * slides in from the left, stays for a while, then fades out. The chat listener posts each
 * message's text to the view's handler. enqueue then adds it to a bounded queue of 20 and calls
 * showNext. showNext takes the next message only while no animation is running, and slideIn marks
 * the view as animating when the slide starts. After the slide-in, fadeOut is scheduled. When the
 * fade ends it clears the flag, hides the view and calls showNext again, which chains through the
 * backlog. The listener is registered in setupView and removed in release.
 */
package com.velreren.zt.live.room.liveroom.shop;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.MsgInfo;

import java.util.concurrent.ArrayBlockingQueue;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 用来接受服务器消息，并且简单演示几秒后消失的界面
 *
 */
public class IndentView extends AbsPlayerLinearLayout {
    private TextView hintView = null;
    /**
     * True from the start of a slide-in until the fade-out ends or is cancelled. It blocks
     * showNext so only one message is on screen.
     */
    private boolean animating = false;

    /**
     * Holds at most 20 pending messages. It is touched only on the main thread.
     */
    private ArrayBlockingQueue<IndentMessage> pendingMessages = new ArrayBlockingQueue<>(20);

    public IndentView(Context context) {
        super(context);
    }

    public IndentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 将要显示的消息加入队列，队列满时丢弃最早的一条，必须在主线程调用
     */
    private void enqueue(String name) {
        // Null or empty text is dropped and does not trigger showNext.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // With 20 messages waiting, the oldest is removed so the new one fits. A 21st message
        // therefore pushes out the first one.
        if (pendingMessages.remainingCapacity() <= 0) {
            pendingMessages.poll();
        }

        pendingMessages.offer(new IndentMessage(name));
        showNext();
    }

    /**
     * 用来显示下一条要显示的消息，如果显示中了，则什么都不做
     */
    private void showNext() {
        if (animating) {
            return;
        }

        // An empty queue ends the chain until the next enqueue.
        IndentMessage msg = pendingMessages.poll();
        if (msg == null) {
            return;
        }

        hintView.setText(msg.getText());

        // The slide-in runs in a later main-thread pass, after the new text has been set.
        post(new Runnable() {
            @Override
            public void run() {
                slideIn();
            }
        });
    }

    /**
     * 从左侧滑入，一直滑到自己原来的位置
     */
    private void slideIn() {
        // Resets the alpha that the previous fade-out left at 0.
        setAlpha(1.f);

        // Starts fully off the left edge. For example, width 200 and left 24 give a start of -224.
        float start = -(getWidth() + getLeft());
        setTranslationX(start);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationX"
                , start, 0.f);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // No handler means the view is detached, so no fade-out is scheduled.
                if (getHandler() == null) {
                    return;
                }
                // If more than one message is still waiting, the notice stays 1000ms instead of
                // 3000ms, which drains a backlog faster.
                int duration = pendingMessages.size() > 1 ? 1000 : 3000;
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fadeOut();
                    }
                }, duration);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * 负责进行Fade out动画
     */
    private void fadeOut() {
        setAlpha(1.f);

        // Fades alpha from 1 to 0 over 300ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha"
                , 1.f, 0.f);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // INVISIBLE keeps the view's layout space while it is hidden between notices.
                setVisibility(View.INVISIBLE);
                showNext();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade clears the flag but does not call showNext, so display resumes
                // with the next enqueue.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    private void initView(Context context) {
        // Inflates into this view, then starts it hidden until the first message arrives.
        LayoutInflater.from(context).inflate(R.layout.zt_indent_view, this);
        setBackgroundResource(R.drawable.bg_indent_view);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        setVisibility(INVISIBLE);

        hintView = (TextView) findViewById(R.id.tv_hint);
    }

    /**
     * 消息监听器
     */
    private ChatMessageListener msgListener = new ChatMessageListener() {
        @Override
        public void onMessage(final MsgInfo msg) {
            // Both types are handled identically. The text is posted so that enqueue runs on the
            // main thread, and it is skipped while the view has no handler.
            if (msg.getType() == 1101) {
                if (getHandler() != null && !TextUtils.isEmpty(msg.getContent())) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            enqueue(msg.getContent());
                        }
                    });
                }
            } else if (msg.getType() == 1100) {
                if (getHandler() != null && !TextUtils.isEmpty(msg.getContent())) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            enqueue(msg.getContent());
                        }
                    });
                }
            }
        }
    };

    @Override
    public long getBtnId() {
        // Returns the fixed id 0.
        return 0;
    }

    @Override
    @NonNull
    public IPlayerBtn.LayoutInfo getLayoutInfo() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, DensityUtils.dp2px(22));
        // Sits 8dp above the chat list, 8dp from the left, and is 22dp high.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.zt_player_port_full_chatlist);
        layoutParams.bottomMargin = DensityUtils.dp2px(8);
        layoutParams.leftMargin = DensityUtils.dp2px(8);
        return new IPlayerBtn.LayoutInfo(3
                , IPlayerBtn.Gravity.CUSTOM, layoutParams);
    }

    @Override
    public void onShow(boolean showAnim) {

    }

    @Override
    public void onHide() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void release() {
        super.release();
        ChatRoomManager.getInstance().removeTypedListeners(new int[]{
                1101,
                1100
        }, msgListener);
    }

    @Override
    protected void setupView(Context context) {
        initView(context);
        // The type list must stay the same as the one in release so the listener is fully removed.
        ChatRoomManager.getInstance().addTypedListeners(new int[]{
                1101,
                1100
        }, msgListener);
    }

    /**
     * Holds the text of one queued notice.
     */
    private static class IndentMessage {
        String text;

        public IndentMessage(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
