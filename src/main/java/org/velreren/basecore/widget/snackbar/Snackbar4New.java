/*
 * Snackbar whose background and image style keys can be swapped, and which can dismiss itself
 * after a delay. When auto-dismiss is on, onShow posts a dismiss runnable on the content view;
 * onDismiss removes that runnable, so a snackbar closed early leaves no pending timer. The
 * runnable dismisses only if the popup is still showing.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.widget.R;

public class Snackbar4New extends BaseSnackbar {
    public Snackbar4New(Context context) {
        super(context);
    }

    public Snackbar4New(Context context, boolean isShadowStyle, int mWidth, int mHeight) {
        super(context, isShadowStyle, mWidth, mHeight);
    }

    public Snackbar4New(Context context, boolean isShadowStyle, int mWidth, int mHeight, int animationStyle) {
        super(context, isShadowStyle, mWidth, mHeight, animationStyle);
    }

    /**
     * Default and small-size keys. The small ones take effect only when passed to setBackgroundCss
     * or setImageCss.
     */
    public static final String CSS_SNACK_BG = "base_view_snackbar_4_bg";
    public static final String CSS_SNACK_IMAGE = "base_view_snackbar_4_img";
    public static final String CSS_SNACK_BG_SMALL = "base_view_snackbar_4_bg_small";
    public static final String CSS_SNACK_IMAGE_SMALL = "base_view_snackbar_4_img_small";

    private String backgroundCss = CSS_SNACK_BG;
    private String imageCss = CSS_SNACK_IMAGE;
    private boolean mAutoDismiss = false;
    /**
     * Delay in milliseconds before auto-dismiss: 5000 unless setDisplayTime changes it.
     */
    private long mDisplayTime = 5000;

    @Override
    public int getLayoutId() {
        return R.layout.layout_snackbar4;
    }

    @Override
    public int getPopHeight() {
        // WRAP_CONTENT, so the height follows the content instead of a fixed dp value.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void loadRenderProperties() {
        // The background key goes on the inner container, not on mContentView as in the other
        // variants.
        View view = mContentView.findViewById(R.id.layout_content_container);
        mProperties.put(view, backgroundCss);
        mProperties.put(findImageView(), imageCss);
        mProperties.put(findTitleView(), "base_view_snackbar_4_title");
        mProperties.put(findSubTitleView(), "base_view_snackbar_4_subtitle");
        mProperties.put(findRightButton(), "base_view_snackbar_4_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_4_icon");
    }


    @Override
    public void onDismiss() {
        if (mContentView != null){
            mContentView.removeCallbacks(mDismissRunnable);
        }
        super.onDismiss();
    }

    @Override
    protected void onShow() {
        if (mAutoDismiss){
            mContentView.postDelayed(mDismissRunnable, mDisplayTime);
        }
    }

    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null && mPopupWindow.getPopupWindow() != null && mPopupWindow.getPopupWindow().isShowing()){
                dismiss();
            }
        }
    };


    public Snackbar4New setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    public Snackbar4New setBackgroundCss(String css) {
        // A null or empty value keeps the current key.
        if (!TextUtils.isEmpty(css)){
            backgroundCss = css;
        }
        return this;
    }

    public Snackbar4New setDisplayTime(long time) {
        // Both bounds are exclusive: 3000 is kept, while 1000 or 60000 leaves the previous value.
        if (time > 1000 && time < 60000){
            mDisplayTime = time;
        }
        return this;
    }

    public Snackbar4New setImageCss(String imageCss) {
        if (!TextUtils.isEmpty(imageCss)){
            this.imageCss = imageCss;
        }
        return this;
    }
}
