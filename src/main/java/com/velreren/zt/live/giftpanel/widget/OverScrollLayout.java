package com.velreren.zt.live.giftpanel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.giftpanel.R;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * Holds a horizontal list (its first child) that can be pulled past its end: the list follows the
 * finger at half its distance with a "release for more" hint at the right edge; let go 60dp or more
 * past the end, it reports a release, else a cancel, and slides back.
 */
public class OverScrollLayout extends FrameLayout {
    private static final float RELEASE_DISTANCE_DP = 60f;

    public interface OnOverScrollReleaseListener {
        void onCancel();

        void onRelease();
    }

    private final int touchSlop;
    private TextView hintText;
    private boolean overScrollEnabled = true;
    private OnOverScrollReleaseListener listener;
    private float downX;

    public OverScrollLayout(Context context) {
        this(context, null);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintText = new TextView(getContext());
        hintText.setText(R.string.gt_over_scroll_more);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        hintText.setVisibility(GONE);
        addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setOnOverScrollReleaseListener(OnOverScrollReleaseListener listener) {
        this.listener = listener;
    }

    public void setOverScrollEnabled(boolean enabled) {
        this.overScrollEnabled = enabled;
    }

    public void setOverScrollTextViewColor(int color) {
        if (hintText != null) {
            hintText.setTextColor(color);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (!overScrollEnabled || content == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return ev.getX() - downX < -touchSlop && !content.canScrollHorizontally(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (!overScrollEnabled || content == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.min(0f, event.getX() - downX) / 2f);
                hintText.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = -content.getTranslationX() >= DensityUtils.dpToPx(RELEASE_DISTANCE_DP);
                content.animate().translationX(0f).setDuration(200).start();
                hintText.setVisibility(GONE);
                if (listener != null) {
                    if (release) {
                        listener.onRelease();
                    } else {
                        listener.onCancel();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
