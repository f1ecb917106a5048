/*
 * Shows the live-room introduce section title in one styled TextView. The text comes from
 * IntroduceData when update is called. It is set again from the room's initial-attach info each
 * time the initial-attach response notification arrives, but only while the view is attached to a
 * window, because it listens for that notification only between attach and detach.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ViewNoticeTitle extends TextView implements IntroduceItemView, NotificationCenter.NotificationObserver {
    public ViewNoticeTitle(Context context) {
        this(context, null);
    }

    public ViewNoticeTitle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewNoticeTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Size and padding are set after the shared title style is applied, so these values win if the
     * style also sets them.
     */
    private void initView(Context context) {
        ViewUtils2.applyTitleStyle(this);
        setTextSize(15);
        setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(15),
                DensityUtils.dp2px(15), DensityUtils.dp2px(5));
    }


    @Override
    public void didReceivedNotification(int id, Map<String, Object> userInfo) {
        if (id == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            // The info is read from LiveRoomDataManager, not from the userInfo map. A response
            // flagged as coming from resume is ignored, and the title is replaced only when a
            // subscribe list is present.
            InitialAttachInfo Info = LiveRoomDataManager.getInstance().getInitialAttachInfo();
            if (Info.isReqFromResume()) {
                return;
            }
            if (Info.getSubScribeList() != null) {
                setText(Info.getSubScribeList().getTitle());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the registration in onDetachedFromWindow's counterpart, so attach and detach
        // must stay balanced.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
    }

    @Override
    public void update(IntroduceData introduceData) {
        setText(introduceData.getTitle());
    }
}
