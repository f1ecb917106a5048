package com.iqiyi.commonwidget.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A text tag on a rounded rectangle: a solid fill, an optional stroke and a corner radius, drawn
 * as the view's background.
 */
public class AcgTagView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mSolidColor;
    private int mStrokeColor;
    private int mStrokeWidth;
    private boolean mStrokeEnable;
    private int mRadius;

    public AcgTagView(Context context) {
        this(context, null);
    }

    public AcgTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AcgTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        mBackground.setShape(GradientDrawable.RECTANGLE);
        mStrokeWidth = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        apply();
    }

    /** The fill colour of the normal state. */
    public void setNormalState(int color) {
        setSolidColor(color);
    }

    public void setSolidColor(int color) {
        mSolidColor = color;
        apply();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        apply();
    }

    public void setStrokeEnable(boolean enable) {
        mStrokeEnable = enable;
        apply();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        mStrokeEnable = true;
        apply();
    }

    /** A stroke of the given width in pixels, in the colour of a colour resource. */
    public void setStrokeColorAndWidth(int width, int colorRes) {
        mStrokeWidth = width;
        mStrokeColor = ContextCompat.getColor(getContext(), colorRes);
        mStrokeEnable = width > 0;
        apply();
    }

    private void apply() {
        mBackground.setColor(mSolidColor);
        mBackground.setCornerRadius(mRadius);
        if (mStrokeEnable && mStrokeWidth > 0) {
            mBackground.setStroke(mStrokeWidth, mStrokeColor);
        } else {
            mBackground.setStroke(0, 0);
        }
        if (getBackground() != mBackground) {
            setBackground(mBackground);
        }
    }
}
