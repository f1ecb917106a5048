/*
 * Snackbar that reuses the single-line layout of Snackbar1 but maps the background, title, button
 * and icon to the 1_a style keys, which gives the same views a different look.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;

import org.velreren.widget.R;

/**
 * 一行小字 Snackbar 样式2
 */
@Deprecated
public class Snackbar4 extends BaseSnackbar {
    public Snackbar4(Context context) {
        super(context);
    }

    public Snackbar4(Context context, boolean isShadowStyle, int mWidth, int mHeight) {
        super(context, isShadowStyle, mWidth, mHeight);
    }

    public Snackbar4(Context context, boolean isShadowStyle, int mWidth, int mHeight, int animationStyle) {
        super(context, isShadowStyle, mWidth, mHeight, animationStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_snackbar1;
    }

    /**
     * hideIcon is not overridden here, so unlike in Snackbar1 the button keeps the layout's own
     * alignment.
     */
    @Override
    public void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_1_a_bg");
        mProperties.put(findTitleView(), "base_view_snackbar_1_a_title");
        mProperties.put(findRightButton(), "base_view_snackbar_1_a_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_1_a_icon");
    }
}
