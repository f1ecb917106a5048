/*
 * Landscape anchor info view: it supplies the layout and background to AbsAnchorInfoView, listens
 * for follow-count notifications between addObserver and removeObserver, and rewrites the fans
 * label with each new count.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;

public class LandAnchorInfoView extends AbsAnchorInfoView {

    public LandAnchorInfoView(Context context, AnchorInfo anchorInfo, int roomId, ScreenMode mode) {
        super(context, anchorInfo, roomId, mode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zt_view_anchor_info;
    }

    @Override
    protected int getBackgroundResource() {
        return R.drawable.bg_anchor_info_view;
    }

    /**
     * Left empty, so switcher flags change nothing in this layout.
     */
    @Override
    protected void initViewBySwitcher(Switcher switcher) {

    }

    @Override
    protected void addObserver() {
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);
    }

    @Override
    protected void removeObserver() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        super.didReceivedNotification(id, args);
        if (id == R.id.NID_ON_FOLLOW_COUNT_UPDATE && args != null) {
            // The args map must hold the count as an Integer under this key; the cast unboxes it
            // to an int.
            int newFollowNum = (Integer) args.get("notification_center_args_key_follow_num");
            updateFollowNum(newFollowNum);
        }
    }

    @Override
    protected void updateFollowNum(int newFollowNum) {
        // Negative counts are clamped to 0 before formatting, so -3 is shown as 0 fans.
        mTvFans.setText(getResources().getString(R.string.zt_room_fans, NumberFormatUtils.format(mContext, (double) Math.max(newFollowNum, 0))));
    }
}
