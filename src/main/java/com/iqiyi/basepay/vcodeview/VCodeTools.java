/*
 * Loads a verification-code image from a URL into an ImageView while a refresh icon spins.
 * getVcode starts the rotation and disables clicks on the icon, the image and the refresh text,
 * then hands the URL to the image loader. Both loader callbacks stop the rotation and turn clicks
 * back on. A non-null bitmap is shown in the image view with the refresh text hidden. A null
 * bitmap or a load error shows a toast and the refresh text instead of the image.
 */
package com.iqiyi.basepay.vcodeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.toast.PayToast;

public class VCodeTools {
    private static void refreshAnim(Context context, ImageView rotateImg, ImageView codeImg, TextView refreshTv) {
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.vcode_refresh_anim);
        rotate.setInterpolator(new LinearInterpolator());
        rotateImg.setAnimation(rotate);
        rotateImg.startAnimation(rotate);
        // All three views are made unclickable so the user cannot start a second load while this
        // one is pending; only the loader callbacks turn them back on.
        setClickable(false, rotateImg, codeImg, refreshTv);
    }

    private static void setClickable(boolean clickAble, ImageView rotateImg, ImageView codeImg, TextView refreshTv) {
        rotateImg.setClickable(clickAble);
        codeImg.setClickable(clickAble);
        refreshTv.setClickable(clickAble);
    }

    public static void getVcode(final Context context, final ImageView rotateImg, final ImageView codeImg, final TextView refreshTv, String url) {
        refreshAnim(context, rotateImg, codeImg, refreshTv);
        ImageLoader.loadImage(context, url,
                new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap response, String url) {
                        rotateImg.clearAnimation();
                        setClickable(true, rotateImg, codeImg, refreshTv);
                        // A success callback can still carry no bitmap, so that case gets the same
                        // toast and view state as onErrorResponse.
                        if (response == null) {
                            PayToast.showCustomToast(context, context.getString(R.string.p_pay_sms_getcode_error));
                            refreshTv.setVisibility(View.VISIBLE);
                            codeImg.setVisibility(View.GONE);
                        } else {
                            refreshTv.setVisibility(View.GONE);
                            codeImg.setVisibility(View.VISIBLE);
                            codeImg.setImageBitmap(response);
                        }
                    }

                    @Override
                    public void onErrorResponse(int code) {
                        PayToast.showCustomToast(context, context.getString(R.string.p_pay_sms_getcode_error));
                        rotateImg.clearAnimation();
                        setClickable(true, rotateImg, codeImg, refreshTv);
                        refreshTv.setVisibility(View.VISIBLE);
                        codeImg.setVisibility(View.GONE);
                    }
                }, true);
    }
}
