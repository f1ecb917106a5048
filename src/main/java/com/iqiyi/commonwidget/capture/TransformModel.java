/*
 * Models a rectangle by base width and height, a centre, a rotation in radians and a scale,
 * deriving each corner as a polar offset from the centre. The radius is half the diagonal times
 * scale and the angle is the corner's base angle plus rotation. dragHandle moves one corner with
 * the centre fixed, turns the result back into rotation and scale, and applies the limits, while
 * translate only moves the centre. getCenter and getPosition each return one shared point,
 * overwritten on every call.
 */
package com.iqiyi.commonwidget.capture;

import android.graphics.PointF;
import android.graphics.RectF;

public class TransformModel {
    private float centerY;
    private float centerX;
    private float height;
    private float width;
    private double rotation;
    private double scale;
    /**
     * Base angle of each corner from the centre in y-down screen coordinates: 0 top-right, 1
     * top-left, 2 bottom-left, 3 bottom-right.
     */
    private double[] cornerAngles = new double[4];
    private double halfDiagonal;
    private float minSize = 0f;
    private int maxSize = Integer.MAX_VALUE;
    private final float maxScale;
    private final float minScale;
    private final float viewWidth;
    private final float viewHeight;
    private PointF centerCache = new PointF();
    private PointF positionCache = new PointF(0f, 0f);


    public TransformModel(int viewWidth, int viewHeight, float maxScale, float minScale, double initialRotation, float minSize) {
        this.maxScale = maxScale;
        this.minScale = minScale;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Starts as the whole view at scale 1 with no rotation.
        reset(new RectF(0f, 0f, this.viewWidth, this.viewHeight), 1.0, 0.0);
    }


    public void reset(RectF rectF, double scale, double angle) {
        float width = rectF.width();
        float height = rectF.height();
        rotation = toRadians(angle);
        this.width = width;
        this.height = height;
        cornerAngles[3] = Math.atan2(height, width);
        cornerAngles[2] = Math.atan2(height, -width);
        cornerAngles[1] = Math.atan2(-height, -width);
        cornerAngles[0] = Math.atan2(-height, width);
        this.scale = scale;
        // E.g. a 300 by 400 rectangle gives 250, so at scale 1 its corner 3 sits 250 pixels out at
        // about 0.93 radians, at (300, 400) when centred at (150, 200).
        halfDiagonal = Math.sqrt(width * width + height * height) / 2;
        centerX = rectF.centerX();
        centerY = rectF.centerY();
        // A zero drag of corner 0 keeps rotation and scale but runs them through the limits.
        dragHandle(0, 0, 0);
    }

    public void translate(float dx, float dy) {
        centerX += dx;
        centerY += dy;
        clampScale(2);
    }

    public RectF getBounds() {
        // Scaled size centred on the current centre, axis-aligned with rotation ignored: 300 by
        // 400 at scale 0.5 centred at (150, 200) gives (75, 100, 225, 300).
        RectF rectF = new RectF(0f, 0f, (float) (width * scale), (float) (height * scale));
        PointF position = getPosition();
        rectF.offset(position.x - rectF.centerX(), position.y - rectF.centerY());

        return rectF;
    }


    public float getRotation() {
        return (float) toDegrees(rotation);
    }

    public float getScale() {
        return (float) scale;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }


    // Only mode 1 applies the size and scale limits.
    private void clampScale(int method) {
        if (method == 1) {
            // Limits run in order and later ones win: width 300, maxSize 600 and scale 3 first
            // give 2, then a maxScale of 1.5 lowers it to 1.5.
            if (width * scale > maxSize) {
                scale = maxSize / width;
            }

            // minSize is compared with the scaled half diagonal, not the width.
            if (halfDiagonal * scale < minSize) {
                scale = minSize / halfDiagonal;
            }

            if (scale > maxScale) {
                scale = maxScale;
            }
            if (scale < minScale) {
                scale = minScale;
            }
        }
    }

    private double getCornerAngle(int corner) {
        return cornerAngles[corner];
    }


    public PointF getCenter() {
        centerCache.set(centerX, centerY);

        return centerCache;
    }

    public PointF getPosition() {
        positionCache.set(centerX, centerY);
        return positionCache;
    }

    public PointF getCorner(int corner) {
        return getCornerPoint(getPosition(),
                halfDiagonal * scale, rotation, corner);
    }

    public boolean containsPoint(float x, float y) {
        return containsPoint(x, y, rotation);
    }

    public boolean containsPoint(float x, float y, double angle) {
        PointF position = getPosition();
        double a = Math.atan2(y - position.y, x - position.x);
        double h = Math.sqrt((y - position.y) * (y - position.y) + (x - position.x) * (x - position.x));
        // Turning the offset back by the rotation puts the point into the rectangle's own axes,
        // where a plain half-width and half-height test applies, edges excluded.
        double r0 = (a - angle);
        PointF np = offsetPoint(position, h, r0);
        return Math.abs(np.x - position.x) < width * scale / 2 && Math.abs(np.y - position.y) < height * scale / 2;
    }

    private double toRadians(double degrees) {
        return degrees * Math.PI / 180f;
    }

    private double toDegrees(double radians) {
        return radians * 180 / Math.PI;
    }


    private PointF getCornerPoint(PointF origin, double hyp, double rotation, int position) {
        return offsetPoint(origin, hyp, getCornerAngle(position) + rotation);
    }

    private PointF offsetPoint(PointF origin, double hyp, double rotation) {
        PointF rotatedPoint = new PointF(origin.x, origin.y);
        rotatedPoint.offset((float) (hyp * Math.cos(rotation)), (float) (hyp * Math.sin(rotation)));
        return rotatedPoint;
    }

    public void setSizeLimits(int minWidth, int maxWidth) {
        minSize = minWidth;
        maxSize = maxWidth;

        // Re-applies the new limits to the current scale right away.
        dragHandle(0, 0, 0);
    }

    public void dragHandle(float dx, float dy, int method) {
        double fixDiagonal = halfDiagonal;
        double origRotation = rotation;
        double origScale = scale;
        PointF origPos = getPosition();
        PointF newPos = getCornerPoint(origPos,
                fixDiagonal * origScale, origRotation, method);
        newPos.offset(dx, dy);
        double r = Math.atan2(newPos.y - origPos.y, newPos.x - origPos.x);
        // Here method is a corner index. Rotation is the moved corner's angle minus its base
        // angle, and scale is its distance from the fixed centre over the half diagonal. E.g.
        // corner 3 at (300, 400) with centre (150, 200), dragged by (150, 200), lands 500 away,
        // giving scale 2 and rotation 0.
        double newRotation = r - getCornerAngle(method);
        double newDiagonal = Math.sqrt(Math.pow(newPos.x - origPos.x, 2) + Math.pow(newPos.y - origPos.y, 2));
        double newScale = newDiagonal / fixDiagonal;
        rotation = newRotation;
        scale = newScale;
        clampScale(1);
    }

}
