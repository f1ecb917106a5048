/*
 * Plays an animated image decoded as a Movie from the resource named in the view's XML attributes.
 * When auto_play is on it loops on every draw; otherwise it shows the first frame with a loading
 * bitmap on top until tapped, then plays one cycle. The attribute constructor decodes the resource
 * twice, once as a Movie and once as a Bitmap only to learn its pixel size, which onMeasure
 * halves. drawFrame keeps startTime across frames and reports when a full cycle has passed, which
 * onDraw uses to end click playback. When no Movie was decoded, measuring and drawing fall back to
 * ImageView.
 */
package com.iqiyi.pay.finance.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.pay.finance.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * description：金融加载GIF图片
 */
@SuppressLint("AppCompatCustomView")
public class PayGifImageView extends ImageView implements View.OnClickListener {
	private Context mContext;
	private Movie movie;
	private int imageWidth;
	private int mImageHeight;
	/**
	 * Uptime in milliseconds when the current cycle began; 0 means no cycle is running, and
	 * drawFrame clears it back to 0 after each full cycle.
	 */
	private long startTime;
	private boolean clickPlaying;//是否点击播放标志
	private boolean autoPlay;//是否自动播放
	/**
	 * Overlay drawn centered on the first frame while waiting for a tap; it is decoded only when
	 * autoPlay is false.
	 */
	private Bitmap loadingBitmap;

	public PayGifImageView(Context context) {
		super(context);
	}

	public PayGifImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayGifImageView);
		autoPlay = typedArray.getBoolean(R.styleable.PayGifImageView_auto_play,false);
		// readSourceResourceId recycles the TypedArray, so auto_play has to be read before this
		// call and nothing may be read from the array after it.
		int sourceResource = readSourceResourceId(typedArray, context, attrs);
		if (sourceResource != 0) {
			InputStream movieStream = getResources().openRawResource(sourceResource);
			movie = Movie.decodeStream(movieStream);
			closeStream(movieStream);
			if (movie != null) {
				// The first stream was consumed and closed by the Movie decode, so a second stream
				// is opened for the bitmap decode.
				InputStream bitmapStream = getResources().openRawResource(sourceResource);
				Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream);
				closeStream(bitmapStream);
				// The full bitmap is decoded only for its dimensions and recycled at once; these
				// sizes are image pixels, not dp.
				imageWidth = bitmap.getWidth();
				mImageHeight = bitmap.getHeight();
				bitmap.recycle();
				if (!autoPlay){
					loadingBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.p_w_loading);
					// Only manual-play views listen for taps; autoplay views start animating on
					// their first draw.
					setOnClickListener(this);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
		} else {
			if (autoPlay){
				drawFrame(canvas);
				// invalidate schedules the next draw, so autoplay keeps looping for as long as the
				// view is drawn.
				invalidate();
			}else {
				if (clickPlaying){
					boolean stopFlag = drawFrame(canvas);
					// When drawFrame reports a finished cycle, playback stops, but invalidate
					// still runs so the next draw shows the paused first frame with the overlay.
					if (stopFlag){
						clickPlaying = false;
					}
					invalidate();
				}else {
					movie.setTime(0);
					// Halving density treats the image as drawn at 2x: on a density 3.0 screen
					// scale is 1.5, so a 200 px wide frame is drawn 300 px wide.
					float scale = mContext.getResources().getDisplayMetrics().density / 2f;
					canvas.scale(scale,scale);
					movie.draw(canvas,0,0);
					// The overlay is centered in unscaled image coordinates, and because the
					// canvas is already scaled it scales along with the frame.
					int left = (imageWidth - loadingBitmap.getWidth()) / 2;
					int top = (mImageHeight - loadingBitmap.getHeight()) / 2;
					canvas.drawBitmap(loadingBitmap,left,top,null);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (movie != null) {
			// Overrides whatever the layout asked for with half the image's pixel size treated as
			// dp.
			setMeasuredDimension(CommonUtils2.dip2px(mContext, imageWidth / 2), CommonUtils2.dip2px(mContext, mImageHeight / 2));
		}
	}

	/**
	 * 显示Gif帧
	 */
	private boolean drawFrame(Canvas canvas){
		long uptimeMillis = SystemClock.uptimeMillis();
		if (startTime == 0){
			startTime = uptimeMillis;
		}
		int duration = movie.duration();
		// A Movie duration of 0 would make the modulo below divide by zero, so a 1000 ms period is
		// used instead.
		if (duration == 0){
			duration = 1000;
		}
		// Example: duration 800 and 1900 ms since startTime give frame time 1900 % 800 = 300.
		int relativeTime = (int) ((uptimeMillis - startTime) % duration);
		movie.setTime(relativeTime);
		float scale = mContext.getResources().getDisplayMetrics().density / 2f;
		canvas.scale(scale,scale);
		movie.draw(canvas,0,0);
		boolean stopFlag = false;
		// Once elapsed time reaches the duration the cycle ends, and clearing startTime makes the
		// next call start a new cycle at time 0.
		if (uptimeMillis - startTime >= duration){
			startTime = 0;
			stopFlag = true;
		}
		return stopFlag;
	}

	/**
	 * 利用反射获取属性
	 */
	private int readSourceResourceId(TypedArray typedArray, Context context, AttributeSet attrs) {
		int resourceId = 0;
		try {
			// Reads the TypedArray's private mValue field by reflection and takes its resourceId;
			// any reflection failure leaves 0, and the constructor then loads no image.
			Field mValue = TypedArray.class.getDeclaredField("mValue");
			mValue.setAccessible(true);
			TypedValue typedValue = (TypedValue) mValue.get(typedArray);
			resourceId = typedValue.resourceId;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The array is recycled whether reflection succeeded or not.
			if (typedArray != null){
				typedArray.recycle();
			}
		}
		return resourceId;
	}

	/**
	 * Close failures are only printed, so the constructor carries on.
	 */
	private static void closeStream(InputStream stream) {
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// Reacts only to clicks on this view itself, setting the flag and redrawing to start one
		// play cycle.
		if (view.getId() == getId()){
			clickPlaying = true;
			invalidate();
		}
	}
}
