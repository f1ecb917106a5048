package com.iqiyi.webview.biz.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The rounded button of the ad bottom bar: a background, a cover filled as far as the download
 * progress goes, and a label for the download state (-2 initial, -1 failed, 0 paused, 1
 * downloading, 2 downloaded, 3 waiting, 6 installed). It keeps the url and package name of the
 * download it stands for.
 */
public class QYWebDownloadButton extends TextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mBackgroundColor = Color.parseColor("#F2F2F2");
    private int mCoverColor = Color.parseColor("#00B32D");
    private int mTextColor = Color.parseColor("#00B32D");
    private int mTextCoverColor = Color.WHITE;
    private int mProgressTextColor = Color.WHITE;
    private int mRadius;
    private int mProgress;
    private int mState = -2;
    private String mUrl;
    private String mApkName;
    private CharSequence mCurrentText = "立即下载";

    public QYWebDownloadButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        mRadius = (int) (context.getResources().getDisplayMetrics().density * 4);
        super.setText(mCurrentText);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getApkName() {
        return mApkName;
    }

    public void setApkName(String apkName) {
        mApkName = apkName;
    }

    public int getState() {
        return mState;
    }

    /** A new state repaints the button; with updateText its label becomes the state's. */
    public void setState(int state, boolean updateText) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (updateText) {
            setCurrentText(textOf(state));
        }
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /** Progress in percent, kept between 0 and 100; while downloading the label shows it. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        if (mState == 1) {
            setCurrentText(mProgress + "%");
        }
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        mCurrentText = text == null ? "" : text;
        super.setText(mCurrentText);
    }

    public void setmCurrentText(CharSequence text) {
        setCurrentText(text);
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }

    public void setBackgroundCoverColor(int color) {
        mCoverColor = color;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        super.setTextColor(color);
    }

    public void setTextCoverColor(int color) {
        mTextCoverColor = color;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        mProgressTextColor = color;
        invalidate();
    }

    public void setButtonRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    private static String textOf(int state) {
        switch (state) {
            case -1:
                return "重新下载";
            case 0:
                return "继续下载";
            case 1:
                return "0%";
            case 2:
                return "立即安装";
            case 3:
                return "等待中";
            case 6:
                return "立即打开";
            default:
                return "立即下载";
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(mBackgroundColor);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        // The cover is full but while a download runs or waits; then it is as wide as the progress.
        boolean partial = mState == 1 || mState == 0 || mState == 3;
        float coverWidth = partial ? getWidth() * mProgress / 100f : getWidth();
        if (coverWidth > 0) {
            mPaint.setColor(mCoverColor);
            canvas.save();
            canvas.clipRect(0, 0, coverWidth, getHeight());
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            canvas.restore();
        }
        super.setTextColor(partial ? mProgressTextColor : (coverWidth > 0 ? mTextCoverColor : mTextColor));
        super.onDraw(canvas);
    }
}
