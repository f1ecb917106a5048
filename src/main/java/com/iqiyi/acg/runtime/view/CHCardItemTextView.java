/*
 * Extends the card image view with a title line and an optional second line drawn under the image.
 * Measuring adds two gaps and two text heights to the parent's image height. Drawing lets the
 * parent paint the image first, then places both lines below it, each ellipsized to the view
 * width.
 */
package com.iqiyi.acg.runtime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iqiyi.acg.runtime.R;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 自定义文章条目样式
 */
public class CHCardItemTextView extends HomeCardItemImageView {
    TextPaint titlePaint;
    TextPaint extraInfoPaint;

    private Rect titleBounds;
    private Rect extraInfoBounds;

    private String mName = "标题";
    private String mExtraInfo = "信息";

    private int mImageHeight;
    private int viewWidth;

    private float titleGap;
    private float extraInfoGap;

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

    private void init(@Nullable AttributeSet attrs) {
        initPaint();
        titleGap = DensityUtils.dip2px(mContext, 10f);
        extraInfoGap = DensityUtils.dip2px(mContext, 6f);
    }

    /**
     * Both bounds are measured once from the initial title text, the second with the smaller
     * paint. So the reserved line heights stay fixed whatever text setName or setExtraInfo supply
     * later.
     */
    private void initPaint() {
        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(DensityUtils.sp2px(mContext, 14f));
        titlePaint.setColor(getResources().getColor(R.color.home_card_item_name));
        titleBounds = new Rect();
        titlePaint.getTextBounds(mName, 0, mName.length(), titleBounds);

        extraInfoPaint = new TextPaint();
        extraInfoPaint.setAntiAlias(true);
        extraInfoPaint.setTextSize(DensityUtils.sp2px(mContext, 12f));
        extraInfoPaint.setColor(getResources().getColor(R.color.home_card_item_tag));
        extraInfoBounds = new Rect();
        extraInfoPaint.getTextBounds(mName, 0, mName.length(), extraInfoBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        // The parent keeps its own private width and image height, so they are recomputed here the
        // same way from the inherited ratio. For example, 300 px wide at ratio 1.5 gives a 200 px
        // image, and the view height becomes 200 plus the 10 dp and 6 dp gaps plus both text
        // heights. Space for the second line is reserved even while it is hidden.
        this.mImageHeight = (int) (getMeasuredWidth() / mAspectRatio);
        int height = (int) (mImageHeight + titleGap + extraInfoGap + titleBounds.height() + extraInfoBounds.height());
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The cut form is kept in a local, so the full text comes back if the view gets wider.
        String shownName = (String) TextUtils.ellipsize(mName, titlePaint, viewWidth, TextUtils.TruncateAt.END);
        // Bounds top is negative, so subtracting it pushes the baseline down until the glyph tops
        // sit titleGap below the image; a top of -13 moves the baseline 13 px lower.
        canvas.drawText(shownName, 0, mImageHeight + titleGap - titleBounds.top, titlePaint);
        // The extra line is hidden while the text is still the placeholder, which setExtraInfo
        // restores for empty input.
        if(!TextUtils.equals(mExtraInfo, "信息")) {
            String shownExtraInfo = (String) TextUtils.ellipsize(mExtraInfo, extraInfoPaint, viewWidth, TextUtils.TruncateAt.END);
            canvas.drawText(shownExtraInfo, 0, mImageHeight + titleGap + titleBounds.height() + extraInfoGap - extraInfoBounds.top, extraInfoPaint);
        }

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * A null or empty name becomes an empty title. Only a redraw is posted, since the measured
     * height does not depend on the name.
     */
    public void setName(@NonNull String name) {
        this.mName = TextUtils.isEmpty(name) ? "" : name;
        postInvalidate();
    }

    public void setExtraInfo(@NonNull String extraInfo) {
        this.mExtraInfo = TextUtils.isEmpty(extraInfo) ? "信息" : extraInfo;
        postInvalidate();
    }
}
