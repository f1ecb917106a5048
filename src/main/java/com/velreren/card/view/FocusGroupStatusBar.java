/*
 * Draws a row of small rounded dots on a rounded background and highlights the dot at the current
 * position. setCount sizes the view and precomputes the background and dot rectangles, and
 * setPosition picks the highlighted dot. onDraw paints only after setCount has received at least
 * two items. A color of 0 selects a built-in default.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.uiutils.UIUtils;
/**
 * 
 * FocusGroup状态条
 *
 */
public class FocusGroupStatusBar extends View {
	public int mCount = 0;
	public int mPos = 0;
	public int mWidth = 0;

	protected int mSelectetPointColor = 0;
	protected int mPointColor = 0;
	protected int mBackColor = 0;

	private Paint paint;
	private RectF rect;
	private List<RectF> roundRects;

	public FocusGroupStatusBar(Context context) {
		this(context, null);
	}

	public FocusGroupStatusBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FocusGroupStatusBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setPointColor(int pointColor, int selectedPointColor) {
		mPointColor = pointColor;
		mSelectetPointColor = selectedPointColor;
		invalidate();
	}

	public void setColors(int backColor, int pointColor, int selectedPointColor) {
		mPointColor = pointColor;
		mSelectetPointColor = selectedPointColor;
		mBackColor = backColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount > 1 && mWidth > 0) {
			// A color field left at 0 selects the built-in fallback, so a fully transparent 0
			// color cannot be chosen through the setters.
			paint.setColor(mBackColor != 0 ? mBackColor : 0x42000000);
			canvas.drawRoundRect(rect, UIUtils.dip2px(this.getContext(), 6), UIUtils.dip2px(this.getContext(), 6), paint);
			for (int i = 0; i < mCount; ++i) {
				if (i == mPos) {
					paint.setColor(mSelectetPointColor != 0 ? mSelectetPointColor : 0xff0BBE06);
				} else {
					paint.setColor(mPointColor != 0 ? mPointColor : 0x62FFFFFF);
				}
				canvas.drawRoundRect(roundRects.get(i), UIUtils.dip2px(this.getContext(), 2), UIUtils.dip2px(this.getContext(), 2), paint);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setCount(int count) {
		if (count > 1) {
			mCount = count;

			setWidth();
			// Expects the view to sit in a RelativeLayout with layout params already set. It sets
			// the width, and fixes the height at 12 dp.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
			lp.width  = mWidth;
			lp.height = UIUtils.dip2px(this.getContext(), 12);
			setLayoutParams(lp);

			rect = new RectF(0, 0, mWidth, lp.height);
			roundRects = new ArrayList<RectF>(mCount);
			// Dot i spans 6+10i to 10+10i dp across and 4 to 8 dp down; for example, the third dot
			// covers 26 to 30 dp.
			for (int i = 0; i < mCount; ++i) {
				roundRects.add(new RectF(UIUtils.dip2px(this.getContext(), 6 + i * 10),UIUtils.dip2px(this.getContext(), 4),
						UIUtils.dip2px(this.getContext(), 6 + 4 + i * 10), UIUtils.dip2px(this.getContext(), 8)));
			}
		}
	}

	public void setPosition(int pos) {
		// The position is not range-checked; calls are ignored until setCount has received at
		// least two items.
		if (mCount > 1) {
			mPos = pos;
			invalidate();
		}
	}

	private void setWidth() {
		if (mCount > 1) {
			// Dots are 4 dp wide with 6 dp gaps, including both ends: 3 items give 3*4 + 4*6 = 36
			// dp, ending 6 dp after the last dot at 30.
			mWidth = mCount * UIUtils.dip2px(this.getContext(), 4) + (mCount + 1) * UIUtils.dip2px(this.getContext(), 6);
		}
	}

}
