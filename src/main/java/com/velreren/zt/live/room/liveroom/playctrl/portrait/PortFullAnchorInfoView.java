/*
 * Shows the anchor info panel for the portrait full-screen player, using its own layout and
 * background, and keeps the fans count current. addObserver and removeObserver subscribe and
 * unsubscribe this view with NotificationCenter for the follow-count update id only. When that
 * notification arrives, didReceivedNotification reads the new count from the args map and passes
 * it to updateFollowNum, which formats it into the fans label. Switcher-driven setup is a no-op
 * for this variant.
 */
package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import android.content.Context;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.liveroom.playctrl.AbsAnchorInfoView;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;

public class PortFullAnchorInfoView extends AbsAnchorInfoView {

    public PortFullAnchorInfoView(Context context, AnchorInfo anchorInfo, int anchorInfoStatus
        , ScreenMode screenMode) {
        super(context, anchorInfo, anchorInfoStatus, screenMode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zt_view_anchor_info_portrait_full;
    }

    @Override
    protected int getBackgroundResource() {
        return R.drawable.bg_anchor_info_view;
    }

    @Override
    protected void addObserver() {
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);
    }

    @Override
    protected void updateFollowNum(int followNum) {
        // Negative counts are clamped to 0 before formatting, so -3 is shown as the formatted 0.
        // The formatted string is then placed into the zt_room_fans template.
        mTvFans.setText(getResources().getString(R.string.zt_room_fans,
                        NumberFormatUtils.formatCount(mContext, Math.max(followNum, 0))));
    }

    @Override
    protected void initViewBySwitcher(Switcher switcher) {

    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // The base class handles the notification first, so any ids it cares about still reach it.
        super.didReceivedNotification(id, args);
        if (id == R.id.NID_ON_FOLLOW_COUNT_UPDATE) {
            // A notification without args is ignored and the label keeps its last value.
            if (args == null) {
                return;
            }
            // The count is read from the "notification_center_args_key_follow_num" key and cast to
            // Integer before it is passed on.
            updateFollowNum((Integer) args.get("notification_center_args_key_follow_num"));
        }
    }

    @Override
    protected void removeObserver() {
        // Uses the same id as addObserver, so no follow-count updates reach this view after
        // removal.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);

    }
}
