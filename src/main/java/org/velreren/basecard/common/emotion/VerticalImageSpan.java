/*
 * ImageSpan that centres its bitmap vertically in the text line. getSize reshapes the line's font
 * metrics around the image's middle and reports the image width plus optional right spacing. draw
 * then centres the image between the line's top and bottom.
 */
package org.velreren.basecard.common.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

	/**
	 * Extra horizontal space added after the image, in pixels. It is 0 unless the three-argument
	 * constructor is used.
	 */
	private int sRightSpace = 0;

	public VerticalImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	public VerticalImageSpan(Context context, Bitmap bitmap, int rightSpace) {
		super(context, bitmap);
		sRightSpace = rightSpace;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
					   Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			// Example: with a 40px drawable and a 20px font, top = 20 - 5 = 15 and bottom = 20 + 5
			// = 25. That gives ascent -25 and descent 15, a 40px line that fits the image.
			int top = drHeight/2 - fontHeight / 4;
			int bottom = drHeight/2 + fontHeight / 4;

			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		// Width assumes the drawable bounds start at x = 0, so right is the image width.
		return rect.right + sRightSpace;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
					 float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		int transY;
		// Example: with a line from 0 to 50 and a 40px drawable, transY = (50 - 40) / 2 + 0 = 5.
		transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

}
