/*
 * Asks the user to confirm unfollowing the anchor. Before calling BaseNoticeDialog's findViews, it
 * fills the base dialog's message, button texts and dim amount, so initView can show them.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.content.Context;
import android.view.View;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

public class AnchorUnFollowConfirmDialog extends BaseNoticeDialog {

    @Override
    protected void findViews(View view) {
        boolean fansEnabled = LiveRoomDataManager.getInstance().isFansSystemEnabled();
        Context context = view.getContext();
        dimAmount = 0.5f;
        // The message wording depends on whether the fans system is enabled.
        message = context.getResources().getString(fansEnabled ? R.string.zt_fans_unfollow_anchor_confirm_msg : R.string.zt_unfollow_anchor_confirm_msg);
        leftText = context.getResources().getString(R.string.zt_unfollow_anchor_confirm_cancel);
        rightText = context.getResources().getString(R.string.zt_unfollow_anchor_confirm_sure);

        // The fields are assigned before super binds the views, so they are already set when the
        // base initView copies them.
        super.findViews(view);
    }
}
