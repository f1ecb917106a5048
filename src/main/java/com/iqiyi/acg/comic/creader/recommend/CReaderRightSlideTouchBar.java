/*
 * A touch strip that is always 75dp wide and is shifted 20dp to the right by translation. It
 * consumes touches only while setSlideOffset reports a non-zero offset; otherwise touches pass to
 * the views beneath it.
 */
package com.iqiyi.acg.comic.creader.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.DensityUtils;

public class CReaderRightSlideTouchBar extends FrameLayout {

    public CReaderRightSlideTouchBar(@NonNull Context context) {
        this(context, null);
    }

    private void applyOffset(Context context) {
        setTranslationX(DensityUtils.dpToPx(context, 20));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 固定宽度
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(getContext(), 75), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * False until the first non-zero offset arrives, so a new bar ignores touches.
     */
    private boolean touchEnabled = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits when disabled: super is not called and false is returned, so the event
        // goes to the views underneath.
        return touchEnabled && super.onTouchEvent(event);
    }

    /**
     * CReaderDragContainer reports how far the panel is open (0 closed): the bar takes touches, to drag the
     * panel back, only while it is open.
     */
    public void setSlideOffset(int offset) {
        touchEnabled = offset != 0;
    }

    public CReaderRightSlideTouchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReaderRightSlideTouchBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyOffset(context);
    }
}
