/*
 * Draws the scan overlay on top of the camera preview: a translucent mask over everything outside
 * the camera manager's framing rectangle, L-shaped markers at its four corners, and a line along
 * each side that the latest alignment result marks as aligned. Nothing is drawn until a camera
 * manager is set and it returns a framing rectangle. setBoxes stores a new result and schedules a
 * redraw.
 */
package org.velreren.android.video.pay.wallet.scan.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.scan.camera.CameraManager;
import org.velreren.android.video.pay.wallet.scan.detection.BoxAlignUtils;

/**
 * A view to draw the mask, corner markers and aligned borders on the preview display, as a help for camera alignment.
 * Call {setCameraManager} before it is drawn, otherwise nothing is rendered.
 */
public class BoxDetectorView extends View {

	private static final String TAG = BoxDetectorView.class.getSimpleName();

	private Paint mAlignedPaint;
	private Paint mMaskPaint;
	private Path mCornerMarker;
	private int mCornerMarkerLength;
	private int mBorderWidth;

	private CameraManager mCameraManager;
	/**
	 * Latest alignment result; while it is null, only the mask and the corner markers are drawn.
	 */
	private BoxAlignUtils.BoxAlignResult mResult;
	private Rect mRect;
	
	public BoxDetectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BoxDetectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BoxDetectorView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Initialize common value data for this class
	 * 
	 * @param context 
	 *            context used to read the resources
	 */
	private void init(Context context) {
		mAlignedPaint =  new Paint();
		mMaskPaint = new Paint();
		mResult = null;
		mRect = new Rect();
		
		// initialise color info from resource id
		Resources resources = context.getResources();
		// The border width is used twice: as the thickness of each marker arm and as the stroke
		// width of the aligned border lines.
		mCornerMarkerLength = resources.getDimensionPixelSize(R.dimen.p_dimen_16);
		mBorderWidth = resources.getDimensionPixelSize(R.dimen.p_dimen_2);
		mAlignedPaint.setColor( resources.getColor(R.color.p_color_FF7E00) );
		mAlignedPaint.setStrokeWidth(mBorderWidth);
		mMaskPaint.setColor(resources.getColor(R.color.q_color_7f000000));

		mCornerMarker = null;
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.mCameraManager = cameraManager;
	}
	
	/**
	 * Sets the alignment result to draw and redraws the view
	 * 
	 * @param result
	 *            The alignment result.
	 */
	public void setBoxes(BoxAlignUtils.BoxAlignResult result) {
		mResult = result;
		// postInvalidate, unlike invalidate, can be called from a thread other than the UI thread.
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		// The view is initialized , but not bind to a camera manager yet
		if (mCameraManager == null) {
			return ;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();
		Rect frame = mCameraManager.getFramingRect();
		if (frame == null) {
			return ;
		}

		float l = (float)frame.left;
		float t = (float)frame.top;
		// Adding one pixel puts the inner edges of the bottom and right mask bands just past
		// frame.bottom and frame.right, so those edge pixels stay unmasked.
		float b = (float)frame.bottom + 1.0f;
		float r = (float)frame.right + 1.0f;
		
		// The four bands do not overlap: the top and bottom bands span the full width, while the
		// left and right bands cover only the rows from t to b.
		canvas.drawRect(0, 0, width, t, mMaskPaint);
		canvas.drawRect(0, b, width, height, mMaskPaint);
		canvas.drawRect(0, t, l, b, mMaskPaint);
		canvas.drawRect(r, t, width, b, mMaskPaint);

		// The path is built from the framing rectangle of the first draw and reused on later
		// draws. Each corner gets two rectangles that meet at the corner: a horizontal arm
		// mCornerMarkerLength long and mBorderWidth thick, and a vertical arm of the same size.
		if (mCornerMarker == null) {
			mCornerMarker = new Path();
			mCornerMarker.addRect( l, t, l+mCornerMarkerLength, t+mBorderWidth, Path.Direction.CW);
			mCornerMarker.addRect( l, t, l+mBorderWidth, t+mCornerMarkerLength, Path.Direction.CW);
			mCornerMarker.addRect( r-mCornerMarkerLength, t, r, t+mBorderWidth, Path.Direction.CW);
			mCornerMarker.addRect( r-mBorderWidth, t, r, t+mCornerMarkerLength, Path.Direction.CW);
			mCornerMarker.addRect( r-mBorderWidth, b-mCornerMarkerLength, r, b, Path.Direction.CW);
			mCornerMarker.addRect( r-mCornerMarkerLength, b-mBorderWidth, r, b, Path.Direction.CW);
			mCornerMarker.addRect( l, b-mCornerMarkerLength, l+mBorderWidth, b, Path.Direction.CW);
			mCornerMarker.addRect( l, b-mBorderWidth, l+mCornerMarkerLength, b, Path.Direction.CW);
		}
		
		
		// mAlignedPaint keeps the default fill style, so the marker rectangles are filled solid.
		canvas.drawPath(mCornerMarker, mAlignedPaint);
		
		// Draw the boxes
		if (mResult != null){
			mRect.set(frame);
			// Insetting by half the border width keeps each stroke inside the frame: with a 4 px
			// border the lines are centred 2 px in and cover the outer 4 px. Integer division
			// means an odd width of 3 insets by only 1.
			mRect.inset(mBorderWidth/2, mBorderWidth/2);
			// Entries 0 to 3 of borderAligned are read as the left, top, right and bottom sides,
			// in that order.
			if (mResult.borderAligned[0]) {
				canvas.drawLine(mRect.left, mRect.top, mRect.left, mRect.bottom, mAlignedPaint);
			}
			if (mResult.borderAligned[1]) {
				canvas.drawLine(mRect.left, mRect.top, mRect.right, mRect.top, mAlignedPaint);
			}
			if (mResult.borderAligned[2]) {
				canvas.drawLine(mRect.right, mRect.top, mRect.right, mRect.bottom, mAlignedPaint);
			}
			if (mResult.borderAligned[3]) {
				canvas.drawLine(mRect.right, mRect.bottom, mRect.left, mRect.bottom, mAlignedPaint);
			}
		}
	}
}
