/*
 * Builds the portrait chat tab of a live room on a RelativeLayout root: it wires the chat list and
 * the bottom bar, then adds optional overlays (host message popup, fans popups, praise layer,
 * achievement entrance) according to feature flags read from LiveRoomDataManager. Bottom-bar
 * clicks check login, and for typing also the chat risk status, before opening the input window,
 * gift panel or share panel. initView registers five NotificationCenter ids that
 * didReceivedNotification reacts to, and onDestroyView removes the same five and releases the
 * input window. initData posts the welcome-message id, which the handler treats like a chat-room
 * connect.
 */
package com.velreren.zt.live.room.liveroom.tab.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.GlobalConfigManager;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.AchievementTask;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.chat.ui.ChatRiskControl;
import com.velreren.zt.live.room.chat.ui.chatlist.ChatListView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.DefaultItemViewConfig;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ItemViewConfig;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.achieve.AchieveEntranceView;
import com.velreren.zt.live.room.liveroom.fans.FansFollowGuidePortrait;
import com.velreren.zt.live.room.liveroom.fans.FansLevelUpPortrait;
import com.velreren.zt.live.room.liveroom.gift.card.CardParent;
import com.velreren.zt.live.room.liveroom.gifttap.manager.GiftTapButtonManager;
import com.velreren.zt.live.room.liveroom.host.HostMsgPopupPortrait;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteProcessor;
import com.velreren.zt.live.room.liveroom.interactvote.view.VoteCountDownTimerView;
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.ChatFragBottomContainerView;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.praise.HeartLayout;
import com.velreren.zt.live.room.praise.PraiseCountView;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ViewUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseTabFragment {
    /**
     * Frame given to GiftTapButtonManager, only when the gift module is enabled.
     */
    private FrameLayout tapBtnParent;
    private ChatListView chatListView;
    private ChatFragBottomContainerView bottomContainer;
    private View rootView;
    /**
     * These three popups are created only when their feature flag is on at initView time, so they
     * and their getters stay null otherwise.
     */
    private HostMsgPopupPortrait hostMsgPopup;
    private FansFollowGuidePortrait fansFollowGuide;
    private FansLevelUpPortrait fansLevelUpPopup;
    /**
     * Non-null exactly while the entrance is attached to rootView; addAchieveEntrance and
     * removeAchieveEntrance use null as the "not attached" flag.
     */
    private AchieveEntranceView achieveEntrance;

    /**
     * Stays null unless canPraise() was true during initView, which is why the praise-switch
     * handler checks it.
     */
    private View praiseLayer;

    /**
     * Created lazily on the first permitted edit-text click, reused afterwards, and released and
     * cleared in onDestroyView.
     */
    private InputWindow busPanel;

    /**
     * These three views are handed to the InteractVoteProcessor singleton, which drives the
     * countdown.
     */
    private LinearLayout interactVoteTimer;
    private VoteCountDownTimerView interactVoteCountDownTV;
    private TextView interactVoteTimerTip;

    /**
     * Idempotent: does nothing if the entrance already exists or the view is not inflated yet, so
     * repeated achievement notifications never stack views. It casts rootView, so the layout root
     * must be a RelativeLayout; the entrance is 44x50dp, pinned top-right, 59dp down and 12dp from
     * the right edge.
     */
    private void addAchieveEntrance() {
        if (null == achieveEntrance && null != rootView) {
            achieveEntrance = new AchieveEntranceView(this.getContext());
            RelativeLayout container = (RelativeLayout) rootView;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(44), DensityUtils.dp2px(50));
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE); // 设置顶部对齐
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE); // 设置右对齐
            lp.topMargin = DensityUtils.dp2px(59);
            lp.rightMargin = DensityUtils.dp2px(12);
            container.addView(achieveEntrance, lp);
        }
    }

    /**
     * Clearing the field after removal lets a later add build a fresh view instead of reusing a
     * detached one.
     */
    private void removeAchieveEntrance() {
        if (null != achieveEntrance && null != rootView) {
            RelativeLayout container = (RelativeLayout) rootView;
            container.removeView(achieveEntrance);
            achieveEntrance = null;

        }
    }

    @Override
    public RelativeLayout getContainer() {
        return super.getContainer();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view; the reference is
        // kept so the achievement entrance can be added later.
        rootView = inflater.inflate(R.layout.zt_fragment_chat, container, false);
        return rootView;
    }

    @Override
    public void initData() {
        // Skips the welcome post when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }
        NotificationCenter.getInstance().postNotification(R.id.NID_SHOW_WELCOME_MSG);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Runs once per view creation and reads feature flags only at this moment; later changes reach
     * the view only through the notifications registered below.
     */
    private void initView(@NonNull View view) {
        tapBtnParent = view.findViewById(R.id.git_tap_btn_parent);
        chatListView = view.findViewById(R.id.chat_list_view);
        bottomContainer = view.findViewById(R.id.chat_bottom_container);

        chatListView.setMoreBtnStyle(0);
        // The default item config is swapped for this tab's ChatItemViewConfig, while any
        // non-default config from the data manager is kept as is.
        ItemViewConfig itemViewConfig = LiveRoomDataManager.getInstance().getChatDisplay().getItemViewConfig();
        if (itemViewConfig instanceof DefaultItemViewConfig) {
            chatListView.setItemViewConfig(new ChatItemViewConfig());
        } else {
            chatListView.setItemViewConfig(itemViewConfig);
        }

        bottomContainer.setOnEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: login comes first, then a risk status of 2 shows the configured
                // risk tip instead of opening the input window.
                if (!LoginHelper.isLogin()) {
                    LoginHelper.login(getContext());
                } else if (2 == ChatRiskControl.status) {
                    String riskTip = GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getRiskChatTip();
                    ToastUtils.showToast(getContext(), riskTip);
                } else {
                    if (null == busPanel) {
                        busPanel = new InputWindow(getActivity());
                        busPanel.setCallback(new SendColorMessageCallback());
                    }
                    busPanel.show();
                    Analytics.sendClick("chatroom", "express");
                }
            }
        });
        bottomContainer.setOnGiftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginHelper.isLogin()) {
                    LoginHelper.login(getContext());
                } else {
                    // Casts the host activity, so this tab must live inside a
                    // SimpleLiveRoomActivity.
                    SimpleLiveRoomActivity activity = (SimpleLiveRoomActivity) getActivity();
                    activity.getGiftPanel().show();
                    Analytics.sendClick("chatroom", "gift");
                }
            }
        });
        bottomContainer.setOnShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share info arrives asynchronously; the click is logged when the answer comes,
                // and the context is rechecked because the fragment may have detached in the
                // meantime.
                LiveRoomDataManager.getInstance().requestShare(new LiveRoomDataManager.ShareInfoCallback() {
                    @Override
                    public void onShareInfo(ShareInfo entry) {
                        Analytics.sendClick("chatroom", "share");
                        if (null == getContext()) {
                            return;
                        }
                        // A null entry means the share info request failed, so a failure toast is
                        // shown instead of the panel.
                        if (null == entry) {
                            ToastUtils.showToast(getContext(), getContext().getString(R.string.zt_share_live_fail));
                        } else {
                            RoomRouter.getInstance().openSharePanel(LiveRoomDataManager.getInstance().getScreenMode(), (FragmentActivity) getContext(), entry);
                        }
                    }
                });
            }
        });
        // Gift cards and the free-gift controller are set up only when the playground is disabled,
        // but the tap button is attached whenever the gift module is on.
        if (LiveRoomDataManager.getInstance().isGiftModuleEnabled()) {
            if (mLiveRoomManager != null && !mLiveRoomManager.isPlayGroundEnable()) {
                View giftCardContainer = view.findViewById(R.id.git_card_container); // git card
                mLiveRoomManager.getGiftCardLayout().addGiftCardParent(new CardParent((FrameLayout) giftCardContainer, ScreenMode.PORTRAIT));
                InitialAttachInfo attach = LiveRoomDataManager.getInstance().getInitialAttachInfo();
                // The free-gift controller is attached now only for an unfinished free gift from a
                // non-resume initial request; otherwise NID_RESPONSE_FREE_GIFT can attach it
                // later.
                if (attach != null && attach.getFreeGift() != null && !attach.isReqFromResume() && !attach.getFreeGift().isCompleted() && mLiveRoomManager.getFreeGiftController() != null) {
                    bottomContainer.setFreeGiftController(mLiveRoomManager.getFreeGiftController());
                }
            }
            GiftTapButtonManager.getInstance().attachParent(tapBtnParent);
        }

        // Treated as disabled when room info has not loaded yet.
        boolean isHostMsgEnable = null != LiveRoomDataManager.getInstance().getLiveRoomInfo() && LiveRoomDataManager.getInstance().getLiveRoomInfo().isHostMsgEnable();
        if (isHostMsgEnable) {
            // Added hidden at the bottom-left of the root; showing it is left to callers of
            // getHostMsgPopupPortrait.
            hostMsgPopup = new HostMsgPopupPortrait(getContext());
            RelativeLayout container = (RelativeLayout) view;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); // 设置底部对齐
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE); // 设置左对齐
            container.addView(hostMsgPopup, lp);
            hostMsgPopup.setVisibility(View.GONE);
        }

        // Follow guide is 254x142dp, 8dp from the left and 60dp from the bottom, added hidden.
        if (LiveRoomDataManager.getInstance().isFansSystemEnabled()) {
            fansFollowGuide = new FansFollowGuidePortrait(getContext());
            RelativeLayout container = (RelativeLayout) view;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    DensityUtils.dp2px(254),
                    DensityUtils.dp2px(142));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); // 设置底部对齐
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE); // 设置左对齐
            lp.leftMargin = DensityUtils.dp2px(8); // 设置左边距
            lp.bottomMargin = DensityUtils.dp2px(60); // 设置底边距
            container.addView(fansFollowGuide, lp);
            fansFollowGuide.setVisibility(View.GONE);
        }

        // Level-up popup uses the same anchor and margins as the follow guide, so the two overlap
        // when both are shown.
        if (LiveRoomDataManager.getInstance().isFansSystemEnabled()) {
            fansLevelUpPopup = new FansLevelUpPortrait(getContext());
            RelativeLayout container = (RelativeLayout) view;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); // 设置底部对齐
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE); // 设置左对齐
            lp.leftMargin = DensityUtils.dp2px(8); // 设置左边距
            lp.bottomMargin = DensityUtils.dp2px(60); // 设置底边距
            container.addView(fansLevelUpPopup, lp);
            fansLevelUpPopup.setVisibility(View.GONE);
        }

        if (LiveRoomDataManager.getInstance().canPraise()) {
            RelativeLayout container = (RelativeLayout) view;
            // Inflated with a null parent, so the layout params below are the only ones it gets.
            praiseLayer = LayoutInflater.from(getContext()).inflate(R.layout.zt_port_praise_layer, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = DensityUtils.dp2px(48);
            container.addView(praiseLayer, lp);
            HeartLayout heartLayout = praiseLayer.findViewById(R.id.praise_layout);
            heartLayout.setPraiseCountView((PraiseCountView) praiseLayer.findViewById(R.id.praise_count));
            // The heart layout drives the praise count view and is shared with the bottom bar;
            // visibility starts from isPraiseOn2 and is later toggled by NID_ON_PRAISE_SWITCH.
            bottomContainer.setHeartLayout(heartLayout);
            praiseLayer.setVisibility(LiveRoomDataManager.getInstance().isPraiseOn2() ? View.VISIBLE : View.GONE);
        }
        // Registered only after every view above exists, because the handler touches them;
        // onDestroyView must remove the same ids.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_CONNECT_CHAT_ROOM);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_SWITCH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FREE_GIFT);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_INIT_ACHIEVEMENT);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_UPDATE_ACHIEVEMENT);


        //互动答题倒计时部分
        interactVoteTimer = view.findViewById(R.id.interact_vote_timer_fl);
        interactVoteCountDownTV = view.findViewById(R.id.interact_vote_timer_view);
        interactVoteTimerTip = view.findViewById(R.id.interact_vote_timer_tip_tv);
        ViewUtils.applyNumberStyle(getContext(), interactVoteCountDownTV);
        InteractVoteProcessor.getInstance().bindViews(interactVoteTimer, interactVoteCountDownTV, interactVoteTimerTip);

        // The entrance is shown only for a non-empty task list with the playground disabled; null
        // or empty lists leave it off.
        List<AchievementTask> achievHead = LiveRoomDataManager.getInstance().getAchievementTaskData().tasks;
        boolean isShowAchieve = null != achievHead && !achievHead.isEmpty();
        if (isShowAchieve && !mLiveRoomManager.isPlayGroundEnable()) {
            addAchieveEntrance();
        }
    }

    /**
     * Returns null when the fans system was disabled at view creation.
     */
    public FansLevelUpPortrait getFansLevelUpPortrait() {
        return fansLevelUpPopup;
    }

    public FansFollowGuidePortrait getFansFollowGuidePortrait() {
        return fansFollowGuide;
    }

    public HostMsgPopupPortrait getHostMsgPopupPortrait() {
        return hostMsgPopup;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // Both ids refresh the welcome text from the current chat notice before sending it, so a
        // reconnect resends the latest notice.
        if (id == R.id.NID_CONNECT_CHAT_ROOM || id == R.id.NID_SHOW_WELCOME_MSG) {
            chatListView.setWelMsg(LiveRoomDataManager.getInstance().getChatNotice());
            chatListView.sendWelcomeMessage();
        } else if (id == R.id.NID_ON_PRAISE_SWITCH) {
            boolean showPraiseLayer = LiveRoomDataManager.getInstance().isPraiseOn2();
            if (praiseLayer != null) {
                praiseLayer.setVisibility(showPraiseLayer ? View.VISIBLE : View.GONE);
            }
        } else if (id == R.id.NID_RESPONSE_FREE_GIFT) {
            if (mLiveRoomManager != null && mLiveRoomManager.getFreeGiftController() != null) {
                bottomContainer.setFreeGiftController(mLiveRoomManager.getFreeGiftController());
            }
        } else if (id == R.id.NID_INIT_ACHIEVEMENT || id == R.id.NID_UPDATE_ACHIEVEMENT) {
            // Recomputed on every init or update; because add and remove are idempotent, an
            // emptied task list removes the entrance and a refilled one adds it back once.
            List<AchievementTask> achievHead = LiveRoomDataManager.getInstance().getAchievementTaskData().tasks;
            boolean isShowAchieve = null != achievHead && !achievHead.isEmpty();
            if (isShowAchieve && !mLiveRoomManager.isPlayGroundEnable()) {
                addAchieveEntrance();
            } else {
                removeAchieveEntrance();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_CONNECT_CHAT_ROOM);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_SWITCH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FREE_GIFT);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_INIT_ACHIEVEMENT);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_UPDATE_ACHIEVEMENT);

        // Releases the input window so it is not kept past this view; the next click after
        // re-creation builds a new one.
        if (null != busPanel) {
            busPanel.release();
            busPanel = null;
        }
        // Only the field is cleared, since the whole hierarchy is going away; the next initView
        // adds a fresh entrance if tasks remain.
        achieveEntrance = null;
    }
}
