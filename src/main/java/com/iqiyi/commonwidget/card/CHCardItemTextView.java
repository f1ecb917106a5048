/*
 * A cover view that draws a title line and an optional extra-info line under the image drawn by
 * its superclass. onMeasure derives the image height from the width and the inherited aspectRatio,
 * then adds both text lines and their spacing. onDraw ellipsizes each line to the view width. The
 * extra-info line stays hidden while it holds the placeholder "信息".
 */
package com.iqiyi.commonwidget.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class CHCardItemTextView extends CommonItemCoverView {
    private float nameSpacing;
    private float tagSpacing;

    private int imageHeight;
    private int textWidth;
    private String name = "标题";
    private String extraInfo = "信息";

    private Rect nameBounds;
    private Rect tagBounds;
    TextPaint namePaint,tagPaint;

    public CHCardItemTextView(Context context) {
        this(context, null);
    }

    public CHCardItemTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CHCardItemTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {

        initPaints(context);

        // The spacings are converted from dp to pixels once here; onMeasure and onDraw use them as
        // fixed offsets.
        nameSpacing = DisplayUtils.dpToPxSafe(context, 10);
        tagSpacing = DisplayUtils.dpToPxSafe(context, 6);
    }

    private void initPaints(Context context) {
        namePaint = new TextPaint();
        namePaint.setAntiAlias(true);
        namePaint.setTextSize(DisplayUtils.spToPx(context,14));
        namePaint.setColor(getResources().getColor(R.color.home_card_item_name));
        nameBounds = new Rect();
        // Measured once on the placeholder title. Later setName calls do not remeasure, so the
        // title line height stays fixed.
        namePaint.getTextBounds(name,0,name.length(),nameBounds);

        tagPaint = new TextPaint();
        tagPaint.setAntiAlias(true);
        tagPaint.setTextSize(DisplayUtils.spToPx(context,12));
        tagPaint.setColor(getResources().getColor(R.color.home_card_item_tag));
        tagBounds = new Rect();
        // The extra-info line height also comes from the placeholder title, measured in the 12sp
        // paint.
        tagPaint.getTextBounds(name,0,name.length(),tagBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制title
        String shownName = (String) TextUtils.ellipsize(name, namePaint, textWidth,
                TextUtils.TruncateAt.END);
        // nameBounds.top is negative, so subtracting it places the glyph tops at imageHeight +
        // nameSpacing. For example, with image height 200, spacing 30 and top -38, the baseline is
        // at y 268.
        canvas.drawText(shownName, 0, nameSpacing + imageHeight - nameBounds.top, namePaint);

        // extra info is only drawn once it differs from the placeholder
        if(TextUtils.equals(extraInfo,"信息"))return;
        String shownExtraInfo = (String) TextUtils.ellipsize(extraInfo, tagPaint, textWidth,
                TextUtils.TruncateAt.END);
        // Starts below the title line, whose height comes from nameBounds, plus tagSpacing.
        canvas.drawText(shownExtraInfo, 0, imageHeight + nameSpacing + nameBounds.height() + tagSpacing - tagBounds.top, tagPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textWidth = getMeasuredWidth();
        // For example, width 300 and aspectRatio 0.75 give an image height of 400, truncated to
        // int.
        imageHeight = (int) (getMeasuredWidth() / aspectRatio);
        // Reserves room for both text lines even when the extra info is hidden.
        setMeasuredDimension(getMeasuredWidth(), (int) (imageHeight + nameSpacing + tagSpacing + nameBounds.height() + tagBounds.height()));
    }

    /**
     * set extra info TextColor
     * @param color
     */
    public void setExtraColor(int color) {
        // postInvalidate lets this be called from a non-UI thread.
        tagPaint.setColor(color);
        //invalidate current canvas
        postInvalidate();
    }

    /**
     * set extra info; an empty value hides it
     * @param str
     */
    public void setExtraInfo(@NonNull String str) {
        // An empty string restores the placeholder text "信息", which is not drawn.
        if (TextUtils.isEmpty(str)) {
            str = "信息";
        }
        extraInfo = str;
        //invalidate current canvas
        postInvalidate();
    }

    /**
     * set title; an empty title is shown as blank
     * @param title
     */
    public void setName(@NonNull String title) {
        // TextUtils.isEmpty also catches null, so a null title becomes a blank line instead of
        // failing in ellipsize.
        name = TextUtils.isEmpty(title) ? "" : title;
        //invalidate current canvas
        postInvalidate();
    }

    /**
     * set title TextColor
     * @param color
     */
    public void setNameColor(int color) {
        // The new colour takes effect at the next draw.
        namePaint.setColor(color);
        //invalidate current canvas
        postInvalidate();
    }

}
