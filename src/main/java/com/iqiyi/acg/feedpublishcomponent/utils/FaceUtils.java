/*
 * Finds faces in a bitmap with the platform FaceDetector and draws a stroked rectangle around a
 * chosen point on a canvas. detectFace converts the bitmap when needed and fills an array of up to
 * maxFaces results. It hands that array to getMostConfidentCenter, which falls back to the centre
 * of the given bounds. drawFaceFrame sizes a frame around the point so that it stays inside the
 * bounds, then passes the frame's edges to drawFrame.
 */
package com.iqiyi.acg.feedpublishcomponent.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;

public class FaceUtils {
    private static final String TAG = "a";

    /**
     * Caps both the detector's search and the length of the result array; detectFace reads it each
     * time it builds them.
     */
    public static int maxFaces = 10;
    public interface FaceCallback{
        public void onPoint(PointF midPoint, Object... datas);
    }

    /**
     * Draw a frame in the given Canvas according to the given point
     *
     * @param canvas
     * @param point
     * @param boundWidth
     * @param boundHeight
     * @param keepRatio
     */
    public static void drawFaceFrame(Canvas canvas, PointF point, int boundWidth, int boundHeight, boolean keepRatio) {
        float radius = 0;
        float widthR = 0, heightR = 0;
        // Example with point (100, 200) in 400 by 800 bounds: the gaps to the nearest edges are
        // 100 across and 200 down. Since 100 is below 200 divided by 9/16, the width becomes 200
        // and the height 112.5. After the int casts this gives a 16:9 frame from x 0 to 200 and y
        // 143 to 256.
        if (keepRatio) {
            float ratio = 9f / 16f;
            widthR = Math.min(point.x, boundWidth - point.x);
            heightR = Math.min(point.y, boundHeight - point.y);
            if (widthR < heightR / ratio) {
                widthR = widthR * 2;
                heightR = widthR * ratio;
            } else {
                heightR = heightR * 2;
                widthR = heightR / ratio;
            }
        } else {
            // A square whose side is twice the gap to the nearest edge, so the square touches that
            // edge; for the same point and bounds the side is 200.
            radius = Math.min(Math.min(point.x, boundWidth - point.x), Math.min(point.y, boundHeight - point.y)) * 2;
            widthR = radius;
            heightR = radius;
        }
        drawFrame(canvas, (int) (point.x - widthR / 2), (int) (point.x + widthR / 2),
                (int) (point.y - heightR / 2), (int) (point.y + heightR / 2));
    }

    /**
     * Takes left, right, top, bottom in that order and reorders them for Canvas.drawRect.
     */
    public static void drawFrame(Canvas canvas, int left, int right, int top, int bottom) {
        if (canvas == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(0xff8a61ff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * Call the system Face Detector API to find faces out.
     * Return the confident center of these faces. If none of faces can be found out, return the middle point of the bitmap.
     *
     * @param bmp
     */
    public static PointF detectFace(Bitmap bmp, int boundWidth, int boundHeight) {
        // 系统要求必须是RGB_565格式
        if (bmp.getConfig() != Bitmap.Config.RGB_565) {
            bmp = bmp.copy(Bitmap.Config.RGB_565, true);
        }
        FaceDetector facedet = new FaceDetector(bmp.getWidth(), bmp.getHeight(), maxFaces);
        FaceDetector.Face[] faceArray = new FaceDetector.Face[maxFaces];
        // The returned count is only logged; slots past the faces that were found stay null.
        int num = facedet.findFaces(bmp, faceArray);
        AcgLog2.warn(TAG, "找到脸部数量:" + num);
        return getMostConfidentCenter(faceArray, boundWidth, boundHeight);
    }

    public static PointF getMostConfidentCenter(FaceDetector.Face[] array, int boundWidth, int boundHeight) {
        // The integer division happens before the conversion to float, so odd bounds round down:
        // 401 gives 200.
        PointF midPoint = new PointF(boundWidth / 2, boundHeight / 2);
        if (null != array && array.length > 0) {
            FaceDetector.Face calcluatedFace = array[0];
            for (FaceDetector.Face face : array) {
                if (null == face) {
                    continue;
                }
                // The comparison is strict, so on equal confidence the earlier face is kept.
                if (face.confidence() > calcluatedFace.confidence()) {
                    calcluatedFace = face;
                }
            }
            // Stays null when every slot is empty, as after a search that found no faces, which
            // leaves the bounds centre in place.
            if (null != calcluatedFace) {
                calcluatedFace.getMidPoint(midPoint);
            }
        }
        return midPoint;
    }
}
