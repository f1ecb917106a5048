/*
 * An ImageView that clips its image to a rounded rectangle with corner radii of width/13 and
 * height/13, taken from a rectangle updated on every measure. When a positive ratio is present,
 * the height is forced to width times ratio. Only the two-argument constructor reads the ratio
 * attribute, with 0 as its default, and the other constructors keep 1, which makes the view
 * square.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.velreren.widget.R;

public class RoundRectImageView extends ImageView{

	private float mRatio = 1f;
	private Path mPath = null;
	private RectF mRectF = null;



    public RoundRectImageView(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		init();
    }
	public RoundRectImageView(Context context) {
		super(context);
		init();
	}

    @TargetApi(11)
	private void init(){
		// The view is rendered in a software layer, so the clipPath in onDraw is drawn through
		// software rendering.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mPath = new Path();
		mRectF = new RectF();
	}

	@Override
    protected void onDraw(Canvas canvas) {
		mPath.reset();
		// For example, a 130x65 view gets corner radii of 10 and 5.
		mPath.addRoundRect(mRectF, getWidth() / 13f, getHeight() / 13f, Path.Direction.CW);
		canvas.clipPath(mPath);
		
		super.onDraw(canvas);
    }

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.KeepRatioImageView, 0, 0);
		try{
			// A missing attribute yields 0 here, so such a view measures normally, unlike the 1
			// kept by the other constructors.
			mRatio = ta.getFloat(R.styleable.KeepRatioImageView_ratio, 0);
		}finally{
			ta.recycle();
		}
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(mRatio > 0){
			int specWidth = MeasureSpec.getSize(widthMeasureSpec);
			// The height spec is ignored; for example, width 200 with ratio 0.75 measures 200x150.
			setMeasuredDimension(specWidth, (int)(specWidth * mRatio));
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		// getMeasuredWidth()/getMeasuredHeight() return the size just measured, so the rectangle
		// matches the new size even on the first pass.
		mRectF.set(0.0f,0.0f,getMeasuredWidth(),getMeasuredHeight());
	}
}
