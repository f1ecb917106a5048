/*
 * A package-private UltraViewPager card row that records touch positions, notifies location
 * listeners on layout and vertical offsets, and tolerates one kind of measure exception. Each
 * touch is stored in its own LocationData before the pager handles it, and listeners are held by
 * one LocationChangeObserver that layout and offset notify. Horizontal offsets and detach send no
 * notification.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iqiyi.monitor.LensSysTrace;

import org.velreren.basecard.common.cache.Copyable;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;

class UltraViewPagerRow extends UltraViewPager implements ILocationChangeObserver, Copyable, ICardTouchCoordinateFetcher {
    private LocationChangeObserver mOffsetTopAndBottomObserver = new LocationChangeObserver();

    public UltraViewPagerRow(Context context) {
        // Chains to the three-argument constructor with null attributes and a zero style.
        this(context, null);
    }

    public UltraViewPagerRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPagerRow(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Only ArrayIndexOutOfBoundsException from the superclass measure is caught and logged,
        // under the same log tag string as the relative row; other exceptions propagate.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }catch(ArrayIndexOutOfBoundsException e){
            CardLog.e("RelativeRowLayout.onMeasure", e);
        }
    }

    @Override
    @LensSysTrace
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The superclass places the children before the observer is notified, so positions are
        // already updated.
        mOffsetTopAndBottomObserver.onLocationChange();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // A vertical offset bypasses onLayout, so the move is reported here.
        mOffsetTopAndBottomObserver.onLocationChange();
    }

    @Override
    public void offsetLeftAndRight(int offsetX) {
        // Horizontal shifts, unlike vertical ones, reach no listeners.
        super.offsetLeftAndRight(offsetX);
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
            // Recorded before the pager's own dispatch, so swipes it consumes are still captured.
            mLocationData.recordTouchEventLocation(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean hasFocusable() {
        if (CardSwitch.isRowHasFocusable()) {
            return super.hasFocusable();
        }
        return false;
    }

    @Override
    @Deprecated
    public float getRawX() {
        // Screen x of the last ACTION_UP, 0 until one arrives.
        return mLocationData.getTouchRawXY()[2];
    }

    @Override
    @Deprecated
    public float getRawY() {
        return mLocationData.getTouchRawXY()[3];
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public LocationData getLocationData() {
        return mLocationData;
    }
}
