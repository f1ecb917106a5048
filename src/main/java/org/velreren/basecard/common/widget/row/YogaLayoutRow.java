/*
 * A YogaLayout card row carrying the shared row behaviour: touch positions recorded in its own
 * LocationData, location listeners notified on layout, vertical offset and detach, focus gated by
 * a global switch, and copying through a ViewCopyableDelegate. Touches are recorded before normal
 * dispatch; getRawX and getRawY read the last up position from the same holder that
 * getLocationData returns.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.iqiyi.monitor.LensSysTrace;
import com.velreren.qyui.flexbox.yoga.YogaLayout;

import org.velreren.basecard.common.cache.Copyable;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class YogaLayoutRow extends YogaLayout implements ILocationChangeObserver, Copyable, ICardTouchCoordinateFetcher {
    private LocationChangeObserver mOffsetTopAndBottomObserver = new LocationChangeObserver();

    private static final String TAG = "YogaLayoutRow";

    public YogaLayoutRow(@NonNull Context context) {
        super(context);
    }

    public YogaLayoutRow(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public YogaLayoutRow(@NonNull Context context, @NonNull AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        // Superclass draw only, carrying the trace annotation.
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
        // The superclass positions children first, so the notification below reflects the finished
        // layout.
        super.onLayout(changed, l, t, r, b);

        mOffsetTopAndBottomObserver.onLocationChange();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach goes through the same observer call as a move.
        mOffsetTopAndBottomObserver.onLocationChange();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // Offsets skip the layout pass, so the vertical move is reported here.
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
            // Recorded ahead of super dispatch so a child consuming the event does not hide its
            // position.
            mLocationData.recordTouchEventLocation(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean hasFocusable() {
        // An off switch means the row claims nothing focusable.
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
        // Screen y of the last ACTION_UP, 0 until one arrives.
        return mLocationData.getTouchRawXY()[3];
    }

    @Override
    public LocationData getLocationData() {
        return mLocationData;
    }
}
