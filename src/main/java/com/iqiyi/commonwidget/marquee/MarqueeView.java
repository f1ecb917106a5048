package com.iqiyi.commonwidget.marquee;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One line of text at a time from a list, each sliding up in turn after the other (every three
 * seconds), as the notices of the gold tips, the fun banner and the home card show them. A single
 * line stays still.
 */
public class MarqueeView extends ViewFlipper {
    private static final int INTERVAL_MS = 3000;
    private static final int ANIM_MS = 500;

    public interface OnItemClickListener {
        void onItemClick(int position, TextView itemView);
    }

    private OnItemClickListener mItemClickListener;
    private int mTextColor = Color.parseColor("#333333");

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(ANIM_MS);
        return animation;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Shows the lines in the view's text colour. */
    public void startWithList(List<String> lines) {
        showMessages(lines, mTextColor);
    }

    public void setContentList(List<String> lines, int textColor) {
        showMessages(lines, textColor);
    }

    /** Shows the lines in textColor, flipping through them when there is more than one. */
    public void showMessages(List<String> lines, int textColor) {
        mTextColor = textColor;
        stopFlipping();
        removeAllViews();
        if (lines == null) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            final int position = i;
            final TextView item = new TextView(getContext());
            item.setText(lines.get(i));
            item.setTextColor(textColor);
            item.setTextSize(12);
            item.setSingleLine(true);
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, item);
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
