/*
 * Draws a BitmapDrawable clipped to a circle with a thin light-grey outline, scaled to fill the
 * view, while other drawables go through normal ImageView drawing. The circle is composed on an
 * offscreen bitmap the size of the source and then stretched onto the view bounds.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundView extends ImageView{
    private Paint paint = new Paint();

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // With no drawable, or any drawable other than a BitmapDrawable, normal
            // ImageView drawing runs.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            drawRoundBitmap(bitmap, canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    private void drawRoundBitmap(Bitmap bitmap, Canvas canvas) {
        if (bitmap != null) {
            // Each draw allocates a new offscreen bitmap in source pixels, which is scaled to the
            // view only at the end.
            Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (roundBitmap != null) {
                Canvas canvasTemp = new Canvas(roundBitmap);
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                paint.setAntiAlias(true);
                canvasTemp.drawARGB(0, 0, 0, 0);
                paint.setColor(0xFFE1E1E1);
                // The diameter and both centre coordinates come from the width alone, so a 100x60
                // bitmap gets a circle centred at (50,50) with radius 50, cut off at the bottom.
                int circleRadius = bitmap.getWidth();
                canvasTemp.drawCircle(circleRadius / 2.0f, circleRadius / 2.0f, circleRadius / 2.0f, paint);
                // SRC_IN keeps bitmap pixels only where the grey circle was drawn, which gives the
                // round crop.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvasTemp.drawBitmap(bitmap, rect, rect, paint);
                // A fresh paint drops the SRC_IN mode so the 2px outline is drawn normally, inset
                // by 1px so the stroke stays inside the edge; the field keeps this paint for later
                // draws.
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xFFE1E1E1);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                canvasTemp.drawCircle(circleRadius / 2.0f, circleRadius / 2.0f, circleRadius / 2.0f - 1, paint);
                Rect roundRect = new Rect(0, 0, roundBitmap.getWidth(), roundBitmap.getHeight());

                Rect destRect = new Rect(0, 0, getWidth(), getHeight());
                // Reset clears the stroke style before the offscreen result is stretched to the
                // full view size.
                paint.reset();
                canvas.drawBitmap(roundBitmap, roundRect, destRect, paint);
            }
        }
    }
}
