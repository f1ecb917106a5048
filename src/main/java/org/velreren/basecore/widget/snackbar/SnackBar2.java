/*
 * Snackbar variant with its own layout and a fixed 68dp popup height. It maps the background,
 * title, subtitle, icon and an optional label to variant-2 style keys, while the right button
 * reuses the variant-1 button key.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.widget.R;

public class SnackBar2 extends BaseSnackbar {

    public SnackBar2(Context context) {
        super(context);
    }

    public SnackBar2(Context context, boolean isShadowStyle, int mWidth, int mHeight) {
        super(context, isShadowStyle, mWidth, mHeight);
    }

    public SnackBar2(Context context, boolean isShadowStyle, int mWidth, int mHeight, int animationStyle) {
        super(context, isShadowStyle, mWidth, mHeight, animationStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_snackbar2;
    }

    @Override
    public int getPopHeight() {
        // 68dp converted to pixels, e.g. 204px at density 3.
        return DensityUtils.dip2px(68F);
    }

    @Override
    public void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_2_bg");
        mProperties.put(findTitleView(), "base_view_snackbar_2_title");
        mProperties.put(findSubTitleView(), "base_view_snackbar_2_subtitle");
        mProperties.put(findRightButton(), "base_view_snackbar_1_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_2_icon");
        // The label view may be absent, so it gets a style key only when found; the other views
        // are put without a check.
        TextView tv = findLabelView();
        if (tv != null){
            mProperties.put(tv, "base_view_snackbar_label");
        }
    }
}
