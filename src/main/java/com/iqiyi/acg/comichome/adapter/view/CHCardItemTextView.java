/*
 * Draws a one-line title and an optional one-line info text below the image drawn by its
 * superclass, each shortened with an ellipsis to the view width. onMeasure makes the view as tall
 * as the image height from the aspect ratio plus two gaps and two text heights. Those text heights
 * come from sample text measured once at construction, so new text only needs a redraw. The
 * placeholder info value means "no info" and suppresses the second line.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iqiyi.acg.comichome.R;
import com.velreren.baselib.utils.ui.DensityUtils;
/**
 * 漫画 首页 板块 Item 文字型自定义View
 *         标题
 *         信息
 */

public class CHCardItemTextView extends HomeCardItemImageView {

    private float nameTopGap;
    private float extraTopGap;
    private int mImageHeight;
    private int textWidth;

    private String mName = "标题";
    private String mExtraInfo = "信息";

    /**
     * Both bounds are measured once in initPaint from the initial title text, not from the text
     * later shown, so the line heights stay fixed.
     */
    private Rect nameBounds;
    private Rect extraBounds;
    TextPaint namePaint;
    TextPaint extraPaint;

    public CHCardItemTextView(Context context) {
        this(context, null);
    }

    public CHCardItemTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHCardItemTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        initPaint();
        nameTopGap = DensityUtils.dip2px(mContext, 10f);
        extraTopGap = DensityUtils.dip2px(mContext, 6f);
    }

    private void initPaint() {
        namePaint = new TextPaint();
        namePaint.setAntiAlias(true);
        namePaint.setTextSize(DensityUtils.sp2px(mContext, 14f));
        namePaint.setColor(getResources().getColor(R.color.home_card_item_name));
        nameBounds = new Rect();
        namePaint.getTextBounds(mName, 0, mName.length(), nameBounds);

        extraPaint = new TextPaint();
        extraPaint.setAntiAlias(true);
        extraPaint.setTextSize(DensityUtils.sp2px(mContext, 12f));
        extraPaint.setColor(getResources().getColor(R.color.home_card_item_tag));
        extraBounds = new Rect();
        // The info line's height is measured from the title sample text at the 12 sp size.
        extraPaint.getTextBounds(mName, 0, mName.length(), extraBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textWidth = getMeasuredWidth();
        // Example: a width of 342 px at ratio 0.72 gives an image height of 475 px, and the text
        // area is added below it.
        mImageHeight = (int) (getMeasuredWidth() / mAspectRatio);
        setMeasuredDimension(getMeasuredWidth(), (int) (mImageHeight + nameTopGap + extraTopGap + nameBounds.height() + extraBounds.height()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The truncated text is kept in a local, so later draws start from the full string.
        String shownName = (String) TextUtils.ellipsize(mName, namePaint, textWidth, TextUtils.TruncateAt.END);
        // bounds.top is negative, so subtracting it lowers the baseline until the top of the text
        // sits nameTopGap below the image.
        canvas.drawText(shownName, 0, mImageHeight + nameTopGap - nameBounds.top, namePaint);

        if (!TextUtils.equals(mExtraInfo, "信息")) {
            String shownExtraInfo = (String) TextUtils.ellipsize(mExtraInfo, extraPaint, textWidth, TextUtils.TruncateAt.END);
            canvas.drawText(shownExtraInfo, 0, mImageHeight + nameTopGap + nameBounds.height() + extraTopGap - extraBounds.top, extraPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public void setName(@NonNull String name) {
        // Empty input keeps the previous title.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mName = name;
        postInvalidate();
    }

    public void setExtraInfo(@NonNull String extraInfo) {
        // Empty input restores the placeholder, so no extra info is drawn.
        if (TextUtils.isEmpty(extraInfo)) {
            mExtraInfo = "信息";
            postInvalidate();
            return;
        }
        mExtraInfo = extraInfo;
        postInvalidate();
    }
}
