/*
 * Turns single-pointer touch events into hit tests, taps and drags on a rotated rectangle with
 * four corner handles. It works on a TransformModel and handle rectangles supplied through bind,
 * which must run before any event arrives. A down event records where and when the press began and
 * what was hit. A move past the slop marks a drag, and an up reports a tap if no drag began and
 * the press was short and still. Only the alternate handler changes the model on move, after which
 * applyTransform re-centres the handles and notifies the listener.
 */
package com.iqiyi.commonwidget.capture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class TouchHandler {

    /**
     * Gesture state: -2 idle, 3 pressed but not yet dragging, 1 translating, 2 rotating.
     */
    private int dragState = -2;
    /**
     * Result of findHandleAt for the current press: corner 0 to 3, -1 for the body, -2 for a miss.
     */
    private int touchedHandle = -2;
    private RectF[] handles = new RectF[4];

    private PointF center;
    private PointF downPoint = new PointF();
    private long downTime;
    private PointF lastPoint = new PointF();
    private PointF currentPoint = new PointF();
    /**
     * Compared with a squared distance, so 16 means a move of more than 4 pixels; dx 3 and dy 3
     * give 18, which is beyond it.
     */
    private double touchSlop;
    private long tapTimeoutNanos;
    private TransformModel transform;
    private TouchListener listener;
    /**
     * Corner index whose drag rotates and scales instead of moving.
     */
    private int rotateHandle = 3;
    private boolean alternateMode = false;

    public TouchHandler(TouchListener listener, double touchSlop, long tapTimeoutMs) {
        this.listener = listener;
        this.touchSlop = touchSlop;
        // Milliseconds to nanoseconds to match System.nanoTime, e.g. 200 ms becomes 200,000,000
        // ns.
        this.tapTimeoutNanos = tapTimeoutMs * 1000L * 1000L;
    }

    private boolean handleTouch(MotionEvent event) {
        boolean consumed = false;
        int drag;
        int action = event.getAction();
        // Actions other than down, up and move, such as cancel, return false and leave the press
        // state as it was.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastPoint.set(event.getX(), event.getY());
                downPoint.set(lastPoint);
                downTime = System.nanoTime();
                touchedHandle = findHandleAt(event.getX(), event.getY());
                dragState = touchedHandle == -2 ? -2 : 3;
                // A miss returns false so the press is left to other handlers.
                consumed = touchedHandle != -2;
                break;

            case MotionEvent.ACTION_UP:
                drag = dragState;
                long dt = System.nanoTime() - downTime;
                // A tap needs the press to have stayed in state 3, end within the slop of the down
                // point and last less than the timeout.
                if (drag == 3 && !isBeyondSlop(event.getX(), event.getY(), downPoint.x, downPoint.y) && dt < tapTimeoutNanos) {
                    if (listener != null)
                        listener.onHandleTapped(touchedHandle);
                }
                downPoint.set(0, 0);
                downTime = -1;
                dragState = -2;
                touchedHandle = -2;
                consumed = true;
                break;

            case MotionEvent.ACTION_MOVE:
                currentPoint.set(event.getX(), event.getY());
                // Slop is measured from the last applied point, not the down point, so each step
                // of a drag must exceed it before lastPoint advances.
                if (isBeyondSlop(event.getX(), event.getY(), lastPoint.x, lastPoint.y)) {
                    // In this mode a drag is only marked for corner 1 or the rotate corner, and
                    // the model is not changed.
                    if (touchedHandle == 1) {
                        dragState = 1;
                    } else if (touchedHandle == rotateHandle) {
                        dragState = 2;
                    }
                    drag = dragState;
                    if (drag == 2 || drag == 1) {
                        lastPoint.set(currentPoint);
                    }
                }
                consumed = true;
                break;
        }
        return consumed;
    }

    private boolean handleTouchAlternate(MotionEvent event) {
        boolean consumed = false;
        int drag;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastPoint.set(event.getX(), event.getY());
                downPoint.set(lastPoint);
                downTime = System.nanoTime();
                touchedHandle = findHandleAt(event.getX(), event.getY());
                dragState = touchedHandle == -2 ? -2 : 3;
                consumed = touchedHandle != -2;
                break;

            case MotionEvent.ACTION_UP:
                drag = dragState;
                long dt = System.nanoTime() - downTime;
                if (drag == 3 && !isBeyondSlop(event.getX(), event.getY(), downPoint.x, downPoint.y) && dt < tapTimeoutNanos) {
                    if (listener != null)
                        listener.onHandleTapped(touchedHandle);
                }
                downPoint.set(0, 0);
                downTime = -1;
                dragState = -2;
                touchedHandle = -2;
                consumed = true;
                break;

            case MotionEvent.ACTION_MOVE:
                currentPoint.set(event.getX(), event.getY());
                if (isBeyondSlop(event.getX(), event.getY(), lastPoint.x, lastPoint.y)) {
                    // Here a body press (-1) moves the whole rectangle and the rotate corner turns
                    // and scales it; other corners do nothing.
                    if (touchedHandle == -1) {
                        dragState = 1;
                    } else if (touchedHandle == rotateHandle) {
                        dragState = 2;
                    }
                    drag = dragState;
                    if (drag == 2 || drag == 1) {
                        // The delta uses lastPoint before it is overwritten below, so each move
                        // applies only the distance since the last applied step.
                        applyTransform(event.getX() - lastPoint.x, event.getY() - lastPoint.y, dragState == 2);
                        lastPoint.set(currentPoint);
                    }
                }
                consumed = true;
                break;
        }
        return consumed;
    }

    public void bind(TransformModel transformModel, RectF bounds, RectF[] handles) {
        // The array is kept as given, so applyTransform moves the caller's own handle rectangles.
        this.handles = handles;
        this.center = new PointF(bounds.centerX(), bounds.centerY());
        this.transform = transformModel;
        // A zero move puts the handles on the model's corners and sends a first change notice.
        applyTransform(0f, 0f, false);
    }

    public void setAlternateMode(boolean enabled) {
        this.alternateMode = enabled;
    }

    public boolean onTouch(MotionEvent event) {
        return alternateMode ? handleTouchAlternate(event) : handleTouch(event);
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onTransformChanged(center, transform.getBounds(), (int) transform.getViewWidth(),
                    (int) transform.getViewHeight(), handles, transform.getRotation(), transform.getScale());
        }
    }

    private boolean isBeyondSlop(float x, float y, float x1, float y1) {
        float dx = x1 - x;
        float dy = y1 - y;
        return (dx * dx + dy * dy) > touchSlop;
    }

    private void applyTransform(float dx, float dy, boolean rotate) {
        if (rotate) {
            transform.dragHandle(dx, dy, rotateHandle);
        } else {
            transform.translate(dx, dy);
        }
        // getCenter returns a shared instance, so it is copied into center rather than kept.
        center.set(transform.getCenter());
        for (int h = 0; h < 4; h++) {
            PointF corner = transform.getCorner(h);
            RectF rect = handles[h];
            // Centres each handle on its corner after truncating to int; a 40x40 handle at corner
            // (100.7, 50.2) gets left 80, top 30.
            rect.offsetTo(((int) corner.x) - rect.width() / 2, ((int) corner.y) - rect.height() / 2);
        }

        notifyChanged();
    }

    // Returns the corner index under the point, -1 for the body, or -2 when nothing is hit.
    private int findHandleAt(float x, float y) {
        PointF point = new PointF(x, y);
        int found = -1;
        // Corners are tried in order 0 to 3 and the first in range wins, so corner hits take
        // priority over the body.
        for (int h = 0; h < 4; h++) {
            PointF corner = transform.getCorner(h);
            double cornerDist = distance(point, corner);

            // Hit radius is half the smaller side of that handle, so a 40x30 handle hits strictly
            // within 15 pixels.
            double touchDist = Math.min(handles[h].width() / 2, handles[h].height() / 2);

            if (cornerDist < touchDist) {
                found = h;
                break;
            }
        }

        if (found != -1)
            return found;

        if (transform.containsPoint(x, y)) {
            return -1;
        }
        return -2;
    }

    private double distance(PointF a, PointF b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public interface TouchListener {
        void onTransformChanged(PointF center, RectF bounds, int width, int height, RectF[] handles, double rotation, float scale);

        void onHandleTapped(int handle);
    }
}
