package com.velreren.zt.live.room.liveroom.tab;

import com.velreren.zt.live.room.bean.liveroom.ChatInfo;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.carousel.CarouselFragment;
import com.velreren.zt.live.room.liveroom.tab.chat.ChatFragment;
import com.velreren.zt.live.room.liveroom.tab.h5.WebFragment;
import com.velreren.zt.live.room.liveroom.tab.host.HostFragment;
import com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceFragment;
import com.velreren.zt.live.room.liveroom.tab.rank.RankFragment;

/**
 * Makes the room's bottom tabs from the room's tab controls: the chat, the introduce (anchor) page,
 * the carousel, the rankings (their sub types), the host's messages (the room's chat id) and a web
 * page (the tab's address, with the native bridge). A tab of another type or a null control makes
 * none. Subclasses (comiclive's) add their own types.
 */
public class TabFactory {

    public BaseTabFragment createTabFragment(TabControl tabControl) {
        if (tabControl == null) {
            return null;
        }
        if (tabControl.isChattingTab()) {
            return new ChatFragment();
        } else if (tabControl.isAnchorTab()) {
            return new IntroduceFragment();
        } else if (tabControl.isCarouselTab()) {
            return CarouselFragment.newInstance();
        } else if (tabControl.isRankingTab()) {
            return RankFragment.newInstance(tabControl.getSubType());
        } else if (tabControl.isHostMsgTab()) {
            ChatInfo chatInfo = LiveRoomDataManager.getInstance().getChatInfo();
            return HostFragment.newInstance(chatInfo == null ? 0 : chatInfo.getChatId());
        } else if (tabControl.isWebTab()) {
            return WebFragment.newInstance(tabControl.getUrl(), true, false);
        }
        return null;
    }
}
