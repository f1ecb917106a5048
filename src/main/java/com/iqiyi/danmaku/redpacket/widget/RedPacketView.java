package com.iqiyi.danmaku.redpacket.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.danmaku.R;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * One packet of the red packet rain. The container sets where it starts (above its top edge) and
 * how long it falls; the packet then falls past the container's bottom and says when it is through
 * or stopped. A tap opens it (the fall waits), and the draw's answer shows on it before it falls on.
 */
public class RedPacketView extends FrameLayout {

    private final QiyiDraweeView packetImage;
    private final TextView resultView;
    private long duration;
    private ObjectAnimator fall;

    public RedPacketView(Context context) {
        super(context);
        packetImage = new QiyiDraweeView(context);
        packetImage.setBackgroundResource(R.drawable.redpacket_fall_packet);
        addView(packetImage, new LayoutParams(DensityUtils.dpToPx(48), DensityUtils.dpToPx(60)));
        resultView = new TextView(context);
        resultView.setTextColor(Color.WHITE);
        resultView.setGravity(Gravity.CENTER);
        resultView.setVisibility(GONE);
        addView(resultView, new LayoutParams(DensityUtils.dpToPx(48), DensityUtils.dpToPx(60)));
    }

    /** The round's packet picture, shown over the plain envelope. */
    public void loadPacketImage(String url) {
        packetImage.setImageURI(url);
    }

    /** How long a fall through the container takes, in milliseconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Falls from where the packet stands to below the container's bottom. The listener hears
     * onFinished when the packet is through, or onCancelled when stopFalling ends the fall first.
     */
    public void startFalling(final RedPacketContainer.RedPacketFallListener listener) {
        setClickable(true);
        setAlpha(1f);
        resultView.setVisibility(GONE);
        ViewGroup parent = (ViewGroup) getParent();
        float end = parent == null ? getY() : parent.getHeight();
        fall = ObjectAnimator.ofFloat(this, View.Y, getY(), end);
        fall.setDuration(Math.max(0, duration));
        fall.setInterpolator(new LinearInterpolator());
        fall.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (listener == null) {
                    return;
                }
                if (cancelled) {
                    listener.onCancelled();
                } else {
                    listener.onFinished();
                }
            }
        });
        fall.start();
    }

    /** Ends the fall where it is; the packet hides and its listener hears onCancelled. */
    public void stopFalling() {
        if (fall != null) {
            fall.cancel();
            fall = null;
        }
    }

    /** Opens the tapped packet: it holds still, dimmed, until the draw answers through showResult. */
    public void onClick(View view) {
        setAlpha(0.6f);
        if (fall != null && fall.isRunning()) {
            fall.pause();
        }
    }

    /** Shows what the draw gave for this packet, then lets it fall on. */
    public void showResult(boolean win) {
        setAlpha(1f);
        resultView.setText(win ? R.string.redpacket_result_win : R.string.redpacket_result_miss);
        resultView.setVisibility(VISIBLE);
        if (fall != null && fall.isPaused()) {
            fall.resume();
        }
    }
}
