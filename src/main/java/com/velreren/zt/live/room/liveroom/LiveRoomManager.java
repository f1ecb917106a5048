package com.velreren.zt.live.room.liveroom;

import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftController2;
import com.velreren.zt.live.room.liveroom.gift.card.GiftCardLayout;
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.tab.BottomController;
import com.velreren.zt.live.room.liveroom.tab.host.HostFragment;

/**
 * What the room's screen and its tabs ask of the room's manager (SimpleLiveRoomManager): the
 * activity's lifecycle, the play, and the containers and panels that the tabs share.
 */
public interface LiveRoomManager {
    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onNewIntent();

    void setLiveRoomInfo(long hashCode, String liveId, String partnerId, String videoType, long qpId);

    void setVideoType(String videoType);

    void doPlay(long qpId);

    void setMute(boolean mute);

    boolean isVideoLoading();

    boolean isAdPlaying();

    boolean isPlayGroundEnable();

    boolean isKeyboardShowing();

    void showBottomTips(String tips);

    void fullScreenInteractionPolicy(boolean enable, int top, int bottom);

    void navigateToHostFragment(HostMsgData.HostMsg hostMsg, boolean changeTab);

    /** The room's free gift, or null while the room has none. */
    FreeGiftController2 getFreeGiftController();

    /** The room's gift cards, shown in the card parent of the current screen mode. */
    GiftCardLayout getGiftCardLayout();

    /** The column that a tab's own widgets stand in, above its web plugins; null: the tab builds one. */
    LinearLayout getPreCustomContainer(BaseTabFragment fragment);

    /** The room's bottom panel (its tabs), or null before the room has one. */
    BottomController getBottomController();

    /** The bottom panel's host tab. */
    HostFragment getHostFragment();
}
