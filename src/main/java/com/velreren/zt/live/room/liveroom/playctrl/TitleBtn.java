/*
 * A top-bar element that shows the title as single-line white text, ellipsized at the end, and
 * keeps it in step with the live room's programme name. While attached to a window it observes the
 * room-info refresh notification. On each refresh it reads the programme name from
 * LiveRoomDataManager and applies it through setTitle. setTitle stores the value and updates the
 * text view only once that view exists, and setupView applies whatever value is stored.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;

public class TitleBtn extends AbsPlayerFrameLayout implements NotificationCenter.NotificationObserver {

    private String title = null;
    private TextView titleView = null;

    public TitleBtn(@NonNull Context context) {
        super(context);
    }

    public TitleBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the id and mode on the layout info after the base constructor has created it.
     */
    public TitleBtn(Context context, String title, int mode, int id) {
        this(context);
        getLayoutInfo().setId(id);
        getLayoutInfo().setMode(mode);
        this.title = title;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The large weight lets this element take the row's spare width ahead of siblings with
        // smaller weights.
        params.weight = 1000;
        return new IPlayerBtn.LayoutInfo(IPlayerBtn.Gravity.TOP
                , params);
    }

    @Override
    protected void setupView(Context context) {
        titleView = createTextView(context);
        FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the text vertically inside this frame.
        params.gravity = android.view.Gravity.CENTER_VERTICAL;
        addView(titleView, params);
        setTitle(this.title);
    }

    /**
     * Protected so that subclasses can return a differently styled view.
     */
    protected TextView createTextView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setTextSize(15);
        // Together with single-line mode, a long name is cut at the end with an ellipsis instead
        // of wrapping.
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setSingleLine(true);
        tv.setMaxLines(1);
        tv.setGravity(android.view.Gravity.CENTER_VERTICAL);
        return tv;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // Every other notification id is ignored.
        if (id == R.id.NID_ON_REFRESH_ROOM_INFO) {
            setTitle(LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getProgramName());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observing only while attached means updates arrive only while the view is in a window,
        // and the center drops its reference on detach.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
    }

    @Override
    protected void onDetachedFromWindow() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
        super.onDetachedFromWindow();
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}
