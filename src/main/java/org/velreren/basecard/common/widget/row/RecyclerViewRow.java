/*
 * A RecyclerView card row that records touch positions and notifies location listeners when it is
 * laid out or shifted vertically. Touches are stored in its own LocationData before the list
 * handles them, and listeners go to a single LocationChangeObserver. Unlike the layout-based rows,
 * it adds no draw or measure overrides and sends nothing on detach.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.monitor.LensSysTrace;

import org.velreren.basecard.common.cache.Copyable;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class RecyclerViewRow extends RecyclerView implements ILocationChangeObserver, Copyable, ICardTouchCoordinateFetcher {
    private LocationChangeObserver mOffsetTopAndBottomObserver = new LocationChangeObserver();

    public RecyclerViewRow(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewRow(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewRow(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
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
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Notified after the superclass lays out its children, so positions read by listeners are
        // current.
        mOffsetTopAndBottomObserver.onLocationChange();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // offsetTopAndBottom moves the view without triggering onLayout, so the move is reported
        // here.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            // Recording happens before the RecyclerView's own dispatch, so touches are kept even
            // when a child or scrolling consumes them.
            mLocationData.recordTouchEventLocation(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean hasFocusable() {
        if (CardSwitch.isRowHasFocusable()) {
            // Only while the switch is on does the list report its own focusability.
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
    public LocationData getLocationData() {
        return mLocationData;
    }

}
