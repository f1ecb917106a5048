/*
 * Scales and shifts the reader root in response to slide offsets. The scale pivot is placed at the
 * right edge and vertical centre in onMeasure. minScale is set so that the scaled height leaves
 * verticalPadding above and below. A cover view's alpha follows the same progress value.
 */
package com.iqiyi.acg.comic.creader.root;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.acg.comic.R;
import com.velreren.baselib.utils.ui.DensityUtils;

public class CReaderRoot extends FrameLayout implements SlideListener {
    private int verticalPadding;
    private int slideMargin;
    private View coverView;
    private View roundOneView;
    private View roundTwoView;

    private int contentWidth = 0;

    private float minScale = 0.7f;

    private boolean sliding = true;
    private void initDimens(Context context){
        verticalPadding = DensityUtils.dip2px(context, 34);
        slideMargin = DensityUtils.dip2px(context, 55);
        DensityUtils.dip2px(context, 12);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.coverView = findViewById(R.id.reader_root_cover);

        this.roundOneView = findViewById(R.id.round_1);
        this.roundTwoView = findViewById(R.id.round_2);
    }

    /**
     * Example at density 3 with height 2000: verticalPadding is 102, so minScale is (2000 - 204) /
     * 2000 = 0.898.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        minScale = (measuredHeight - verticalPadding * 2) * 1.0f / measuredHeight;
        contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        setPivotX(contentWidth);
        setPivotY(measuredHeight / 2.0f);
    }

    public void setRadius(float corner) {
        invalidate();
    }

    public CReaderRoot(Context context) {
        this(context, null);
    }

    public CReaderRoot(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReaderRoot(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Path();
        new RectF(0, 0, 0, 0);
        initDimens(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CReaderRoot(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        new Path();
        new RectF(0, 0, 0, 0);
        initDimens(context);
    }

    /**
     * Offsets arrive as zero or negative; example: width 1080 and slideMargin 165 give a divisor
     * of 915, so offset -457.5 gives progress 0.5, scale midway between minScale and 1, and cover
     * alpha 0.25; offset 0 gives scale 1 and alpha 0.
     */
    @Override
    public void onSlide(int offset) {
        boolean newState = offset != 0;
        if (newState != sliding) {
            sliding = newState;
        }

        float progress = Math.abs(offset * 1.0f / (contentWidth - slideMargin) + 1);
        float cover = 0.5f - progress * 0.5f;
        float scale = (1.0f - minScale) * progress + minScale;
        if (scale >= minScale) {
            this.setScaleX(scale);
            this.setScaleY(scale);
            this.coverView.setAlpha(cover);
        }
        setTranslationX(offset);

        // While slid, the root is disabled and not clickable; both are restored at offset 0.
        if (offset == 0) {
            this.setEnabled(true);
            this.setClickable(true);
        } else {

            this.setEnabled(false);
            this.setClickable(false);
        }
    }
}
