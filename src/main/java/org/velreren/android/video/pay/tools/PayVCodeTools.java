/*
 * Loads a verification-code image into one ImageView while a second ImageView spins as a refresh
 * indicator. getVcode starts the spin and makes all three views unclickable, then asks ImageLoader
 * for the image. Both loader callbacks stop the spin and make the views clickable again. They then
 * show either the bitmap or the refresh text with an error toast.
 */
package org.velreren.android.video.pay.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.pay.R;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class PayVCodeTools {
	
	/**
	 * 获取验证码图片
	 */
	public static void getVcode(final Context context,final ImageView rotateImg,final ImageView codeImg
			,final TextView refreshTv,String urlCode)
	{
		// The animation starts and clicks are turned off before the request, so the views ignore
		// taps until one of the callbacks turns them back on.
		refreshAnim(context, rotateImg, codeImg, refreshTv);
		ImageLoader.loadImage(context, urlCode, new AbstractImageLoader.ImageListener() {
			
			@Override
			public void onSuccessResponse(Bitmap response, String url) {
				rotateImg.clearAnimation();
				setClickable(true,rotateImg, codeImg, refreshTv);
				// A success callback can still deliver a null bitmap, which is handled the same
				// way as onErrorResponse: toast, refresh text shown, image hidden.
				if (response == null){
					PayToast.showPayToast(context, context.getString(R.string.p_pay_sms_getcode_error));
					refreshTv.setVisibility(View.VISIBLE);
					codeImg.setVisibility(View.GONE);
				} else {
					refreshTv.setVisibility(View.GONE);
					codeImg.setVisibility(View.VISIBLE);
					codeImg.setImageBitmap(response);
				}
			}
			
			@Override
			public void onErrorResponse(int errorCode) {
				PayToast.showPayToast(context, context.getString(R.string.p_pay_sms_getcode_error));
				rotateImg.clearAnimation();
				setClickable(true,rotateImg, codeImg, refreshTv);
				refreshTv.setVisibility(View.VISIBLE);
				codeImg.setVisibility(View.GONE);
			}
		}, true);
	} 
	
	
	/**
	 * 刷新图片动画
	 */
	private static void refreshAnim(Context context,ImageView rotateImg,ImageView codeImg
			,TextView refreshTv)
	{
		Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.qy_w_vcode_refresh_anim);
		rotateAnim.setInterpolator(new LinearInterpolator());	//匀速
		rotateImg.setAnimation(rotateAnim);	
		rotateImg.startAnimation(rotateAnim);
		// Runs on every refresh, so repeated calls keep the views locked until a callback runs.
		setClickable(false,rotateImg, codeImg, refreshTv);
	}
	
	/**
	 * 开始获取图片是否可以被点击
	 * @param isClickable = true 可以被点击
	 */
	private static void setClickable(boolean isClickable,ImageView rotateImg,ImageView codeImg
			,TextView refreshTv){
		// The same flag goes to all three views, so none of them stays tappable while the others
		// are locked.
		rotateImg.setClickable(isClickable);
		codeImg.setClickable(isClickable);
		refreshTv.setClickable(isClickable);
	}
}
