/*
 * Sizes a banner container so that its height follows its width. onMeasure swaps the size in the
 * height spec for a value computed from the width and keeps the parent's height mode, so children
 * are laid out against that derived height.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.acg.R;

public class CommunityBannerFrameLayout extends FrameLayout{

    public CommunityBannerFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public CommunityBannerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityBannerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        // The height comes from the raw size of the width spec, before padding is taken off and
        // whatever the width mode is.
        final int height_new = getRealHeight(MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height_new, MeasureSpec.getMode(heightMeasureSpec)));

    }

    // Keeps the two margins and scales the remaining width by the banner's aspect ratio
    private int getRealHeight(int origin){
        Resources resources = getResources();
        // Worked number, if the dimension resolves to 30 px: a width of 1080 gives 1080 - 60 =
        // 1020, then 1020 / 3.287 ≈ 310.3, plus 60 is 370 after truncation to int.
        float minus = resources.getDimension(R.dimen.px_10dp);
        double realLength = origin - 2 * minus;
        realLength = realLength / 3.287;
        return (int) (realLength + 2 * resources.getDimension(R.dimen.px_10dp));
    }
}
