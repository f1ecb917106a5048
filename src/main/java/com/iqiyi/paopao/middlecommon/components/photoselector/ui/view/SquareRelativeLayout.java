/*
 * A RelativeLayout whose height follows its width: onMeasure hands the width constraint to both
 * axes, so the layout and its children are measured as a square as wide as the parent allows; the
 * constructors only forward to RelativeLayout.
 */
package com.iqiyi.paopao.middlecommon.components.photoselector.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout
{
	public SquareRelativeLayout(Context context)
	{
		super(context);
	}

	public SquareRelativeLayout(Context context,AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context,AttributeSet attrs,int defStyle)
	{
		super(context, attrs,defStyle);
	}

	/**
	 * The four-argument RelativeLayout constructor exists only from API 21, which the annotation
	 * marks, so older devices must not reach this one.
	 */
	@TargetApi(21)
	public SquareRelativeLayout(Context context,AttributeSet attrs,int defStyle,int defStyleRes)
        {
		super(context, attrs, defStyle, defStyleRes);
        }

	// Uses the width spec for both dimensions so the layout stays square
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec,widthMeasureSpec);
	}
}
