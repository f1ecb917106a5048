/*
 * Praise button that squeezes its icon while pressed and, on release, floats an instant heart in
 * the linked HeartLayout. It also posts a count-increment notification, which PraiseCountView
 * turns into a pending tap. The icon URL comes from the room config and is reloaded whenever a
 * room config notification arrives while attached.
 */
package com.velreren.zt.live.room.praise;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;

public class PraiseBtnView extends FrameLayout implements View.OnClickListener, NotificationCenter.NotificationObserver {
    private SimpleDraweeView iconView;
    private HeartLayout heartLayout;
    /**
     * Built lazily on first touch from the icon's laid-out width; this one shrinks the icon to 80%
     * while pressed and expandAnimator restores it.
     */
    private ValueAnimator shrinkAnimator;
    private ValueAnimator expandAnimator;

    public PraiseBtnView(@NonNull Context context) {
        this(context, null);
    }

    public PraiseBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the button layout into this frame; the inner icon view it provides is the one
        // the animators resize.
        LayoutInflater.from(context).inflate(R.layout.zt_view_praise_btn, this, true);
        iconView = findViewById(R.id.praise_btn_inner);
        loadIcon();
        setOnClickListener(this);
    }

    /**
     * Leaves the current icon in place when there is no config or no praise section.
     */
    private void loadIcon() {
        if(LiveRoomDataManager.getInstance().getRoomConfig() != null) {
            RoomConfig mConfig = LiveRoomDataManager.getInstance().getRoomConfig();
            if(mConfig != null && mConfig.praise != null) {
                String icon = mConfig.praise.icon;
                iconView.setImageURI(icon);
            }
        }
    }

    /**
     * A width of 100 px goes to 80 and back, over 50 ms each way. Both listeners set width and
     * height to the same value with center gravity, keeping the icon square and centered in the
     * frame.
     */
    private void initAnimators() {
        int width = iconView.getWidth();
        shrinkAnimator = ValueAnimator.ofInt(width, (int) (width * 0.8));
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                layoutParams.height = (int) animation.getAnimatedValue();
                layoutParams.gravity = Gravity.CENTER;
                iconView.setLayoutParams(layoutParams);
            }
        });
        shrinkAnimator.setDuration(50);
        shrinkAnimator.setInterpolator(new DecelerateInterpolator());

        expandAnimator = ValueAnimator.ofInt((int) (width * 0.8), width);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                layoutParams.height = (int) animation.getAnimatedValue();
                layoutParams.gravity = Gravity.CENTER;
                iconView.setLayoutParams(layoutParams);
            }
        });

        expandAnimator.setDuration(50);
        expandAnimator.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shrinkAnimator == null) {
            initAnimators();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (shrinkAnimator.isRunning()) {
                    shrinkAnimator.cancel();
                }
                if (expandAnimator.isRunning()) {
                    expandAnimator.cancel();
                }
                shrinkAnimator.start();
                break;

            case MotionEvent.ACTION_UP:
                if (shrinkAnimator.isRunning()) {
                    shrinkAnimator.cancel();
                }
                if (expandAnimator.isRunning()) {
                    expandAnimator.cancel();
                }
                expandAnimator.start();
                // A click fires only on ACTION_UP, not on ACTION_CANCEL, and reaches onClick
                // through performClick because this view is its own click listener.
                this.performClick();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (shrinkAnimator.isRunning()) {
                    shrinkAnimator.cancel();
                }
                if (expandAnimator.isRunning()) {
                    expandAnimator.cancel();
                }
                expandAnimator.start();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if(heartLayout != null) {
            heartLayout.emitRandomEffect(true);
        }
        NotificationCenter.getInstance().postNotification(R.id.NID_ON_PRAISE_COUNT_INC);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> to) {
        if(id == R.id.NID_RECEIVE_ROOM_CONFIG) {
            loadIcon();
        }
    }

    public void setHeartLayout(HeartLayout heartLayout) {
        this.heartLayout = heartLayout;
    }
}
