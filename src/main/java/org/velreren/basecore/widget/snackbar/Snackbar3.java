/*
 * Snackbar with an image on the left, a 63dp popup height and style keys for each part. Two flags
 * choose the image's style key when loadRenderProperties runs, so they must be set before that.
 * hideIcon and hideImage adjust layout params and then delegate to the base class.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.widget.R;

/**
 * 带图 Snackbar
 *
 */
public class Snackbar3 extends BaseSnackbar {
    /**
     * If both image flags are true the circle key wins, because it is checked first.
     */
    private boolean isCircleImage = false;
    private boolean isSquareImage = false;

    public Snackbar3(Context context) {
        super(context);
    }

    public Snackbar3(Context context, boolean isShadowStyle, int mWidth, int mHeight) {
        super(context, isShadowStyle, mWidth, mHeight);
    }

    public Snackbar3(Context context, boolean isShadowStyle, int mWidth, int mHeight, int animationStyle) {
        super(context, isShadowStyle, mWidth, mHeight, animationStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_snackbar3;
    }

    @Override
    public int getPopHeight() {
        return DensityUtils.dip2px(63F);
    }

    /**
     * Pins the right button to the parent's right edge on each call, whatever hidden is.
     */
    @Override
    public BaseSnackbar hideIcon(boolean hidden) {
        ((RelativeLayout.LayoutParams) findRightButton().getLayoutParams())
                .addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return super.hideIcon(hidden);
    }

    /**
     * Whatever hidden is, this gives the text container a 12dp left margin and full parent width,
     * so the text starts near the edge where the image sat. layout_content must exist and be a
     * LinearLayout inside a RelativeLayout.
     */
    @Override
    public BaseSnackbar hideImage(boolean hidden) {
        LinearLayout linearLayout = (LinearLayout) mContentView.findViewById(R.id.layout_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        params.leftMargin = DensityUtils.dip2px(12F);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(params);
        return super.hideImage(hidden);
    }

    @Override
    public void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_3_bg");
        if (isCircleImage) {
            mProperties.put(findImageView(), "base_view_snackbar_3_img_circle");
        } else if (isSquareImage) {
            mProperties.put(findImageView(), "base_view_snackbar_3_img_rect");
        } else {
            mProperties.put(findImageView(), "base_view_snackbar_3_img");
        }
        mProperties.put(findTitleView(), "base_view_snackbar_3_title");
        mProperties.put(findSubTitleView(), "base_view_snackbar_3_subtitle");
        mProperties.put(findRightIconView(), "base_view_snackbar_3_icon");
        mProperties.put(findRightButton(), "base_view_snackbar_3_btn");
    }

    public Snackbar3 setIsCircleImage(boolean isCircleImage) {
        this.isCircleImage = isCircleImage;
        return this;
    }

    /**
     * Returns BaseSnackbar, unlike setIsCircleImage, so a chain that continues after this call can
     * only reach base methods.
     */
    public BaseSnackbar setSquareImage(boolean squareImage) {
        isSquareImage = squareImage;
        return this;
    }
}
