/*
 * Sizes a banner container so that its height follows its width, whatever height constraint the
 * parent gives.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.R;

public class HomeBannerFrameLayout extends FrameLayout {
    public HomeBannerFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public HomeBannerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBannerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored. The height is derived from the width and passed as
        // EXACTLY, so it acts as a fixed size.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(getRealHeight(View.MeasureSpec.getSize(widthMeasureSpec)), View.MeasureSpec.EXACTLY));
    }

    /**
     * The height is 4 × px_10dp − px_15dp, plus the width minus twice px_10dp, divided by 2.27. If
     * px_10dp is 30px and px_15dp is 45px, a width of 1080 gives 75 + 1020/2.27 ≈ 75 + 449.3,
     * truncated to 524.
     */
    private int getRealHeight(int width){
        Resources res = getResources();
        float margin = res.getDimension(R.dimen.px_10dp) * 2;

        float width1 = res.getDimension(R.dimen.px_10dp) * 4 - res.getDimension(R.dimen.px_15dp);
        double width2 = (width - margin) / 2.27;

        return (int) (width1 + width2);
    }
}
