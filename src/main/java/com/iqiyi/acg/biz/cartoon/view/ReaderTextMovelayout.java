/*
 * Draws a progress label that slides along the view's width: a stretched background bitmap with
 * centered text at the current progress position. setProgress stores max, current and text,
 * recomputes the per-step width and invalidates. A pre-draw listener also refreshes size, paint
 * and step before each draw, so onDraw uses the laid-out width. The label is clamped so its text
 * stays within the view at both ends.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;
/**
 * 阅读页文字指示器
 */

public class ReaderTextMovelayout extends View {

    private Paint mPaint;
    private Context context;

    private Bitmap mBackground;

    private int mHeight;
    private int mWidth;


    private int mCurProgress = 0;

    private String mProgressText = "";

    private int mMaxProgress = 100;

    private float mThumbOffset = 10;

    private double mOneProgressWidth;

    /**
     * Halved for the sp paint size and divided by 3 for the baseline shift, so 24 means 12sp text
     * moved down 8px.
     */
    private int mTextSize = 24;

    private ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    public ReaderTextMovelayout(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initObserver();
        mBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.read_ratebg);
    }


    private void initObserver() {
        // The listener stays while attached, so size, paint and step are rebuilt before every draw.
        // Returning true lets each draw proceed.
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(
                mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        mHeight = getMeasuredHeight();
                        mWidth = getMeasuredWidth();

                        initPaint();
                        initData();

                        return true;
                    }
                });
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setTextSize(DensityUtils.sp2px(context, mTextSize / 2.0F));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(context.getResources().getColor(R.color.color_white_deep));
    }

    private void initData(){
        // The step width leaves out an offset at each end: width 300, offset 10 and max 100 give
        // 280/100 = 2.8px per step.
        mOneProgressWidth = ((double) (mWidth - mThumbOffset * 2))/mMaxProgress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver vto = getViewTreeObserver();
        // Removing first keeps a single registration of the listener when the view attaches.
        vto.removeOnPreDrawListener(mPreDrawListener);
        vto.addOnPreDrawListener(mPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas);
        super.onDraw(canvas);
    }

    private void drawText(Canvas canvas) {
        float textX = (float)(mCurProgress * mOneProgressWidth);
        float width = mPaint.measureText(mProgressText)/2;
        // Right clamp: with width 300, progress 100 gives textX 280. A half-text width of 20 makes
        // 300 exceed 290, so textX moves back 10 to 270.
        if(textX + width > mWidth - mThumbOffset){
            textX = textX - (textX + width - (mWidth - mThumbOffset));
        }
        // Left clamp: progress 0 with a half-text width of 20 gives 0 + 10 < 20, so textX becomes
        // 10, which is x 20 after the translate and keeps the text's left edge at 0.
        if(textX + mThumbOffset < width){
            textX = textX + (width - (textX + mThumbOffset));
        }

        canvas.translate(mThumbOffset,0);
        // The bitmap is stretched to 2×mHeight wide and full height, centered on textX.
        Rect rect = new Rect((int)textX - mHeight,0,(int)textX + mHeight,mHeight);
        canvas.drawBitmap(mBackground, null, rect, null);
        canvas.drawText(mProgressText, textX,
                mHeight / 2 + mTextSize/3, mPaint);
    }

    public void setProgress(int maxProgress, int currentProgress, String progressText){
        mMaxProgress = maxProgress;
        mCurProgress = currentProgress;
        mProgressText = progressText;
        initData();
        invalidate();
    }


}
