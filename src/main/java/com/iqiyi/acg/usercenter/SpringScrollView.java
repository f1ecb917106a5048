/*
 * Nested scroll view that follows a downward drag once it is at the top, moving itself down by a
 * third of the finger distance, and springs back to zero translation on release. The spring
 * targets TRANSLATION_Y 0 with stiffness 800.
 */
package com.iqiyi.acg.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

public class SpringScrollView extends NestedScrollView {

    private SpringAnimation springAnimation = new SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, 0);
    private float touchStartY;

    public SpringScrollView(@NonNull Context context) {
        this(context, null);
    }

    public SpringScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        springAnimation.getSpring().setStiffness(800f);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() <= 0) {
                    // Zero means no start point yet. The first move at the top records one, so the
                    // pull is measured from where the top was reached, not from the down event.
                    if (touchStartY == 0) {
                        touchStartY = event.getRawY();
                    }
                    float moveDistance = event.getRawY() - touchStartY;
                    if (moveDistance > 0) {
                        // For example, a finger 90 px below the start gives a 30 px translation,
                        // and the event is consumed so the content does not scroll.
                        setTranslationY((event.getRawY() - touchStartY) / 3);
                        return true;
                    }
                    // Moving back above the start drops any pull and lets normal scrolling handle
                    // the event.
                    springAnimation.cancel();
                    setTranslationY(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (getTranslationY() != 0) {
                    springAnimation.start();
                }
                // Cleared so the next gesture records a fresh start point.
                touchStartY = 0;
                break;
        }
        // Exceptions from the parent's handling are swallowed, and the event is reported as
        // handled.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            return true;
        }
    }
}
