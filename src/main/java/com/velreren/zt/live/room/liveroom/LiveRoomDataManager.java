/*
 * Keeps the state of the currently open live room in one process-wide object: the room payload,
 * the initial attach payload, danmaku colors, gift star data, achievement tasks and the
 * host-message feed. updateLiveRoom accepts a new LiveRoomInfo only for the liveId set through
 * setLiveId. It then registers the chat listener, rebuilds the danmaku colors, picks a default
 * color and posts a data-changed notification. Host messages arrive from the chat listener, are
 * applied on the main thread, and reach HostMsgListener and ContentExtListener callbacks. release
 * and exit drop the per-room state, and many getters fall back to empty objects or defaults when
 * nothing is loaded.
 */
package com.velreren.zt.live.room.liveroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.GlobalConfigManager;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.api.HostApiService;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.AchievementStatus;
import com.velreren.zt.live.room.bean.AchievementStatusData;
import com.velreren.zt.live.room.bean.AchievementTask;
import com.velreren.zt.live.room.bean.AchievementTaskData;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.HostMsgVoteResp;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.AttributesInfo;
import com.velreren.zt.live.room.bean.liveroom.BannerInfo;
import com.velreren.zt.live.room.bean.liveroom.ChatInfo;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveTicket;
import com.velreren.zt.live.room.bean.liveroom.PlayInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.PropInfo;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftStarInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.DressInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.ui.ChatConfigManager;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.GiftEffectManager2;
import com.velreren.zt.live.room.liveroom.tab.host.reply.HostReplyManager;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 直播页数据管理类
 */
public class LiveRoomDataManager {

    /**
     * Holder idiom: the JVM initialises this nested class, and so the single instance, on the
     * first getInstance call, and class initialisation is serialised by the JVM.
     */
    private static final class SingletonHolder {

        private static final LiveRoomDataManager INSTANCE = new LiveRoomDataManager();
    }

    public static LiveRoomDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public interface ShareInfoCallback {

        void onShareInfo(ShareInfo shareInfo);
    }

    public interface LiveTicketCallback {

        void onLiveTicket(LiveTicket liveTicket);
    }

    private LiveRoomDataManager() {

    }

    private String roomKey;
    private long liveId;
    private String userId;
    /**
     * Starts as PORTRAIT, but release sets it to UNKNOWN, so after leaving a room it stays UNKNOWN
     * until setScreenMode is called.
     */
    private ScreenMode screenMode = ScreenMode.PORTRAIT;
    private LiveRoomInfo liveRoomInfo = null;
    private InitialAttachInfo initialAttachInfo = null;
    private ChatConfigManager chatDisplay;
    private boolean giftEffectEnabled = true;
    /**
     * Keyed by room key and read only by isHostMsgAllowed; nothing in this class writes to it.
     */
    private Map<String, Boolean> blockMap = new HashMap<>();
    private GiftStarInfo giftStarInfo;
    /**
     * Room key captured when the gift star info was stored, so callers can tell which room that
     * info belongs to.
     */
    private String giftStarKey;
    /**
     * Zero until setMessageLimit receives a positive value; later non-positive values leave the
     * old limit in place.
     */
    private int messageLimit = 0;
    /**
     * Takes precedence over the room payload's theme in getAppTheme while it is non-null.
     */
    private AppTheme appThemeOverride = null;
    private AppTheme defaultAppTheme = new AppTheme();
    private long startTime = System.currentTimeMillis();
    private long giftListRequestTime;
    /**
     * Set to null by release and recreated lazily by each accessor, so code must obtain it through
     * getColorLiveData rather than keeping an old reference.
     */
    private MutableLiveData<DanmakuColorInfo> colorLiveData =new MutableLiveData<DanmakuColorInfo>();
    private AchievementTaskData achievementTaskData;
    /**
     * Holds status data that arrived before the task list, until setAchievementTaskData merges it.
     */
    private AchievementStatusData achievementStatusData;
    private long lastSeqId = 0L;
    private boolean dataReady = false;
    /**
     * Rebuilt from the room's chat info by refreshDanmakuColors, cleared in place by release;
     * never replaced by null in the shown code.
     */
    private List<DanmakuColorInfo> danmakuColors = new ArrayList<>();

    /**
     * Returns 0 when no room or program info is loaded, so 0 also means "unknown program" for
     * callers comparing ids.
     */
    public long getQpId2() {
        if (null != liveRoomInfo && null != liveRoomInfo.getProgramInfo()) {
            return liveRoomInfo.getProgramInfo().getQpId();
        } else {
            return 0;
        }
    }

