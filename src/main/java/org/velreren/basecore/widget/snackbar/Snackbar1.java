/*
 * Single-line snackbar that supplies its layout and maps the background, title, right button and
 * right icon to variant-1 style keys; hideIcon also pins the button to the parent's right edge.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.widget.RelativeLayout;

import org.velreren.widget.R;

/**
 * 一行小字 Snackbar
 *
 */
public class Snackbar1 extends BaseSnackbar {

    public Snackbar1(Context context) {
        super(context);
    }

    public Snackbar1(Context context, boolean isShadowStyle, int mWidth, int mHeight) {
        super(context, isShadowStyle, mWidth, mHeight);
    }

    public Snackbar1(Context context, boolean isShadowStyle, int mWidth, int mHeight, int animationStyle) {
        super(context, isShadowStyle, mWidth, mHeight, animationStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_snackbar1;
    }

    /**
     * Adds ALIGN_PARENT_RIGHT to the button on every call, whatever hidden is, before the base
     * class handles the icon. The button's layout params must be RelativeLayout ones or the cast
     * throws.
     */
    @Override
    public BaseSnackbar hideIcon(boolean hidden) {
        ((RelativeLayout.LayoutParams) findRightButton().getLayoutParams())
                .addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return super.hideIcon(hidden);
    }

    @Override
    public void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_1_bg");
        mProperties.put(findTitleView(), "base_view_snackbar_1_title");
        mProperties.put(findRightButton(), "base_view_snackbar_1_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_1_icon");
    }
}
