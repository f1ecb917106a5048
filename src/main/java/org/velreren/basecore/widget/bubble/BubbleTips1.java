package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * A one-message bubble tip shown beside an anchor view, its arrow pointing at the anchor's middle.
 * It closes itself after the display time unless auto dismiss is off. Style 0 is the dark bubble
 * with white text, style 1 the light one with dark text.
 */
public class BubbleTips1 extends PopupWindow {

    public static final int STYLE_DARK = 0;
    public static final int STYLE_LIGHT = 1;

    private static final long DEFAULT_DISPLAY_TIME = 5000L;

    private final BubbleLinearLayout mBubble;
    private final TextView mMessageView;
    private long mDisplayTime = DEFAULT_DISPLAY_TIME;
    private boolean mAutoDismiss = true;
    private View.OnClickListener mOnClickListener;
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    BubbleTips1(Context context, CharSequence message, int style, float textSizeSp) {
        super(context);
        mBubble = new BubbleLinearLayout(context);
        mMessageView = new TextView(context);
        mMessageView.setText(message);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        int horizontal = DensityUtils.dip2px(context, 12f);
        int vertical = DensityUtils.dip2px(context, 8f);
        mMessageView.setPadding(horizontal, vertical, horizontal, vertical);
        if (style == STYLE_LIGHT) {
            mBubble.setPaintColor(Color.WHITE);
            mMessageView.setTextColor(0xFF333333);
        } else {
            mBubble.setPaintColor(0xE6000000);
            mMessageView.setTextColor(Color.WHITE);
        }
        mBubble.addView(mMessageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
        setContentView(mBubble);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets touches outside reach the window, so outside touches can close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setDisplayTime(long displayTime) {
        mDisplayTime = displayTime;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    public void setmOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    /**
     * @param anchor  the view the arrow points at
     * @param gravity Gravity.TOP: the bubble above the anchor (arrow down); else below it (arrow up)
     * @param align   Gravity.LEFT / RIGHT: the arrow near that side of the bubble; else in the middle
     * @param offset  the arrow's distance in pixels from that side
     */
    public void show(View anchor, int gravity, int align, int offset) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        boolean above = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
        mBubble.setArrowOrientation(above ? BubbleLinearLayout.ARROW_DOWN : BubbleLinearLayout.ARROW_UP);
        int horizontal = align & Gravity.HORIZONTAL_GRAVITY_MASK;
        mBubble.setArrowPosition(horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT
                ? horizontal : Gravity.CENTER, offset);
        mBubble.measure(View.MeasureSpec.makeMeasureSpec(anchor.getRootView().getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mBubble.getMeasuredWidth();
        int height = mBubble.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = (int) (location[0] + anchor.getWidth() / 2f - mBubble.getArrowTipX(width));
        int y = above ? location[1] - height : location[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
        mBubble.removeCallbacks(mDismissRunnable);
        if (mAutoDismiss && mDisplayTime > 0) {
            mBubble.postDelayed(mDismissRunnable, mDisplayTime);
        }
    }

    @Override
    public void dismiss() {
        mBubble.removeCallbacks(mDismissRunnable);
        super.dismiss();
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mMessage;
        private int mStyle = STYLE_DARK;
        private float mTextSize = 14f;
        private boolean mTouchOutside;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(@StringRes int resId) {
            mMessage = mContext.getString(resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setStyle(int style) {
            mStyle = style;
            return this;
        }

        /** In sp. */
        public Builder setTextSize(float textSize) {
            mTextSize = textSize;
            return this;
        }

        public Builder setTouchOutside(boolean touchOutside) {
            mTouchOutside = touchOutside;
            return this;
        }

        public BubbleTips1 create() {
            BubbleTips1 tips = new BubbleTips1(mContext, mMessage, mStyle, mTextSize);
            tips.setOutsideTouchable(mTouchOutside);
            return tips;
        }
    }
}
