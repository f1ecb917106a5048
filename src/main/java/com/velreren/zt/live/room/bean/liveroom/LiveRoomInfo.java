package com.velreren.zt.live.room.bean.liveroom;

import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;

import java.util.List;

/**
 * A live room as the room's server describes it: the programme, its anchor, chat, props, theme,
 * switches and tabs. Filled by Gson from the room's data.
 */
public class LiveRoomInfo {
    private ProgramInfo programInfo;
    private AnchorInfo anchorInfo;
    private RoomConfig roomConfig;
    private Switcher switcher;
    /** The page before the play (the not-started mask's switch time); JSON name a reading. */
    private ShowStyleInfo showStyleInfo;
    private List<TabControl> tabControl;
    private ChatInfo chatInfo;
    private IntroTab introTab;
    private PlayInfo playInfo;
    private PropInfo propInfo;
    private AppTheme appTheme;
    private ShareInfo shareInfo;
    private ConfigVersion configVersion;
    private SubscribeInfo subscribeInfo;
    private AuthorityInfo authorityInfo;
    private VersionInfo versionInfo;
    public AttributesInfo attributesInfo;
    private int liveType;
    /** The initial attach's address (the follow, free gift and entry answer); JSON name a reading. */
    private String advicedAttaches;
    /** The vote running in the room as it opens; JSON name a reading. */
    private VoteInfo interactVote;
    /** The version of the room's copywriting; JSON name a reading. */
    private String cwVersion;

    public String getAdvicedAttaches() {
        return advicedAttaches;
    }

    public VoteInfo getInteractVote() {
        return interactVote;
    }

    public String getCwVersion() {
        return cwVersion;
    }

    /** The room's kind: 1 PPC, 2 PGC, 3 sports, 4 carousel, 5 preview. */
    public int getLiveType() {
        return liveType;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public AuthorityInfo getAuthorityInfo() {
        return authorityInfo;
    }

    public ProgramInfo getProgramInfo() {
        return programInfo;
    }

    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public RoomConfig getRoomConfig() {
        return roomConfig;
    }

    public void setRoomConfig(RoomConfig roomConfig) {
        this.roomConfig = roomConfig;
    }

    public ShowStyleInfo getShowStyleInfo() {
        return showStyleInfo;
    }

    public Switcher getSwitcher() {
        return switcher;
    }

    /** The host (MC) messages' switch. */
    public boolean isHostMsgEnable() {
        return switcher != null && switcher.isMCCommentEnable();
    }

    public List<TabControl> getTabControl() {
        return tabControl;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public IntroTab getIntroTab() {
        return introTab;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public PropInfo getPropInfo() {
        return propInfo;
    }

    public AppTheme getAppTheme() {
        return appTheme;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ConfigVersion getConfigVersion() {
        return configVersion;
    }

    public SubscribeInfo getSubscribeInfo() {
        return subscribeInfo;
    }

    public void setSubscribeInfo(SubscribeInfo subscribeInfo) {
        this.subscribeInfo = subscribeInfo;
    }

    /** The introduce tab's banner for the phone. */
    public static class IntroTab {
        private BannerInfo phone;

        public BannerInfo getPhone() {
            return phone;
        }
    }

    /** The versions of the room's praise and achievement configs; a changed one is fetched again. */
    public static class ConfigVersion {
        public String praiseVer;
        public String achieveVer;

        @Override
        public String toString() {
            return praiseVer + "," + achieveVer;
        }
    }
}
