/*
 * A RelativeLayout card row that records touch positions, notifies location listeners on layout
 * and vertical offsets, and swallows one kind of exception during measure. Touches go into its own
 * LocationData before normal dispatch; layout and offset call onLocationChange on a single
 * LocationChangeObserver that holds the listeners registered here. Copying is delegated to a
 * ViewCopyableDelegate wrapping this view.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.iqiyi.monitor.LensSysTrace;

import org.velreren.basecard.common.cache.Copyable;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class RelativeRowLayout extends RelativeLayout implements ILocationChangeObserver, Copyable, ICardTouchCoordinateFetcher {
    private LocationChangeObserver mOffsetTopAndBottomObserver = new LocationChangeObserver();

    public RelativeRowLayout(Context context) {
        // The shorter constructors chain down with null attributes and a zero style, so all setup
        // runs in the three-argument one.
        this(context, null);
    }

    public RelativeRowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        super.dispatchDraw(canvas);
    }

    @Override
    @LensSysTrace
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // An ArrayIndexOutOfBoundsException from the superclass measure is logged and
            // swallowed instead of propagating; any other exception still escapes.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }catch(ArrayIndexOutOfBoundsException e){
            CardLog.e("RelativeRowLayout.onMeasure", e);
        }
    }

    @Override
    @LensSysTrace
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Children are placed before the observer is told, so listeners read the new layout.
        mOffsetTopAndBottomObserver.onLocationChange();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // Offsets skip onLayout, so this call reports vertical moves separately.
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
            // Stored before dispatch, so the position survives a child consuming the event.
            mLocationData.recordTouchEventLocation(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean hasFocusable() {
        // Gated by the global switch; off means no focusable content.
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
        return mLocationData.getTouchRawXY()[3];
    }

    @Override
    public void requestLayout() {
        // Only calls the superclass; no location notification is sent here.
        super.requestLayout();
    }

    @Override
    public LocationData getLocationData() {
        return mLocationData;
    }
}
