/*
 * Shows short-lived animated badge images inside a full-size overlay. Each showFloat call parses a
 * JSON rectangle, adds one 111x38dp image near it, loads one of two URLs chosen by type, and posts
 * a removal 1500 ms later. A live-badge counter hides the overlay once the last posted removal has
 * run. clearFloats drops every badge at once and hides the overlay.
 */
package com.iqiyi.danmaku.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuImageUtil;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Shows short-lived animated badges over the player, positioned from JSON coordinates.
 * setImageUrls must run before showFloat.
 */
class FloatView extends RelativeLayout {
    /**
     * Counts badges that have been added and whose delayed removal has not yet run; the overlay is
     * hidden when it drops to zero or below.
     */
    private volatile int activeCount;
    private String mPrimaryImageUrl;
    private String mSecondaryImageUrl;

    public FloatView(Context context) {
        super(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * showFloat loads the first URL for type 0 and the second URL for every other type.
     */
    public void setImageUrls(String luckyImageUrl, String savedImageUrl) {
        mPrimaryImageUrl = luckyImageUrl;
        mSecondaryImageUrl = savedImageUrl;
    }

    public FloatView(Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void clearFloats() {
        removeAllViews();
        setVisibility(GONE);
    }

    public synchronized void showFloat(final int type, String params) {
        JSONObject jsonObject = null;
        try {
            // Malformed JSON is only printed, and the method returns without touching the view.
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        // A missing key falls back to -1. The check below then skips the badge, and so does a real
        // value of -1.
        final int x = jsonObject.optInt("x", -1);
        final int y = jsonObject.optInt("y", -1);
        final int width = jsonObject.optInt("width", -1);
        final int height = jsonObject.optInt("height", -1);

        if (x != -1 && y != -1 && width != -1 && height != -1) {
            final QiyiDraweeView imageView = new QiyiDraweeView(getContext());
            bringToFront();
            setVisibility(VISIBLE);
            // The badge size is fixed in dp, independent of the target rectangle's width and
            // height.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(111.0F), DensityUtils.dip2px(38.0F));

            // Right-aligns the 111dp badge with the target's right edge, clamped to the screen width
            // at show time. At 3x density, x=500 and width=100 give 600 - 333 = 267px.
            int leftMargin = Math.min(x + width, DisplayUtils.getScreenWidth(getContext())) - DensityUtils.dip2px(111.0F);
            // The badge is placed 32dp above the target's top. If that lands more than 5dp above
            // the overlay, it goes below the target instead. At 3x density, y=60 gives 60-96=-36 <
            // -15, so the top becomes 60+height-18.
            int topMargin = y - DensityUtils.dip2px(32.0F);
            if (topMargin < -DensityUtils.dip2px(5.0F)) {
                topMargin = (y + height - DensityUtils.dip2px(6.0F));
            }
            params2.topMargin = topMargin;
            params2.leftMargin = leftMargin;
            addView(imageView, params2);
            DanmakuImageUtil.loadAnimatedImageOnce(imageView, type == 0 ? mPrimaryImageUrl : mSecondaryImageUrl);

            activeCount++;

            // postDelayed runs the removal on the view's UI thread. Each badge removes only its
            // own image view.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeView(imageView);
                    activeCount--;

                    // Another badge that is still pending keeps the overlay visible. For two calls
                    // 500 ms apart, the overlay hides only when the second one expires.
                    if (activeCount <= 0) {
                        setVisibility(GONE);
                    }
                }
            }, 1500);
        }
    }

}
