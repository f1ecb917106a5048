/*
 * An image view that hands every setImageURI overload to the PlayerImageLoader singleton for the
 * stored Context. It passes itself as the target, together with the overload's callback,
 * placeholder drawables, corner radii or flags. Each overload returns without doing anything when
 * the URL is empty or the Context is null, so the callback is not invoked in those cases. onDraw
 * wraps the parent's drawing so that a failing frame does not crash the view.
 */
package org.teldetix.video.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import org.teldetix.video.image.listener.ImageCallback;
import org.velreren.basecore.widget.QiyiDraweeView;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.StringUtils;

public class PlayerDraweView extends QiyiDraweeView {
	/**
	 * Kept from the constructor because PlayerImageLoader.getInstance needs a Context on each load
	 * call.
	 */
	private final Context mContext;
	
	public PlayerDraweView(Context context) {
		super(context);
		mContext = context;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PlayerDraweView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PlayerDraweView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public void setImageURI(String url, ImageCallback callback) {
		if (StringUtils.isEmpty(url)) return;
		
		if (mContext != null){
			PlayerImageLoader.getInstance(mContext).loadImage(this, url, callback);
		}
	}

	public void setImageURI(String url, ImageCallback callback, boolean isCircle, int defaultDrawable, boolean isRetry) {
		if (StringUtils.isEmpty(url)) return;
		
		if (mContext != null){
			PlayerImageLoader.getInstance(mContext).loadImage(this, url, callback, isCircle, defaultDrawable, isRetry);
		}
	}
	
	/**
	 * The varargs form passes params through unchanged, so their meaning is set by the matching
	 * loadImage overload.
	 */
	public void setImageURI(String url, Object... params) {
		if (StringUtils.isEmpty(url)) return;
		
		if (mContext != null){
			PlayerImageLoader.getInstance(mContext).loadImage(this, url, params);
		}
	}

	public void setImageURI(String url, Drawable loadingDrawable, Drawable errorDrawable) {
		if (StringUtils.isEmpty(url)) return;
		
		if (mContext != null){
			PlayerImageLoader.getInstance(mContext).loadImage(this, url, loadingDrawable, errorDrawable);
		}
	}

	public void setImageURI(String url, ImageCallback callback, Drawable loadingDrawable, Drawable errorDrawable) {
		if (StringUtils.isEmpty(url)) return;
		
		if (mContext != null){
			PlayerImageLoader.getInstance(mContext).loadImage(this, url, callback, loadingDrawable, errorDrawable);
		}
	}

	public void setImageURI(String url, ImageCallback callback, float[] radii) {
		if (StringUtils.isEmpty(url)) return;

		if (mContext != null){
			PlayerImageLoader.getInstance(mContext).loadImage(this, url, callback, radii);
		}
	}
	
	/**
	 * 绘制时的异常只记录日志，不向外抛出
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			// Outside debug builds the exception is dropped without any log.
			if (DebugLog.isDebug()) {
				DebugLog.e("PlayerDraweView", e.toString());
			}
		}
	}
}
