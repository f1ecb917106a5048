package com.velreren.zt.live.room;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.base.biz.BizJumpData;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;

/** What the live room asks of the host app: its pages for a star, a jump, sharing and tickets. */
public interface LiveRoomBizCallback {
    void showStarInfoDialog(Context context, RankList rankList);

    void onBizJump(Context context, String bizInfo);

    void openSharePanel(ScreenMode screenMode, FragmentActivity activity, ShareInfo shareInfo);

    /** The jump the host wants shown in the room, or null for none. */
    BizJumpData getBizJumpInfo();

    void openLiveTicket(Context context, boolean isFromShare);
}