    /** When the gift list was last requested. */
    public void setGiftListRequestTime(long time) {
        giftListRequestTime = time;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getMessageLimit() {
        return messageLimit;
    }

    public RoomConfig getRoomConfig() {
        if (null != liveRoomInfo) {
            return liveRoomInfo.getRoomConfig();
        }
        return null;
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    public Switcher getSwitcher() {
        return null != liveRoomInfo ? liveRoomInfo.getSwitcher() : null;
    }

    // 获取Tab信息
    @Nullable
    public List<TabControl> getTabControls() {

        return liveRoomInfo != null ? liveRoomInfo.getTabControl() : null;
    }

    public String getChatNotice() {

        // Expects room, program and anchor info to be loaded: getLiveRoomInfo falls back to an
        // empty LiveRoomInfo, whose program or anchor info may be missing.
        CopyWriting copyWriting = GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId());

        // Play status 1 picks the live-chat template, 0 the rest template, and any other status an
        // empty template; the user name, anchor nickname and program name are then passed for
        // filling.
        return CopyWriting.getTargetStr(
                1 == LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus() ? copyWriting.getLiveChatNotice() :
                        LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus() == 0 ? copyWriting.getRestChatNotice() : "",
                LoginHelper.getUserName(),
                LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().getNickName(),
                LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getProgramName()
        );
    }

    //是否拿到了initialAttach
    public boolean hasInitialAttach() {
        return null != initialAttachInfo;
    }

    private boolean msgBlocked = false;

    public boolean isMsgBlocked() {
        return msgBlocked;
    }

    public boolean isChatEnabled() {
        return null != getChatInfo() && getChatInfo().isEnable();
    }

    /**
     * Needs both the room's praise switch and isHostMsgAllowed to be true.
     */
    public boolean canPraise() {
        return isPraiseOn2() && isHostMsgAllowed();
    }

    /**
     * True when no entry exists for the current room key, otherwise the stored value for that key.
     */
    private boolean isHostMsgAllowed() {
        Boolean blocked = blockMap.get(roomKey);
        return null == blocked || blocked;
    }

    public boolean isFansSystemEnabled() {
        return null != liveRoomInfo && null != liveRoomInfo.getSwitcher() && liveRoomInfo.getSwitcher().isFansSystemEnable();
    }

    public boolean isGiftEffectEnabled() {
        return giftEffectEnabled;
    }

    /**
     * The portrait-full bottom button (play/pause) is offered while the program is in a playing
     * status: 1, 0, 4 or 5, the statuses the portrait-full rate button shows for (a reading).
     */
    public boolean isBottomBtnEnabled() {
        if (null == liveRoomInfo || null == liveRoomInfo.getProgramInfo()) {
            return false;
        }
        int playStatus = liveRoomInfo.getProgramInfo().getPlayStatus();
        return playStatus == 1 || playStatus == 0 || playStatus == 4 || playStatus == 5;
    }


    /**
     * Requires three things: prop info present, gifts enabled on it, and the app-wide gift-module
     * switch from RoomRouter's config.
     */
    public boolean isGiftModuleEnabled() {
        return null != getPropInfo() && getPropInfo().isGiftEnabled() && RoomRouter.getConfig().isFucSwitcher_GiftModule();
    }

    //判断直播点赞开关是否开启
    public boolean isPraiseOn2() {
        return null != liveRoomInfo && null != liveRoomInfo.getSwitcher() && liveRoomInfo.getSwitcher().isPraiseOn();
    }

    public boolean isDataReady() {
        return dataReady;
    }
    public boolean isShareEnabled() {
        // Combines the room's share switch with the app-wide share-button switch; either being off
        // hides sharing.
        return null != getInstance().getSwitcher() && getInstance().getSwitcher().isShare() && RoomRouter.getConfig().isFucSwitcher_ShareBtn();
    }

    public boolean isShowPopups2() {
        return null != getChatInfo() && getChatInfo().isShowPopups();
    }

    public boolean hasGiftStars() {
        return null != giftStarInfo && null != giftStarInfo.getStarInfos();
    }

    /**
     * Rebuilds the list in place, so holders of the list returned by getDanmakuColors see the new
     * contents. dmFullShow 1 takes every server color, 0 takes only colors whose ids the initial
     * attach info lists, and any other value leaves the list empty.
     */
    public void refreshDanmakuColors() {

        if (danmakuColors == null) {

            danmakuColors = new ArrayList<>();
        } else {

            danmakuColors.clear();
        }

        ChatInfo chatInfo = getChatInfo();

        if (chatInfo != null) {

            int dmFullShow = chatInfo.getDmFullShow();
            List<DanmakuColorInfo> src = chatInfo.getDanmakuColor();

            if (1 == dmFullShow) {

                if (src != null) {

                    danmakuColors.addAll(src);
                }
            } else if (dmFullShow == 0) {

                // getInitialAttachInfo never returns null; before attach data arrives it returns
                // an empty object, which presumably yields no ids and so an empty list.
                InitialAttachInfo attachInfo = getInitialAttachInfo();

                if (attachInfo != null) {

                    List<Long> ids = attachInfo.getDmColors();

                    if (ids != null && src != null) {

                        // The output follows the order of the ids, not the server list. For
                        // example, ids [5, 2] and server colors with ids [2, 3, 5] give [5, 2]; an
                        // id with no matching color is skipped.
                        for (int i = 0, n1 = ids.size(); i < n1; i++) {

                            Long id = ids.get(i);

                            for (int j = 0, n2 = src.size(); j < n2; j++) {

                                DanmakuColorInfo info = src.get(j);

                                if (info != null && info.getDmId() == id) {

                                    danmakuColors.add(info);

                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public LiveRoomDataManager setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    // 设置数据加载完毕标记
    public void setDataReady(boolean ready) {
        dataReady = ready;
    }

    //获取会场横幅
    public BannerInfo getIntroBanner() {
        return null != liveRoomInfo && null != liveRoomInfo.getIntroTab() ? liveRoomInfo.getIntroTab().getPhone() : null;
    }

    public String getGiftStarKey() {

        return giftStarKey;
    }

    public GiftStarInfo getGiftStarInfo() {

        return giftStarInfo;
    }

    public ChatInfo getChatInfo() {
        return liveRoomInfo != null ? liveRoomInfo.getChatInfo() : null;
    }

    public ChatConfigManager getChatDisplay() {

        // Falls back to ChatConfigManager.getDefault() until setChatDisplay is called and after
        // release.
        return chatDisplay == null ? ChatConfigManager.getDefault() : chatDisplay;
    }

    /**
     * Reads the LiveData value directly. selectColor uses postValue, which applies the value later
     * on the main thread, so a read right after selectColor may still return the previous color.
     */
    public DanmakuColorInfo getSelectedColor() {

        if (colorLiveData == null) {

            colorLiveData = new MutableLiveData<DanmakuColorInfo>();
        }

        return colorLiveData.getValue();
    }

    public MutableLiveData<DanmakuColorInfo> getColorLiveData() {
        if (colorLiveData == null) {

            colorLiveData = new MutableLiveData<DanmakuColorInfo>();
        }

        return colorLiveData;
    }

    public List<DanmakuColorInfo> getDanmakuColors() {

        return danmakuColors;
    }

    public FansInfo getFansInfo() {
        return initialAttachInfo != null ? initialAttachInfo.getFansInfo() : null;
    }

    /** The height of the room's bottom panels (the tab's dialogs): the chat's panel height, else 457dp. */
    public int getPanelHeight() {
        // A missing listener or a height of 0 or less both use the fallback, for example a
        // listener reporting 0 yields dp2px(457).
        int height = ChatRoomManager.getEventListener() == null ? 0 : ChatRoomManager.getEventListener().getPanelHeight();
        return height > 0 ? height : DensityUtils.dp2px(457);
    }

    public InitialAttachInfo getInitialAttachInfo() {
        // The empty fallback is not stored, so setters called on it are lost; use setFansInfo or
        // setDressInfo to change the stored object.
        return null != initialAttachInfo ? initialAttachInfo : new InitialAttachInfo();
    }

    public long getLastSeqId() {

        return lastSeqId;
    }

    public String getRoomKey() {

        return roomKey;
    }

    public LiveRoomInfo getLiveRoomInfo() {
        // Same rule as getInitialAttachInfo: the fresh LiveRoomInfo returned when nothing is
        // loaded is discarded after use.
        return null != liveRoomInfo ? liveRoomInfo : new LiveRoomInfo();
    }

    public long getLiveTrackId2() {

        // 0 when no program info is loaded.
        if (getProgramInfo2() != null) {

            return getProgramInfo2().getLiveTrackId();
        }

        return 0;
    }

    public String getUserId() {

        return userId;
    }

    public PlayInfo getPlayInfo() {
        return liveRoomInfo != null ? liveRoomInfo.getPlayInfo() : null;
    }

    public long getPraiseTotal2() {
        if (null != liveRoomInfo && null != liveRoomInfo.getProgramInfo()) {
            return liveRoomInfo.getProgramInfo().getPraiseTotal();
        } else {
            return 0;
        }
    }

    public ProgramInfo getProgramInfo2() {

        return liveRoomInfo != null ? liveRoomInfo.getProgramInfo() : null;
    }

    public PropInfo getPropInfo() {
        return null != liveRoomInfo ? liveRoomInfo.getPropInfo() : null;
    }

    public void setLastSeqId(long seqId) {
        this.lastSeqId = seqId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    /** The live set through setLiveId; 0: none yet. */
    public long getLiveId() {
        return liveId;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    /**
     * Clears the room key after release, so getRoomKey returns an empty string rather than null
     * afterwards.
     */
    public void exit() {
        release();
        roomKey = "";
    }

    /**
     * Order is override, then the room payload's theme (which may itself be null), then the
     * default theme, which is only reached when no room is loaded.
     */
    public AppTheme getAppTheme() {
        if (appThemeOverride != null) {
            return appThemeOverride;
        }
        if (null != liveRoomInfo) {
            return liveRoomInfo.getAppTheme();
        }
        return defaultAppTheme;
    }

    public void clearGiftStar() {
        giftStarInfo = null;
        giftStarKey = null;
    }

    /**
     * Used by updateLiveRoom to drop payloads whose liveId differs from the one set through
     * setLiveId, for example a late response for a previous live.
     */
    public boolean isLiveIdMatch(long liveId) {
        return liveId == this.liveId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void updateLiveRoom(long liveId, LiveRoomInfo liveRoomInfo) {

        if (!isLiveIdMatch(liveId)) {
            return;
        }
        //注册聊天室监听
        ChatRoomManager.getInstance().addTypedListeners(msgTypes, chatMsgListener);
        // True only when both the old and new payload carry program info with the same qpId,
        // telling listeners the same program was refreshed rather than a new one loaded.
        boolean refresh = null != this.liveRoomInfo && null != this.liveRoomInfo.getProgramInfo()
                && null != liveRoomInfo && null != liveRoomInfo.getProgramInfo()
                && this.liveRoomInfo.getProgramInfo().getQpId() == liveRoomInfo.getProgramInfo().getQpId();
        this.liveRoomInfo = liveRoomInfo;
        // Colors are rebuilt before the default is selected and before the change notification, so
        // listeners reacting to the notification see the new list.
        refreshDanmakuColors();

        selectDefaultColor();
        notifyDataChanged(refresh);
    }

    /**
     * Picks the first color that is both enabled and marked default, otherwise the first entry
     * even if disabled; with an empty list nothing is posted and the previous selection stays.
     */
    private void selectDefaultColor() {

        if (danmakuColors != null) {

            for (DanmakuColorInfo info : danmakuColors) {

                if (info != null && info.isEnabled() && info.isDefault()) {

                    selectColor(info);

                    return;
                }
            }

            if (danmakuColors.size() > 0) {

                selectColor(danmakuColors.get(0));
            }
        }
    }

    public void setMsgBlocked(boolean msgBlocked) {
        this.msgBlocked = msgBlocked;
    }


    /**
     * Also pushes the setting to the gift-effect manager and broadcasts it, so the stored flag,
     * the manager and notification receivers stay in step.
     */
    public LiveRoomDataManager setGiftEffectEnabled(boolean giftEffectEnabled) {
        this.giftEffectEnabled = giftEffectEnabled;
        GiftEffectManager2.getInstance().setEffectDisabled(!giftEffectEnabled);
        NotificationCenter.getInstance().post(R.id.NID_GIFT_EFFECT_AND_CARD_SETTING, Boolean.valueOf(giftEffectEnabled));
        return this;
    }


    private void notifyDataChanged(boolean refresh) {
        // Listeners read the refresh flag from the args under the key
        // "notification_center_args_key_refresh".
        NotificationCenter.getInstance().post(R.id.NID_LIVE_ROOM_DATA_CHANGED, NotificationCenter.buildArgs("notification_center_args_key_refresh", refresh));
    }

    public void postHostMsgBlock(boolean block) {
        NotificationCenter.getInstance().post(R.id.NID_ON_HOST_MSG_BLOCK, block);
    }

    public AnchorInfo getAnchorInfo2() {
        return liveRoomInfo != null ? liveRoomInfo.getAnchorInfo() : null;
    }

    // 主播消息管理
    private final List<HostMsgData.HostMsg> hostMsgs = new ArrayList<>();
    /**
     * Chat id of the last host-message request; -1 before any request, so the first loadHostMsgs
     * call goes to the server unless the chat id itself is -1.
     */
    private long lastChatId = -1;
    /**
     * Id of the pinned host message; empty or null means no message is pinned.
     */
    private String stickMsgId = null;
    /**
     * Chat callbacks post their work here, so changes to hostMsgs from the chat listener run on
     * the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // 主播消息回调接口
    public interface HostMsgListener {
        void onHostMsgAdded(HostMsgData.HostMsg msg);
        void onHostMsgRemoved(String msgId);
        void onHostMsgsChanged(List<HostMsgData.HostMsg> hostMsgs);
        void onStickChanged(List<HostMsgData.HostMsg> hostMsgs);
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback without
     * disturbing the current dispatch.
     */
    private final List<HostMsgListener> hostMsgListeners = new CopyOnWriteArrayList<>();
    /**
     * The message types registered with ChatRoomManager; the same array is used for registration
     * and removal and must match the cases handled in chatMsgListener.
     */
    private int[] msgTypes = new int[]{1027,1005,1028};

    /**
     * New messages go to index 0, so hostMsgs is kept newest first; listeners are called from the
     * last registered to the first.
     */
    private void addHostMsg(HostMsgData.HostMsg msg) {
        hostMsgs.add(0,msg);
        for (int i = hostMsgListeners.size() - 1; i >= 0; --i) {
            hostMsgListeners.get(i).onHostMsgAdded(msg);
        }
    }

    /**
     * Removes only the first message with that id; listeners are told about the removal even when
     * no message matched.
     */
    private void removeHostMsg(String msgId) {
        Iterator<HostMsgData.HostMsg> iterator = hostMsgs.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getMsgId(), msgId)) {
                iterator.remove();
                break;
            }
        }
        for (int i = hostMsgListeners.size() - 1; i >= 0; --i) {
            hostMsgListeners.get(i).onHostMsgRemoved(msgId);
        }
    }


    //{1028: 投票，1005:删除，1027：新增}
    private ChatMessageListener chatMsgListener = new ChatMessageListener() {
        @Override
        public void onMessage(MsgInfo msg) {
            if (msg == null) {
                return;
            }
            // Type 1028 changes votes or the pin, 1027 adds a message and 1005 deletes messages;
            // all other types are ignored.
            switch (msg.getType()) {
                case 1028:
                    // Status 1 applies vote counts, status 2 pins the message named by the extra
                    // info's top message id, and status 3 clears the pin.
                    if (msg.getStatus() == 1) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleVoteMsg(msg);
                            }
                        });
                    } else if (msg.getStatus() == 2) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateStickMsgId(msg.getExtraInfo().getTopMsgId());
                            }
                        });
                    } else if (msg.getStatus() == 3) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run () {
                                updateStickMsgId(null);
                            }
                        });
                    }
                    break;
                case 1027:
                    // Parsed on the chat thread, but added only when its content type is valid,
                    // and then on the main thread.
                    final HostMsgData.HostMsg msg1 = HostMsgData.HostMsg.parse(msg);
                    if (msg1.isValidContentType()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                addHostMsg(msg1);
                            }
                        });
                    }
                    break;
                case 1005:
                    // Deletes run only when the message has content; the extra info is then read
                    // for the list of ids to remove.
                    if (!TextUtils.isEmpty(msg.getContent())) {
                        ExtraInfo extraInfo = msg.getExtraInfo();
                        final List<String> deleteIds;
                        if (extraInfo.getDeleteMsgIds() != null) {
                            deleteIds = extraInfo.getDeleteMsgIds();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (String msgId : deleteIds) {
                                        removeHostMsg(msgId);
                                    }
                                }
                            });
                        }
                    }
                    break;
            }



        }
    };

    /**
     * Returns a new empty list when the room has no attributes info; otherwise the stored avatar
     * list, which may be null.
     */
    public List<AttributesInfo.AvatarProp> getAvatarProps() {
        AttributesInfo attributesInfo =
                getLiveRoomInfo().attributesInfo;
        return attributesInfo == null ? new ArrayList<AttributesInfo.AvatarProp>() : attributesInfo.avatarProp;
    }

    public AchievementTaskData getAchievementTaskData() {

        // The empty fallback is not stored, so callers always get a non-null object.
        return achievementTaskData == null ? new AchievementTaskData() : achievementTaskData;
    }

    public interface ContentExtListener {
        void onContentExtChanged(@NonNull List<ExtraInfo.ContentExt> contentExt, boolean isVoted);
    }

    /**
     * Notified after vote changes with the changed vote data; isVoted tells whether the change
     * came from the user's own vote (true) or from chat (false).
     */
    private final List<ContentExtListener> contentListeners = new CopyOnWriteArrayList<>();

    public void removeHostMsgListener(HostMsgListener listener) {
        hostMsgListeners.remove(listener);
    }

    public void removeContentListener(ContentExtListener listener) {
        contentListeners.remove(listener);
    }

    /**
     * Clears per-room data and the host-message feed and unregisters the chat listener. liveId,
     * userId, roomKey, startTime, messageLimit, the gift-effect flag, lastChatId and content
     * listeners are left unchanged.
     */
    public void release() {
        liveRoomInfo = null;
        initialAttachInfo = null;
        screenMode = ScreenMode.UNKNOWN;
        msgBlocked = false;
        chatDisplay = null;
        appThemeOverride = null;
        hostMsgs.clear();
        hostMsgListeners.clear();
        stickMsgId = null;
        // Observers of the old LiveData stay on it; the next accessor call creates a new instance.
        colorLiveData = null;
        achievementTaskData = null;
        achievementStatusData = null;
        lastSeqId = 0;
        dataReady = false;
        danmakuColors.clear();
        clearGiftStar();
        // Undoes the registration made in updateLiveRoom, using the same type array and listener
        // object.
        ChatRoomManager.getInstance().removeTypedListeners(msgTypes, chatMsgListener);
        HostReplyManager.getInstance().clear();
    }

    /**
     * Rebuilds the colors because dmFullShow 0 filters by the attach info's color ids; unlike
     * updateLiveRoom it selects no default color and posts no notification.
     */
    public void setInitialAttachInfo(InitialAttachInfo initialAttachInfo) {
        this.initialAttachInfo = initialAttachInfo;
        refreshDanmakuColors();
    }

    public void setFansInfo(FansInfo fansInfo) {
        // Creates an attach object when none exists, after which hasInitialAttach returns true
        // even though only fans info is set.
        if (initialAttachInfo == null) {
            initialAttachInfo = new InitialAttachInfo();
        }
        initialAttachInfo.setFansInfo(fansInfo);
    }

    public void setAppThemeOverride(AppTheme appThemeOverride) {
        this.appThemeOverride = appThemeOverride;
    }

    public void setRoomConfig(RoomConfig config) {
        if (liveRoomInfo != null) {
            liveRoomInfo.setRoomConfig(config);
        }
    }

    /**
     * A null callback is ignored; share info already in the room payload is answered at once,
     * otherwise the request center fetches it and answers the callback.
     */
    public void requestShare(final ShareInfoCallback callback) {

        if (callback == null) {

            return;
        }

        if (getInstance().getLiveRoomInfo().getShareInfo() != null) {

            callback.onShareInfo(getInstance().getLiveRoomInfo().getShareInfo());
        } else {

            RoomRequestCenter.requestShareInfo(callback);
        }
    }

    public LiveRoomDataManager setGiftStarInfo(GiftStarInfo giftStarInfo) {
        this.giftStarInfo = giftStarInfo;
        // Tags the star info with the room key current at this call, for later matching against
        // getRoomKey.
        giftStarKey = roomKey;
        return this;
    }

    public void onReserved(boolean isReserved) {
    }

    /**
     * Returns the first gift in the stored star info whose id equals giftId, or null when giftId
     * is null, no star info is stored, or nothing matches.
     */
    public GiftInfo findGiftInfo(String giftId) {

        GiftInfo ret = null;
        GiftStarInfo giftStarInfo = getGiftStarInfo();

        if (giftId != null && giftStarInfo != null) {

            List<GiftInfo> list = giftStarInfo.getGiftInfos();

            if (list != null && list.size() > 0) {

                for (GiftInfo info : list) {

                    if (giftId.equals(info.getGiftId())) {

                        ret = info;

                        break;
                    }
                }
            }
        }

        return ret;
    }

    public void setChatDisplay(ChatConfigManager chatDisplay) {
        this.chatDisplay = chatDisplay;
    }

    /**
     * Posts the orientation notification on every call, even when the mode did not change.
     */
    public void setScreenMode(ScreenMode currentMode) {
        screenMode = currentMode;
        NotificationCenter.getInstance().post(R.id.NID_ON_ORIENTATION_CHANGED);
    }

    /**
     * Types 1 and 2 map to 2; every other type, for example 3 or 0, maps to 0.
     */
    public static int mapScreenType(int type) {
        return type == 1 || type == 2 ? 2 : 0;
    }

    public void setMessageLimit(int limit) {
        // Non-positive limits are ignored, for example setMessageLimit(0) after
        // setMessageLimit(50) keeps 50.
        if (limit <= 0) {
            return;
        }
        this.messageLimit = limit;

    }

    public void addHostMsgListener(HostMsgListener listener) {
        this.hostMsgListeners.add(listener);
    }

    public void addContentListener(ContentExtListener listener) {
        this.contentListeners.add(listener);
    }

    // 获取发帖
    public Observable<List<HostMsgData.HostMsg>> loadHostMsgs(boolean useCache) {
        // Emits an empty list when no chat info is loaded. For the same chat id it serves a copy
        // of the cached feed when allowed and non-empty, otherwise it requests. A new chat id
        // first broadcasts unblock and then requests.
        ChatInfo chatInfo = getChatInfo();

        if (chatInfo == null) {
            return Observable.just((List<HostMsgData.HostMsg>) new ArrayList<HostMsgData.HostMsg>());
        } else {
            // requestHostMsgs records the chat id before the response arrives. A second call for
            // the same chat while the cache is still empty therefore requests again rather than
            // waiting.
            if (lastChatId == chatInfo.getChatId()) {
                if (hostMsgs.size() > 0 && useCache) {
                    //内存里有数据
                    List<HostMsgData.HostMsg> allHostMsgs = new ArrayList<>(hostMsgs);
                    if (!TextUtils.isEmpty(stickMsgId)) {
                        allHostMsgs = sortStickyFirst(allHostMsgs, stickMsgId);
                    }
                    return Observable.just(allHostMsgs);
                } else {
                    return requestHostMsgs(chatInfo);
                }

            } else {
                // Posts block=false through NotificationCenter so receivers reset their block
                // state for the new chat.
                postHostMsgBlock(false);
                return requestHostMsgs(chatInfo);
            }
        }
    }

    private Observable<List<HostMsgData.HostMsg>> requestHostMsgs(@NonNull ChatInfo chatInfo) {
        // Callers must have program info loaded, because the request reads the live track id from
        // getProgramInfo2.
        lastChatId = chatInfo.getChatId();
        return HttpManager.getApiService(HostApiService.class)
                .getHostMsgList(chatInfo.getChatId(), getProgramInfo2().getLiveTrackId(), 1)
                .compose(new HttpManager.BackgroundTransformer<HostMsgData>())
                .map(new Function<HostMsgData, List<HostMsgData.HostMsg>>() {
                    @Override
                    public List<HostMsgData.HostMsg> apply(HostMsgData data) throws Exception {

                        // The server may omit the list; an empty list keeps the loops and the sort
                        // below working.
                        if (data.list == null) {
                            data.list = new ArrayList<>();
                        }

                        //处理投票状态被覆盖的问题
                        for (HostMsgData.HostMsg msg: hostMsgs
                                ) {
                            // For each cached vote message (content type 6) whose first content
                            // ext has a selected vote, the server copy with the same id gets that
                            // cached content ext. This keeps the user's selection from being
                            // overwritten by the fetched data.
                            if (msg.getContentType() == 6 && msg.getContentExt() != null && msg.getContentExt().size() > 0
                                    && ((ExtraInfo.ContentExt)msg.getContentExt().get(0)).isVoteSelected()) {
                                for (HostMsgData.HostMsg msg1: data.list
                                        ) {
                                    if (msg.getContentType() == 6
                                            && msg1.getMsgId() != null && msg1.getMsgId().equals(msg.getMsgId())) {
                                        ExtraInfo.ContentExt contentExt = ((ExtraInfo.ContentExt) msg.getContentExt().get(0));
                                        msg1.getContentExt().set(0, contentExt);
                                        break;
                                    }
                                }
                            }
                        }

                        //处理置顶消息
                        if (hostMsgs.size() > 0) {
                            // A message pinned in the cached feed overrides the server's pinned
                            // entry, so a pin received over chat survives the reload.
                            int stickIndex = findStickIndex();
                            if ( stickIndex >= 0 ) {
                                HostMsgData.HostMsg stickMsg = hostMsgs.get(stickIndex);
                                data.top = new ArrayList<>();
                                data.top.add(stickMsg);
                            }

                        }
                        //进行投票类型的投票数量相加
                        for (HostMsgData.HostMsg msg:data.list
                             ) {
                            msg.fillVoteExtraFields();
                        }
                        // When a pinned entry exists, the list is reordered with it first and its
                        // id becomes stickMsgId; otherwise stickMsgId keeps its previous value.
                        List<HostMsgData.HostMsg> list = data.top != null && data.top.size() >0 && data.list != null ?
                                sortStickyFirst(data.list, data.top.get(0).getMsgId()) : data.list;
                        if (data.top != null && data.top.size() >0 && data.list != null ) {
                            stickMsgId = data.top.get(0).getMsgId();
                        }

                        // The cache is replaced by the processed list so later cached loads and
                        // chat updates work on the same objects the caller received.
                        hostMsgs.clear();

                        hostMsgs.addAll(list);
                        return list;
                    }
                });
    }

    /**
     * Returns the index of the first cached message flagged as pinned, or -1 when none is.
     */
    private int findStickIndex() {
        if (hostMsgs != null) {
            int size = hostMsgs.size();

            for (int i =0; i < size; i++) {
                HostMsgData.HostMsg msg = hostMsgs.get(i);

                if (msg != null && msg.isStick()) {

                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns a new list and sets each message's stick flag: the match goes to the front, the rest
     * keep their order. For example [A, B, C] with B's id gives [B, A, C]; if several messages
     * share the id, the last one ends up first.
     */
    private List<HostMsgData.HostMsg> sortStickyFirst(List<HostMsgData.HostMsg> data, String stickyMsgId) {
        List<HostMsgData.HostMsg> result = new ArrayList<>();
        for (HostMsgData.HostMsg msg : data) {
            if (TextUtils.equals(msg.getMsgId(), stickyMsgId)) {
                msg.setStick(true);
                result.add(0, msg);
            } else {
                msg.setStick(false);
                result.add(msg);
            }
        }
        return result;
    }

    /**
     * Only the stick flags in hostMsgs change, not its order. Listeners get a reordered copy, or
     * with no pin a copy with every flag cleared.
     */
    private void updateStickMsgId(String sticky) {
        stickMsgId = sticky;
        List<HostMsgData.HostMsg> hostMsgData;
        if (TextUtils.isEmpty(sticky)) {
            hostMsgData = new ArrayList<>(hostMsgs);
            for (HostMsgData.HostMsg msg : hostMsgData) {
                msg.setStick(false);
            }
        } else {
            hostMsgData = sortStickyFirst(hostMsgs, sticky);
        }
        for (int i = hostMsgListeners.size() - 1; i >= 0; --i) {
            hostMsgListeners.get(i).onStickChanged(hostMsgData);
        }
    }


    /**
     * Applies chat vote data to cached vote messages by topic id, then sends the whole feed to
     * host listeners and the raw vote data to content listeners with isVoted false.
     */
    private void handleVoteMsg(MsgInfo msg) {
        if (msg == null
                || msg.getExtraInfo() == null
                || msg.getExtraInfo().getContentExt() == null
                ) {
            return;
        }

        List<ExtraInfo.ContentExt> contentExt = msg.getExtraInfo().getContentExt();
        // Each incoming entry updates only the first vote message whose first content ext has the
        // same topic id; entries with no match are skipped.
        for (ExtraInfo.ContentExt contentExt2 : contentExt) {
            for (HostMsgData.HostMsg msg2 : hostMsgs) {
                if (msg2.getContentType() == 6
                        && msg2.getContentExt() != null
                        && msg2.getContentExt().size() > 0
                        && ((ExtraInfo.ContentExt) msg2.getContentExt().get(0)).getTopicId() == contentExt2.getTopicId()) {
                    ExtraInfo.ContentExt contentExt3 = (ExtraInfo.ContentExt) msg2.getContentExt().get(0);
                    msg2.updateVoteCount(contentExt2);
                    break;
                }
            }
        }
        // Host listeners get the full feed even when nothing matched.
        dispatchHostMsgs();
        for (int i = contentListeners.size() -1; i >= 0; --i) {
            contentListeners.get(i).onContentExtChanged(contentExt, false);
        }
    }

    /**
     * Sends the whole cached feed to host listeners, pinned message first when stickMsgId is set,
     * and resets stick flags to match.
     */
    private void dispatchHostMsgs() {
        List<HostMsgData.HostMsg> hostMsgData;
        if (TextUtils.isEmpty(stickMsgId)) {
            hostMsgData = new ArrayList<>(hostMsgs);
            for (HostMsgData.HostMsg msg : hostMsgData) {
                msg.setStick(false);
            }
        } else {
            hostMsgData = sortStickyFirst(hostMsgs, stickMsgId);
        }
        for (int i = hostMsgListeners.size() - 1; i >= 0; --i) {
            hostMsgListeners.get(i).onHostMsgsChanged(hostMsgData);
        }
    }

    /**
     * Applies the user's own vote response to the first vote message with the same topic id, then
     * refreshes host listeners. Content listeners then get the vote data with isVoted true even
     * when no cached message matched.
     */
    public void onVoteResult(HostMsgVoteResp resp) {
        ExtraInfo.ContentExt contentExt = null;
        for (HostMsgData.HostMsg msg : hostMsgs) {
            if (msg.getContentType() == 6
                    && msg.getContentExt() != null
                    && msg.getContentExt().size() > 0
                    && ((ExtraInfo.ContentExt) msg.getContentExt().get(0)).getTopicId() == resp.topicId) {
                contentExt = new ExtraInfo.ContentExt();
                contentExt.setTopicId(resp.topicId);
                contentExt.setVoteSelect(resp.voteSelect);
                contentExt.setVoteOptions(resp.voteOptions);
                contentExt.setStatus(resp.voteStatus);
                msg.updateVoteCount(contentExt);
                break;
            }
        }
        dispatchHostMsgs();
        // A separate content ext is built for the content listeners, so they do not receive the
        // object just applied to the cached message.
        contentExt = new ExtraInfo.ContentExt();
        contentExt.setTopicId(resp.topicId);
        contentExt.setVoteSelect(resp.voteSelect);
        contentExt.setVoteOptions(resp.voteOptions);
        contentExt.setStatus(resp.voteStatus);
        List<ExtraInfo.ContentExt> contentExts = new ArrayList<>();
        contentExts.add(contentExt);

        for (int i = contentListeners.size() -1; i >= 0; --i) {
            contentListeners.get(i).onContentExtChanged(contentExts, true);
        }
    }

    /**
     * Clears the new mark only on a cached message of content type 4 with the same id; listeners
     * are refreshed only when such a message was found.
     */
    public void markMsgRead(HostMsgData.HostMsg msg) {
        if (msg == null || msg.getMsgId() ==null) {
            return;
        }
        boolean markSuccess = false;
        for (HostMsgData.HostMsg hostMsg : hostMsgs) {
            // Messages of other content types with the same id are left unchanged.
            if (hostMsg.getContentType() == 4
                    && TextUtils.equals(msg.getMsgId(), hostMsg.getMsgId())) {
                hostMsg.setNewMark(false);
                markSuccess = true;
                break;
            }
        }
        if (markSuccess) {
            dispatchHostMsgs();
        }
    }

    /**
     * Unlike markMsgRead, any content type matches; a null message or id is ignored and nothing is
     * dispatched when no id matches.
     */
    public void updatePlayState(HostMsgData.HostMsg msg, int playState) {
        boolean updateSuccess = false;
        if (msg == null || msg.getMsgId() == null) {
            return;
        }
        for (HostMsgData.HostMsg hostMsg : hostMsgs) {
            if (msg.getMsgId().equals(hostMsg.getMsgId())) {
                hostMsg.setPlayState(playState);
                updateSuccess = true;
                break;
            }
        }
        if (updateSuccess) {
            dispatchHostMsgs();
        }
    }

    // 选中颜色
    public void selectColor(DanmakuColorInfo info) {

        if (colorLiveData == null) {

            colorLiveData = new MutableLiveData<DanmakuColorInfo>();
        }

        // postValue may be called from any thread; observers receive the value on the main thread,
        // and if several values are posted before delivery only the last one arrives.
        colorLiveData.postValue(info);
    }

    /**
     * With hasStatus true, status data buffered earlier is merged into the new tasks and then
     * discarded; with false, any buffered status is kept.
     */
    public void setAchievementTaskData(AchievementTaskData data,boolean hasStatus) {
        this.achievementTaskData = data;
        if (hasStatus) {
            mergeAchievement(data, achievementStatusData);
            achievementStatusData = null;
        }

    }

    /**
     * Merges right away when tasks are already stored; otherwise the status is buffered until
     * setAchievementTaskData is called with hasStatus true.
     */
    public void  setAchievementStatusData(AchievementStatusData data) {
        mergeAchievement(achievementTaskData, data);
        if (achievementTaskData == null) {

            achievementStatusData = data;
        }
    }

    /**
     * Does nothing unless tasks are stored and the status data has tasks.
     */
    private void mergeAchievement(AchievementTaskData taskData, AchievementStatusData statusData) {
        if (achievementTaskData == null || achievementTaskData.tasks == null
                || statusData == null || statusData.tasks == null){

            return;
        }

        // Copies status, progress and lamp fields onto the task with the same id, and stage status
        // onto stages with the same stage id; unmatched tasks and stages keep their values.
        for (AchievementTask task:taskData.tasks) {

            for (AchievementStatus ts:statusData.tasks) {

                if (ts.id == task.id) {

                    task.status = ts.status;
                    task.progress = ts.progress;
                    task.lampTime = ts.lampTime;
                    task.lampStageId = ts.lampStageId;
                    if (task.stageList != null && ts.stageList != null ) {

                        for (AchievementTask.Stage stage:task.stageList) {

                            for (AchievementStatus.Stage stage1:ts.stageList) {

                                if (stage.stageId == stage1.stageId) {

                                    stage.status = stage1.status;

                                    break;
                                }
                            }
                        }
                    }

                    break;
                }
            }
        }
    }

    /**
     * Ignored when no attach info is stored yet or dressInfo is null, so dress info sent before
     * the attach payload is not kept.
     */
    public void setDressInfo(DressInfo dressInfo) {
        if (initialAttachInfo == null || dressInfo == null ) {
            return;
        }
        initialAttachInfo.setDressInfo(dressInfo);
    }
}
