/*
 * Draws a progress bubble: a background bitmap with a centred text label, placed along the view's
 * width in proportion to progress out of max. A pre-draw listener reads the measured size again
 * before every frame and rebuilds the paint and the pixels-per-unit ratio, so onDraw always works
 * with the current dimensions. setProgress updates the values and recomputes the ratio at once.
 * The label is clamped so it never runs past either padded edge.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.iqiyi.acg.comic.R;
import com.velreren.baselib.utils.ui.DensityUtils;
public class ReaderTextMovelayout extends View {

    private int progress = 0;
    private String text = "";
    private Bitmap mBackground;
    private int mHeight;
    private int mWidth;
    /**
     * Pixels per progress unit across the padded track, set in initData; it stays 0 until the
     * first pre-draw or setProgress call.
     */
    private double ratio;

    private int max = 100;
    private float padding = 10;
    private Paint mPaint;

    private Context context;

    private ViewTreeObserver.OnPreDrawListener mPreDrawListener;


    public ReaderTextMovelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupPreDrawListener();
        mBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.read_ratebg);
    }

    private int textSize = 24;

    private void setupPreDrawListener() {
        mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs before each draw, which keeps mWidth, mHeight, mPaint and ratio in step
                // with the latest layout; returning true lets the frame proceed.
                mHeight = getMeasuredHeight();
                mWidth = getMeasuredWidth();
                initPaint();
                initData();
                return true;
            }
        };
        getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first means the listener stays registered only once, since the constructor has
        // already added it.
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        super.onDetachedFromWindow();
    }

    private void initPaint() {
        mPaint = new Paint();
        // textSize is halved before the sp conversion, so 24 becomes 12sp.
        mPaint.setTextSize(DensityUtils.sp2px(context, textSize/2.0f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(getContext().getResources().getColor(R.color.color_white_deep));
    }

    private void initData(){
        double ruler = mWidth - padding * 2;
        // Example: a width of 300 and padding of 10 give a 280px track, and with max 100 the ratio
        // is 2.8. A max of 0 makes this double division infinite instead of throwing.
        ratio = ruler / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawIndicator(canvas);
        super.onDraw(canvas);
    }

    private void drawIndicator(Canvas canvas) {

        float dx = (float) (progress * ratio);

        float dxPadding = mPaint.measureText(text)/2;

        float dxMax = dx + dxPadding;

        // Right clamp: width 300, padding 10 and progress 100 give dx 280; a 40px label adds 20
        // for 300, which is past 290, so dx drops to 270.
        if(dxMax >  (mWidth - padding)){
            dx -= dxMax - (mWidth - padding);
        }

        // Left clamp: progress 0 with the same 40px label gives dx 0; 0 + 10 is under 20, so dx
        // rises to 10, and after the padding shift the label's left edge sits at 0.
        if(dx + padding < dxPadding){
            dx += (dxPadding - (dx +padding));
        }
        canvas.translate(padding,0);


        //绘制背景
        int center = (int) dx;
        // The bitmap is scaled into a box twice as wide as the view is tall, centred on dx.
        Rect bgRect = new Rect(center-mHeight,0,center+mHeight,0+mHeight);
        canvas.drawBitmap(mBackground,null, bgRect,null);
        //绘制文本
        canvas.drawText(text,dx,mHeight/2 + mPaint.getTextSize()/3,mPaint);

    }

    /**
     * Stores the new range, value and label, recomputes ratio from the last measured width, and
     * asks for a redraw.
     */
    public void setProgress(int max,int progress,String word) {
        this.max = max;
        this.progress = progress;
        this.text = word;
        initData();
        invalidate();
    }
}
