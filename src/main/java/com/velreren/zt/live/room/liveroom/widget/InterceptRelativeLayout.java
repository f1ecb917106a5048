/*
 * A RelativeLayout that lets an outside listener take over touch events before its children see
 * them. In portrait, whenever its own height changes, it also publishes how much height remains
 * below a full-width 16:9 area. That value goes to LiveRoomDataManager as the message limit, and
 * the notification is posted afterwards so listeners read the new value.
 */
package com.velreren.zt.live.room.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

public class InterceptRelativeLayout extends RelativeLayout {

    private TouchInterceptListener interceptListener;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once this returns true, the rest of the gesture goes to this layout's onTouchEvent and
        // the children receive a cancel.
        if (interceptListener != null && interceptListener.intercept(ev)) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Changes to width alone are ignored, and in landscape the previous limit is left in
        // place.
        if (h != oldh) {
            Context context = getContext();
            if (DeviceUtils.isLandscape(context)) {
                return;
            }

            // Height remaining below a 16:9 area at the full width
            double ratio = 9.0 / 16.0;
            // Example: a 1080x1920 layout gives 1080 * 0.5625 = 607.5, which rounds to 608 and
            // leaves 1312.
            int height = h - Math.round((float) (w * ratio));
            LiveRoomDataManager.getInstance().setMessageLimit(height);
            NotificationCenter.getInstance().postNotification(R.id.NID_BOTTOM_HEIGHT_CHANGED);
        }
    }

    public void setInterceptListener(TouchInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    public interface TouchInterceptListener {
        boolean intercept(MotionEvent event);
    }

    public InterceptRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
