/*
 * A FrameLayout card row that records touch positions, notifies location listeners when it moves,
 * and gates focusability on a global switch. dispatchTouchEvent stores each down and up position
 * in the LocationData it owns before normal dispatch, and getRawX, getRawY and getLocationData
 * read that holder. Layout, vertical offset and detach each call onLocationChange on one
 * LocationChangeObserver, which also receives the listeners added and removed here. Copying goes
 * through a ViewCopyableDelegate wrapping this view.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.iqiyi.monitor.LensSysTrace;

import org.velreren.basecard.common.cache.Copyable;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class FrameLayoutRow extends FrameLayout implements ILocationChangeObserver, Copyable, ICardTouchCoordinateFetcher {
    private LocationChangeObserver mOffsetTopAndBottomObserver = new LocationChangeObserver();

    private static final String TAG = "FrameLayoutRow";

    public FrameLayoutRow(@NonNull Context context) {
        super(context);
    }

    public FrameLayoutRow(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutRow(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ViewCopyableDelegate mViewCopyableDelegate = new ViewCopyableDelegate<>(this);

    @Override
    public Object copyOf() {
        return mViewCopyableDelegate.copyOf();
    }

    @Override
    public long getTimeStamp() {
        return 0;
    }

    @Override
    @LensSysTrace
    protected void dispatchDraw(Canvas canvas) {
        // Adds nothing to the superclass draw beyond the trace annotation.
        super.dispatchDraw(canvas);
    }

    @Override
    @LensSysTrace
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @LensSysTrace
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are positioned first, so whatever the observer notifies sees the finished
        // layout.
        super.onLayout(changed, left, top, right, bottom);

        mOffsetTopAndBottomObserver.onLocationChange();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mOffsetTopAndBottomObserver.onLocationChange();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // This shift skips the layout pass, so onLayout would not fire; notifying here reports the
        // vertical move as well.
        super.offsetTopAndBottom(offset);
        mOffsetTopAndBottomObserver.onLocationChange();
    }

    @Override
    public void addOffsetTopAndBottomListener(ILocationChangeListener listener) {
        mOffsetTopAndBottomObserver.addOffsetTopAndBottomListener(listener);
    }

    @Override
    public void removeOffsetTopAndBottomListener(ILocationChangeListener listener) {
        mOffsetTopAndBottomObserver.removeOffsetTopAndBottomListener(listener);
    }

    private LocationData mLocationData = new LocationData(this);

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            // Recorded before super dispatch, so the position is kept even if a child consumes the
            // event; recordTouchEventLocation itself does not check for null.
            mLocationData.recordTouchEventLocation(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean hasFocusable() {
        // With the switch off the row reports no focusable content, whatever its children.
        if (CardSwitch.isRowHasFocusable()) {
            return super.hasFocusable();
        }
        return false;
    }

    @Override
    @Deprecated
    public float getRawX() {
        // Index 2 holds the screen x of the last ACTION_UP, truncated to an int; it reads 0 before
        // any up.
        return mLocationData.getTouchRawXY()[2];
    }

    @Override
    @Deprecated
    public float getRawY() {
        return mLocationData.getTouchRawXY()[3];
    }


    @Override
    public LocationData getLocationData() {
        return mLocationData;
    }
}
