/*
 * A TextView that draws an open arc over its text, on an oval inset one dp from each edge, using
 * startAngle, sweepAngle and mPaint. Nothing extra is drawn while mPaint is null, and with both
 * angles at 0 the arc has no length.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import org.velreren.basecore.uiutils.UIUtils;

public class LiveTipsCircleIconView extends TextView{

    /**
     * The arc is drawn only when this is non-null.
     */
    private Paint mPaint;
    private float startAngle = 0;
    private float sweepAngle = 0;
    private int mStatus = 0;
    public LiveTipsCircleIconView(Context context) {
        super(context);
    }

    public LiveTipsCircleIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTipsCircleIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the arc lies on top of it.
        super.onDraw(canvas);
        drawProgressArc(canvas);
    }

    private void drawProgressArc(Canvas canvas){
        if(mPaint != null){
            // Each side is inset by 1 dp; e.g. at 2 px per dp, a 40 by 40 px view gets the oval
            // (2, 2) to (38, 38).
            int l = UIUtils.dip2px(1);
            int t = UIUtils.dip2px(1);
            int r = getWidth() - UIUtils.dip2px(1);
            int b = getHeight() - UIUtils.dip2px(1);
            // useCenter is false, so only the curve is drawn, not a wedge to the centre.
            canvas.drawArc(new RectF(l, t, r, b), startAngle, sweepAngle, false, mPaint);
        }
    }

}
