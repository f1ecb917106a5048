/*
 * Draws a rabbit head that reacts to the view's height: a cropped background, two ears tilted in
 * opposite directions, two translucent white halos, a white dome and an eye bitmap. onSizeChanged
 * does all the layout, recording the first height and deriving the rects, the ear tilt and the
 * halo growth from how far the height has moved since then. onDraw only paints those rects in
 * order. updateEveImg cycles among four eye bitmaps.
 */
package com.iqiyi.acg.biz.cartoon.view.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
public class HeadView extends View {
    private Paint paint;
    private Bitmap bg;
    private Bitmap eye;
    private Bitmap lEar;
    private Bitmap rEar;
    private Paint headPaint;
    /**
     * Index 0 pairs with headCaveRects[0], the inner halo, and index 1 with the outer one.
     */
    private Paint[] headPaintCaves = new Paint[2];
    private Rect bgSrcRect;
    private Rect bgDestRect;
    private RectF headRect;
    private Rect eyeDestRect;
    private Rect lEarRect;
    private Rect rEarRect;
    private RectF[] headCaveRects = new RectF[2];
    private int currentEyeResource;
    private int rotateDegree;   //旋转角度

    public HeadView(Context context) {
        super(context);
        initBitmap();
    }

    public HeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBitmap();
    }

    public HeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmap();
    }

    private void initBitmap() {
        currentEyeResource = 0;

        bg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rabbit_bg);
        eye = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rabbit_eye0);
        lEar = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rabbit_ear_left);
        rEar = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rabbit_ear_right);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        headPaint = new Paint();
        headPaint.setAntiAlias(true);
        headPaint.setColor(Color.WHITE);
        headPaint.setStyle(Paint.Style.FILL);

        headPaintCaves[1] = makePaint("1");
        headPaintCaves[0] = makePaint("4");

        bgSrcRect = new Rect(0, 0, 0, 0);
        bgDestRect = new Rect(0, 0, 0, 0);
        headRect = new RectF(0, 0, 0, 0);
        eyeDestRect = new Rect(0, 0, 0, 0);
        lEarRect = new Rect(0, 0, 0, 0);
        rEarRect = new Rect(0, 0, 0, 0);
        headCaveRects[0] = new RectF(0, 0, 0, 0);
        headCaveRects[1] = new RectF(0, 0, 0, 0);
    }

    /**
     * Builds a white fill paint whose alpha is the given digit doubled, so "4" gives #44FFFFFF.
     */
    private Paint makePaint(String color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#" + color + color + "FFFFFF"));
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public void updateEveImg() {
        currentEyeResource++;
        // The index runs 0, 1, 2, 3 and back to 0, and the new eye appears on the next onDraw.
        if (currentEyeResource > 3) {
            currentEyeResource = 0;
        }
        int resource = R.drawable.ic_rabbit_eye0;
        switch (currentEyeResource) {
            case 1:
                resource = R.drawable.ic_rabbit_eye1;
                break;
            case 2:
                resource = R.drawable.ic_rabbit_eye2;
                break;
            case 3:
                resource = R.drawable.ic_rabbit_eye3;
                break;
        }
        eye = BitmapFactory.decodeResource(getResources(), resource);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bg, bgSrcRect, bgDestRect, paint);

        // The left ear is drawn at +rotateDegree about the canvas center and the right ear at
        // -rotateDegree. The third rotate brings the net angle back to 0, so the halos, dome and
        // eye are upright.
        canvas.rotate(rotateDegree, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawBitmap(lEar, null, lEarRect, paint);

        canvas.rotate(-2*rotateDegree, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawBitmap(rEar, null, rEarRect, paint);
        canvas.rotate(rotateDegree, canvas.getWidth() / 2, canvas.getHeight() / 2);

        // A sweep from 0 through -180 fills the upper half of each oval, with the inner halo
        // painted first and the larger outer one second. The dome is drawn after the ears and
        // covers any part of them it overlaps.
        for (int i = 0; i < 2; ++i) {
            canvas.drawArc(headCaveRects[i], 0, -180, false, headPaintCaves[i]);
        }

        canvas.drawArc(headRect, 0, -180, false, headPaint);
        canvas.drawBitmap(eye, null, eyeDestRect, paint);
    }

    private int initH;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 only on the first sizing, so initH is the baseline that all later tilt and
        // halo growth are measured from.
        if (oldh == 0) {
            initH = h;
        }
        int bgW = bg.getWidth();
        int bgH = bg.getHeight();
        // If the view is relatively wider than the bitmap, the full bitmap width and a top strip
        // are used. Otherwise a centered full-height strip matching the view's aspect is used. For example, a 720×600 view
        // with a 1080×600 bitmap gives source x from 180 to 900.
        if ((double) w / h > (double) bgW / bgH) {
            double _h = (double) bgW / w;
            bgSrcRect.set(0, 0, bgW, (int) (h * _h));
            LogUtils.log("Rect1=>" + _h + "   " + bgSrcRect);
        } else {
            double _w = ((double) w / h) / ((double) bgW / bgH);
            bgSrcRect.set((int) (bgW * (1 - _w) / 2), 0, (int) (bgW * (1 + _w) / 2), bgH);
            LogUtils.log("Rect2=>" + _w + "   " + bgSrcRect);
        }
        bgDestRect.set(0, 0, w, h);

        // The dome's oval spans from 0.4h to 1.6h + 1 and reaches 5 px past each side, so its
        // upper half rises from the bottom edge. For h 500, the top is 200 and the bottom is 801.
        int headTop = (int) (h - h * 0.6);
        int headRight = w + 5;
        int headBottom = (int) (h + 1 + h * 0.6);
        headRect.set(-5, headTop, headRight, headBottom);
        LogUtils.log(headRect.toString());
        LogUtils.log(bgDestRect.toString());

        int eyeDestX1 = (w - eye.getWidth()) / 2;
        // The eye is centered horizontally with its bottom at 0.6h, which is 300 for h 500.
        int eyeDestY1 = (int) (h - eye.getHeight() - h * 0.4);
        int eyeDestX2 = eyeDestX1 + eye.getWidth();
        int eyeDestY2 = eyeDestY1 + eye.getHeight();
        eyeDestRect.set(eyeDestX1, eyeDestY1, eyeDestX2, eyeDestY2);

        // lEarRect
        int lEarDestX1 = w / 2 - lEar.getWidth() - 5;
        // Both ears start 0.1h above the eye's top and sit 5 px to either side of the center line.
        int lEarDestY1 = (int) (eyeDestY1 - h * 0.1);
        int lEarDestX2 = lEarDestX1 + lEar.getWidth();
        int lEarDestY2 = lEarDestY1 + lEar.getHeight();
        lEarRect.set(lEarDestX1, lEarDestY1, lEarDestX2, lEarDestY2);

        //rEarRect
        int rEarDestX1 = w / 2 + 5;
        int rEarDestY1 = (int) (eyeDestY1 - h * 0.1);
        int rEarDestX2 = rEarDestX1 + rEar.getWidth();
        int rEarDestY2 = rEarDestY1 + rEar.getHeight();
        rEarRect.set(rEarDestX1, rEarDestY1, rEarDestX2, rEarDestY2);

        //旋转角度
        int t = 30;
        // With d = (h - initH) % 30, the value 15 - |15 - d| forms a triangle wave from 0 to 15,
        // and dividing by 3 gives 0 to 5 degrees. For example, a 10 px change gives 3. Heights
        // below initH give negative remainders and negative angles.
        rotateDegree = (t / 2 - Math.abs(t / 2 - (h - initH) % t)) / 3;

        // Each 20 px of height change adds 1 px on every side beyond the fixed 20 px and 60 px
        // halo margins.
        int urgeH = (h - initH) / 20;
        headCaveRects[0].set(-25 - urgeH, headTop - 20 - urgeH, headRight + 20 + urgeH, headBottom + 20 + urgeH);
        headCaveRects[1].set(-65 - urgeH, headTop - 60 - urgeH, headRight + 60 + urgeH, headBottom + 60 + urgeH);
    }
}
