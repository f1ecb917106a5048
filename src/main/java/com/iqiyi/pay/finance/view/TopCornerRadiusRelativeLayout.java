/*
 * Clips both the layout's own drawing and its children to a rounded rectangle the size of the
 * view, using a 10 dp radius converted to pixels. The radii array holds the same value in all
 * eight entries, an x and y radius for each corner, so every corner is rounded. The clip path is
 * rebuilt from the current width and height on each draw pass.
 */
package com.iqiyi.pay.finance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.velreren.basecore.uiutils.UIUtils;

public class TopCornerRadiusRelativeLayout extends RelativeLayout {

	private Path path = null;
	/**
	 * Field initializers run after the superclass constructor, so getContext() is already
	 * available here.
	 */
	private float cornerRadius = UIUtils.dip2px(getContext(), 10.0F);
	/**
	 * Path.addRoundRect reads these as x/y pairs for top-left, top-right, bottom-right and
	 * bottom-left.
	 */
	private float[] cornerRadii =
			new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
					cornerRadius };

	public TopCornerRadiusRelativeLayout(@NonNull Context context) {
		super(context);
	}

	public TopCornerRadiusRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public TopCornerRadiusRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is created lazily and reset each frame, so size changes are picked up without
		// extra hooks.
		if (path == null) {
			path = new Path();
		}
		path.reset();
		RectF rectF = new RectF(0f, 0f, getWidth(), getHeight());
		path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (path == null) {
			path = new Path();
		}
		// onDraw may be skipped for a view group, so child views are clipped here as well.
		path.reset();
		RectF rectF = new RectF(0f, 0f, getWidth(), getHeight());
		path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
		canvas.clipPath(path);
		super.dispatchDraw(canvas);
	}
}
