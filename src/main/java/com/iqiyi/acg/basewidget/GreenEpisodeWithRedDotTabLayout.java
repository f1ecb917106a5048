package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The episode tab bar with a red dot on one tab (the community page marks its follow tab when the
 * follow feed has news).
 */
public class GreenEpisodeWithRedDotTabLayout extends GreenEpisodeTabLayout {

    private int redDotPosition = -1;
    private Paint redDotPaint;
    private int redDotRadius;

    public GreenEpisodeWithRedDotTabLayout(Context context) {
        this(context, null);
    }

    public GreenEpisodeWithRedDotTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GreenEpisodeWithRedDotTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        redDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redDotPaint.setColor(Color.RED);
        redDotRadius = DensityUtils.dip2px(context, 3f);
    }

    /** The tab that shows the red dot; -1 shows none. */
    public void setRedRotPosition(int position) {
        if (redDotPosition != position) {
            redDotPosition = position;
            invalidate();
        }
    }

    /** The tab texts' colours, unselected first, as setTabColors takes them. */
    public void setTextColors(int unselectedColor, int selectedColor) {
        setTabColors(unselectedColor, selectedColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (redDotPosition < 0 || layoutManager == null) {
            return;
        }
        View tab = layoutManager.findViewByPosition(redDotPosition);
        if (tab != null) {
            // At the tab's top right corner, inside its bounds.
            canvas.drawCircle(tab.getRight() - redDotRadius * 2, tab.getTop() + redDotRadius * 2, redDotRadius, redDotPaint);
        }
    }
}
