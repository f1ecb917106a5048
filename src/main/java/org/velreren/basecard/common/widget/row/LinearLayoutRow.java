/*
 * A LinearLayout card row with the same touch recording, location notification, copying and focus
 * gating as the other row types. Each touch is stored in its own LocationData before normal
 * dispatch; layout and vertical offsets call onLocationChange on a single LocationChangeObserver
 * that also takes the listeners registered here. Unlike the frame row, detaching from the window
 * sends no notification.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.iqiyi.monitor.LensSysTrace;

import org.velreren.basecard.common.cache.Copyable;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class LinearLayoutRow extends LinearLayout implements ILocationChangeObserver, Copyable, ICardTouchCoordinateFetcher {
    private LocationChangeObserver mOffsetTopAndBottomObserver = new LocationChangeObserver();

    public LinearLayoutRow(@NonNull Context context) {
        super(context);
    }

    public LinearLayoutRow(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutRow(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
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
        // Only the superclass draw, with the trace annotation added.
        super.dispatchDraw(canvas);
    }

    @Override
    @LensSysTrace
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    @LensSysTrace
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after the superclass has placed the children, so listeners see final positions.
        mOffsetTopAndBottomObserver.onLocationChange();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // An offset moves the row without a layout pass, so the move is reported here instead of
        // from onLayout.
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
            // Recorded ahead of super dispatch so children that consume the event do not hide it;
            // null events are not recorded.
            mLocationData.recordTouchEventLocation(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean hasFocusable() {
        // Focusability falls back to the superclass only while the switch is on.
        if (CardSwitch.isRowHasFocusable()) {
            return super.hasFocusable();
        }
        return false;
    }

    @Override
    @Deprecated
    public float getRawX() {
        return mLocationData.getTouchRawXY()[2];
    }

    @Override
    @Deprecated
    public float getRawY() {
        // Screen y of the last ACTION_UP as a float, 0 before any up.
        return mLocationData.getTouchRawXY()[3];
    }

    @Override
    public LocationData getLocationData() {
        return mLocationData;
    }

}
