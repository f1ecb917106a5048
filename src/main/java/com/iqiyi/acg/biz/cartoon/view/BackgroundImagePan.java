/*
 * An ImageSpan that draws its drawable vertically centred on the text line and paints a short
 * label centred over the image. getSize reports the drawable's right edge as the span width and,
 * when it is given font metrics, rewrites them around the drawable's height so the line makes room
 * for the image. draw moves the canvas to the image's origin, draws the drawable and then the
 * label in that moved frame, and restores the canvas.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;
//在图片上居中绘制文字
public class BackgroundImagePan extends ImageSpan {
    String mText = "";
    Context mContext;

    public BackgroundImagePan(Context context, int drawableid, String text) {
        super(context, drawableid);
        mText = text;
        mContext = context;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Takes the midpoint between the ascent and descent lines and subtracts half the image
        // height. For example, y=100, ascent=-30, descent=8 and an image 40 high give (108+70)/2 -
        // 20 = 69, so the image spans 69 to 109 around the midpoint 89.
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - d.getBounds().bottom / 2); //测量图片要绘制到的位置纵坐标
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        Rect bounds = new Rect();
        // These size, colour and typeface settings stay on the passed paint after draw returns.
        paint.setTextSize(DensityUtils.sp2px(mContext, 12.0F));
        paint.getTextBounds(mText, 0, mText.length(), bounds);
        paint.setColor(mContext.getResources().getColor(R.color.color_white_deep));
        Typeface typeface = Typeface.create("normal", Typeface.NORMAL);
        paint.setTypeface(typeface);
        Rect bound = getDrawable().getBounds();
        // Integer division centres the label horizontally; an 80-wide image and 30-wide text give
        // 40-15 = 25.
        float textX = (bound.width() / 2 - bounds.width() / 2);
        // This is the baseline offset from the image top: half the image height plus half the text
        // height, so 40 high and 12 high give 20+6 = 26.
        float textY = (bound.height() / 2 + bounds.height() / 2);
        canvas.drawText(mText, textX, textY, paint);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;//文字的高度
            int drHeight = rect.bottom - rect.top;//图片的高度

            // Splits the image height around the baseline. For example, drHeight=40 and
            // fontHeight=32 give top=12 and bottom=28, so the line is 28+12 = 40, the image
            // height.
            int top = drHeight / 2 - fontHeight / 4;//居中显示图片 因此计算出图片的上下高度
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The bounds that a resource-based ImageSpan sets start at left 0, so the right edge
        // equals the image width.
        return rect.right;
    }
}
