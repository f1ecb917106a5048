/*
 * Draws a scan overlay over a camera preview: a translucent mask outside the framing rectangle
 * reported by the CameraManager, L-shaped corner marks at its four corners, and a full edge line
 * for each side the latest BoxAlignResult marks as aligned. setCameraManager must be called before
 * anything is drawn, since onDraw returns early while the manager or its framing rect is null.
 * setBoxes stores a new result and schedules a redraw through postInvalidate.
 */
package com.iqiyi.pay.wallet.scan.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.scan.camera.CameraManager;
import org.velreren.android.video.pay.wallet.scan.detection.BoxAlignUtils;

public class BoxDetectorView extends View {
    private static final String TAG = BoxDetectorView.class.getSimpleName();

    /**
     * Stroke width of the corner marks and edge lines, and the thickness of each corner arm; read
     * from a dimension resource in init.
     */
    private int mBorderWidth;
    private Paint mMaskPaint;
    private Paint borderPaint;
    private CameraManager cameraManager;
    private BoxAlignUtils.BoxAlignResult boxes;
    private Rect mRect;
    /**
     * Length of each corner arm in pixels, read from a dimension resource in init.
     */
    private int cornerLength;
    /**
     * Built on the first draw that has a framing rect and reused afterwards, so it is not rebuilt
     * if the framing rect later changes.
     */
    private Path cornerPath;

    public BoxDetectorView(Context context) {
        super(context);
        this.borderPaint = new Paint();

        this.mMaskPaint = new Paint();
        this.boxes = null;
        this.mRect = new Rect();
        init(context);
    }

    public BoxDetectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.borderPaint = new Paint();

        this.mMaskPaint = new Paint();
        this.boxes = null;
        this.mRect = new Rect();
        init(context);
    }

    public BoxDetectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.borderPaint = new Paint();

        this.mMaskPaint = new Paint();
        this.boxes = null;
        this.mRect = new Rect();
        init(context);
    }

    private void init(Context context) {
        Resources res = context.getResources();

        cornerLength = res.getDimensionPixelSize(R.dimen.p_dimen_16);
        mBorderWidth = res.getDimensionPixelSize(R.dimen.p_dimen_2);

        borderPaint.setColor(res.getColor(R.color.p_color_FF7E00));
        borderPaint.setStrokeWidth(mBorderWidth);

        mMaskPaint.setColor(res.getColor(R.color.q_color_7f000000));

        cornerPath = null;
    }

    public void setCameraManager(CameraManager cm) {
        this.cameraManager = cm;
    }

    /**
     * Passing null removes the edge lines on the next draw, while the mask and corner marks
     * remain.
     */
    public void setBoxes(BoxAlignUtils.BoxAlignResult boxes) {
        this.boxes = boxes;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(this.cameraManager == null) {
            return;
        }

        int w = canvas.getWidth();
        int h = canvas.getHeight();

        Rect mStrokeRect = this.cameraManager.getFramingRect();

        if(mStrokeRect == null) {
            return;
        }

        // Right and bottom are pushed out by one pixel, so the unmasked window is one pixel wider
        // and taller than right minus left; for example, left 100 and right 500 leave x from 100
        // to 501 uncovered.
        float fl = mStrokeRect.left;
        float ft = mStrokeRect.top;
        float fb = (float)(mStrokeRect.bottom + 1);
        float fr = (float)(mStrokeRect.right + 1);

        // Top band, bottom band, then the left and right sides between them, so the framing area
        // stays uncovered and no pixel is masked twice.
        canvas.drawRect(0, 0, w, ft, mMaskPaint);
        canvas.drawRect(0, fb, w, h, mMaskPaint);
        canvas.drawRect(0, ft, fl, fb, mMaskPaint);
        canvas.drawRect(fr, ft, w, fb, mMaskPaint);

        if(cornerPath == null) {
            cornerPath = new Path();
            // Each corner is two overlapping rectangles, one horizontal and one vertical arm, each
            // cornerLength long and mBorderWidth thick, forming an L that lies inside the window.
            cornerPath.addRect(fl, ft, fl + cornerLength, ft + mBorderWidth, Path.Direction.CW);
            cornerPath.addRect(fl, ft, fl + mBorderWidth, ft + cornerLength, Path.Direction.CW);

            cornerPath.addRect(fr - cornerLength, ft, fr, ft + mBorderWidth, Path.Direction.CW);
            cornerPath.addRect(fr - mBorderWidth, ft, fr, ft + cornerLength, Path.Direction.CW);

            cornerPath.addRect(fr - mBorderWidth, fb - cornerLength, fr, fb, Path.Direction.CW);
            cornerPath.addRect(fr - cornerLength, fb - mBorderWidth, fr, fb, Path.Direction.CW);

            cornerPath.addRect(fl, fb - cornerLength, fl + mBorderWidth, fb, Path.Direction.CW);
            cornerPath.addRect(fl, fb - mBorderWidth, fl + cornerLength, fb, Path.Direction.CW);
        }

        canvas.drawPath(cornerPath, borderPaint);

        if(boxes != null) {
            // mRect is reused across draws, so no Rect is allocated per frame. Insetting by half
            // the stroke width, for example 2 px for a 4 px border, keeps each centered line
            // stroke inside the framing rect.
            mRect.set(mStrokeRect);
            mRect.inset(mBorderWidth / 2, mBorderWidth / 2);

            // Index 0 draws the left edge, 1 the top, 2 the right and 3 the bottom, so edgeAligned
            // needs at least four entries.
            if(boxes.edgeAligned[0]) {
                canvas.drawLine(mRect.left, mRect.top, mRect.left, mRect.bottom, borderPaint);
            }

            if(boxes.edgeAligned[1]) {
                canvas.drawLine(mRect.left, mRect.top, mRect.right, mRect.top, borderPaint);
            }

            if(boxes.edgeAligned[2]) {
                canvas.drawLine(mRect.right, mRect.top, mRect.right, mRect.bottom, borderPaint);
            }

            if(boxes.edgeAligned[3]) {
                canvas.drawLine(mRect.right, mRect.bottom, mRect.left, mRect.bottom, borderPaint);
            }
        }
    }
}
