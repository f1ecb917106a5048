/*
 * Loads a verification-code image into an ImageView while a refresh icon spins. loadVerifyCode
 * first starts the spin and disables clicks on the refresh icon, the image and the fallback text,
 * then asks ImageLoader2 for the URL. Both the success and the error callbacks stop the spin,
 * re-enable clicks, and show either the image or the fallback text. Every view passed in is
 * dereferenced, so none may be null.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.vipcashier.R;

public class VerifyCodeHelper {

    /**
     * Toggles all three views together, so none of them can start another load while one is in
     * flight.
     */
    private static void setViewsClickable(boolean clickable, ImageView vRefresh, ImageView vImage, TextView vText) {
        vRefresh.setClickable(clickable);
        vImage.setClickable(clickable);
        vText.setClickable(clickable);
    }


    /**
     * showToast only decides whether a failure shows an error toast; the image and text swap
     * happens in every case.
     */
    public static void loadVerifyCode(final Context context, final ImageView vRefresh, final ImageView vImage, final TextView vText, String url, final boolean showToast) {
       startRefreshAnimation(context, vRefresh, vImage, vText);
        ImageLoader2.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String key) {
                vRefresh.clearAnimation();
                setViewsClickable(true, vRefresh, vImage, vText);
                // A null bitmap on the success path is handled like an error: the fallback text is
                // shown and the image hidden.
                if (bitmap == null) {
                    if (showToast) {
                        ToastUtil.showToastText(context, context.getString(R.string.p_pay_sms_getcode_error));
                    }
                    vText.setVisibility(View.VISIBLE);
                    vImage.setVisibility(View.GONE);
                } else {
                    vText.setVisibility(View.GONE);
                    vImage.setVisibility(View.VISIBLE);
                    vImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(int status) {
                if (showToast)
                    ToastUtil.showToastText(context, context.getString(R.string.p_pay_sms_getcode_error));
                vRefresh.clearAnimation();
                setViewsClickable(true, vRefresh, vImage, vText);
                vText.setVisibility(View.VISIBLE);
                vImage.setVisibility(View.GONE);
            }
        });
    }


    private static void startRefreshAnimation(Context context, final ImageView vRefresh, final ImageView vImage, final TextView vText) {

        // The loaded animation is given a linear interpolator so the spin runs at constant speed.
        Animation mRefreshAnim = AnimationUtils.loadAnimation(context, R.anim.vcode_refresh_anim);
        LinearInterpolator lin = new LinearInterpolator();
        mRefreshAnim.setInterpolator(lin);
        vRefresh.setAnimation(mRefreshAnim);
        vRefresh.startAnimation(mRefreshAnim);
        // Clicks are disabled once the animation starts and are re-enabled only inside a load
        // callback.
        setViewsClickable(false, vRefresh, vImage, vText);
    }
}
