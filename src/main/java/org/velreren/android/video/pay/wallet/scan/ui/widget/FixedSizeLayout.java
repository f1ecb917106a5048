/*
 * Centers every child inside this group at the fixed size given by setFixedSize, whatever the
 * group's own size is. The group takes its own size from the parent's measure spec. onLayout
 * places all children on the same centred rectangle, so they overlap.
 */
package org.velreren.android.video.pay.wallet.scan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * A Viewgroup supporting to fix size of its child views 
 *
 */
public class FixedSizeLayout extends ViewGroup{

	private static final String TAG = FixedSizeLayout.class.getSimpleName();
	
	private int mFixedWidth;
	private int mFixedHeight;
	
	public FixedSizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FixedSizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FixedSizeLayout(Context context) {
		super(context);
		init();
	}
	
	private void init(){		
	}
	
	public void setFixedSize(int w, int h){
		DebugLog.d(TAG, "SetFixedSize: w: " + w + ", h: " + h);
		mFixedWidth = w;
		mFixedHeight = h;
		// requestLayout reruns onMeasure and onLayout, so the new size takes effect.
		requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured only when both sizes are nonzero; otherwise onLayout falls back,
		// per dimension, to this group's own measured size.
		if (mFixedHeight != 0 && mFixedWidth != 0){
			// Measure the child
			int count = getChildCount();
			for (int i = 0; i < count; i++){
				View child = getChildAt(i);
				child.measure(
						MeasureSpec.makeMeasureSpec(mFixedWidth, MeasureSpec.EXACTLY), 
						MeasureSpec.makeMeasureSpec(mFixedHeight, MeasureSpec.EXACTLY));
			}
		}
		setMeasuredDimension(
				getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		DebugLog.d(TAG, "onLayout: l: " + l + ", t: " + t + "t " + r + ", b: " + b);
		
		int width = mFixedWidth > 0 ? mFixedWidth : getMeasuredWidth();
		int height = mFixedHeight > 0 ? mFixedHeight : getMeasuredHeight();
		
		// Example: a 1080x1920 group with a fixed size of 1080x1440 gives delta_x 0 and delta_y
		// 240, so the children span 0,240 to 1080,1680. A fixed size larger than the group gives a
		// negative offset, and the children then overflow equally on both sides.
		int delta_y = ( (b - t) - (height - 0) ) / 2;
		int delta_x = ( (r - l) - (width - 0) ) / 2;
		
		// Child coordinates are relative to this group, so the origin is 0 rather than the l and t
		// passed in by the parent.
		l = 0 + delta_x;
		r = l + width;
		t = 0 + delta_y;
		b = t + height;
		
		DebugLog.d(TAG, "for children: l: " + l + ", t: " + t + ", r: " + r + ", b: " + b);
		
		// Layout the child
		int count = getChildCount();
		for (int i = 0; i < count; i++){
			View child = getChildAt(i);
			child.layout(l, t, r, b);
		}
	}

}
