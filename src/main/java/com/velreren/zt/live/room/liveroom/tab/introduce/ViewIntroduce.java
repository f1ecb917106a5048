/*
 * Renders the header row of a live room's introduce tab: the program title and description, an
 * optional banner, a share or ticket button, a subscribe button with its count, and either a
 * countdown block or a live-status block picked by play status. update reads almost everything
 * from the LiveRoomDataManager singleton and ignores the IntroduceData it receives. While the view
 * is attached, it listens for initial-attach and subscribe-action notifications and for chat
 * messages of type 1021. These keep the subscribe button style and the count shown. subscribeCount
 * and liveTrackId are seeded by update and then changed by those callbacks.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.TimeFormatter;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.BannerInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.SubscribeInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.listener.BaseChatMessageListener;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ViewIntroduce extends LinearLayout implements IntroduceItemView, NotificationCenter.NotificationObserver {

    private TextView titleView;
    private WidgetSpreadNoEllipsizeTextView describeView;
    /**
     * Receives taps on the subscribe container. It is null until setListener is called, and taps
     * are then only tracked.
     */
    private IntroduceFragment.SubscribeClickListener listener;
    private String liveTrackId;
    /**
     * Shared by update, which seeds it, the chat listener, which replaces it, and the
     * subscribe-action notification, which adds or subtracts one.
     */
    private long subscribeCount;
    private View bannerView = null;
    private View countdownView = null;
    private TextView countdownTipView = null;
    private WidgetStartTiming countdownTimer = null;
    private View overStartView = null;
    private SimpleDraweeView statusImage = null;
    private TextView liveStatusView = null;
    private TextView liveStartTimeView = null;
    private View subscribeView = null;
    private TextView subscribeTitleView = null;
    private TextView subscribeNumView = null;
    private TextView shareView = null;

    /**
     * Returns this so the call can be chained after construction.
     */
    public ViewIntroduce setListener(IntroduceFragment.SubscribeClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds a new Fresco controller for a drawable resource, with animation autoplay on, and
     * replaces statusImage's current controller. update uses it to swap between the live and over
     * status icons.
     */
    private void setDraweeStatusRes(int res) {
        AbstractDraweeController mController = Fresco.newDraweeControllerBuilder()
                .setCallerContext(statusImage.getContext())
                .setUri(UriUtil.getUriForResourceId(res))
                .setAutoPlayAnimations(true)
                .build();
        statusImage.setController(mController);
    }


    /**
     * Registered and removed under type 1021 in the attach and detach callbacks. accept lets every
     * message through, so the type check inside onMessageReceived does the filtering.
     */
    private ChatMessageListener chatListener = new BaseChatMessageListener() {
        @Override
        protected boolean accept(MsgInfo msg) {
            return true;
        }

        @Override
        protected void onMessageReceived(MsgInfo msg) {
            // message type that carries the subscribe count
            if (msg.getType() == 1021) {
                ExtraInfo extraInfo = msg.getExtraInfo();
                if (extraInfo == null) {
                    return;
                }
                SubscribeInfo subscribeInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
                if (subscribeInfo == null) {
                    return;
                }

                // The pushed count is only taken when the message's track id matches the room's
                // current subscribe info. It then overwrites any local increments made from
                // subscribe-action notifications.
                if (TextUtils.equals(extraInfo.getLiveTrackId(),
                        LiveRoomDataManager.getInstance().getLiveRoomInfo().getSubscribeInfo().getLiveTrackId())) {
                    subscribeCount = NumberFormatUtils.parseLong(extraInfo.getSubscribeCount());
                    setSubscribeCount(subscribeCount);
                }
            }

        }
    };

    /**
     * Any count of zero or less, including a count pushed below zero by decrements, shows the
     * waiting-for-subscribers text instead of a number. Positive counts go through formatCount
     * into the zt_subscribe_num format.
     */
    private void setSubscribeCount(long count) {
        if (count > 0) {
            subscribeNumView.setText(String.format(getResources().getString(R.string.zt_subscribe_num),
                    NumberFormatUtils.formatCount(subscribeNumView.getContext(), count)));
        } else {
            subscribeNumView.setText(getResources().getString(R.string.zt_wait_subscribe));
        }
    }

    public ViewIntroduce(Context context) {
        this(context, null);
    }

    public ViewIntroduce(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the views are inflated and bound before any other method can
     * run.
     */
    public ViewIntroduce(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_view_introduce, this, true);
        // Only a 15dp bottom padding is added; the other three sides are zero.
        setPadding(DensityUtils.dp2px(0), DensityUtils.dp2px(0), DensityUtils.dp2px(0), DensityUtils.dp2px(15));
        // Uses RecyclerView layout params with full width and wrapped height, so the view is meant
        // to be a RecyclerView row.
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        titleView = (TextView) findViewById(R.id.room_tile_txt);
        describeView = (WidgetSpreadNoEllipsizeTextView) findViewById(R.id.describe_view);
        countdownView = findViewById(R.id.container_countdown);
        countdownTipView = (TextView) findViewById(R.id.tv_countdown_tip);
        countdownTimer = (WidgetStartTiming) findViewById(R.id.tv_countdown_time);
        overStartView = findViewById(R.id.container_over_start);
        liveStatusView = (TextView) findViewById(R.id.tv_live_status);
        liveStartTimeView = (TextView) findViewById(R.id.tv_live_start_time);
        statusImage = (SimpleDraweeView) findViewById(R.id.drawee_status);
        // Starts with the animated live-status icon; update may later replace it through
        // setDraweeStatusRes.
        AbstractDraweeController mController = Fresco.newDraweeControllerBuilder()
                .setCallerContext(statusImage.getContext())
                .setUri(UriUtil.getUriForResourceId(R.drawable.icon_live_status))
                .setAutoPlayAnimations(true)
                .build();
        statusImage.setController(mController);
        subscribeView = findViewById(R.id.container_subscribe);
        subscribeTitleView = (TextView) findViewById(R.id.tv_subscribe_title);
        subscribeNumView = (TextView) findViewById(R.id.tv_subscribe_num);
        shareView = (TextView) findViewById(R.id.tv_share);
        bannerView = findViewById(R.id.container_banner);
        BannerInfo bannerInfo = LiveRoomDataManager.getInstance().getIntroBanner();
        // The banner is shown only when banner info exists and has a non-empty image; otherwise
        // the container is GONE and cannot be tapped.
        if(bannerInfo != null && !TextUtils.isEmpty(bannerInfo.getImage())){
            bannerView.setVisibility(VISIBLE);
            SimpleDraweeView bannerDrawee = (SimpleDraweeView) findViewById(R.id.drawee_banner);
            bannerDrawee.setImageURI(bannerInfo.getImage());
        }else {
            bannerView.setVisibility(GONE);
        }
        // The click handler re-reads the banner at tap time. A biz payload takes precedence over a
        // URL. The URL path casts the context to SimpleLiveRoomActivity, so this view must be
        // hosted by that activity for it to work.
        bannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerInfo bannerInfo = LiveRoomDataManager.getInstance().getIntroBanner();
                if(bannerInfo != null){
                    if(bannerInfo.getBiz() != null){
                        RoomRouter.getInstance().onBizJump(getContext(), bannerInfo.getBiz());
                    }else if(!TextUtils.isEmpty(bannerInfo.getUrl())){
                        ((SimpleLiveRoomActivity)getContext()).showH5Popup(bannerInfo.getUrl(), 0);
                    }
                }
            }
        });

        ViewUtils2.applyPrimaryTextColor(titleView);
        ViewUtils2.applyPrimaryTextColor(liveStatusView);
        ViewUtils2.applySecondaryTextColor(liveStartTimeView);
        ViewUtils2.applySecondaryTextColor(countdownTipView);
        ViewUtils2.applySecondaryTextColor(countdownTipView);
        ViewUtils2.applySecondaryButtonStyle(shareView);
        ViewUtils2.applySecondaryBackground((View) shareView);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            // An initial-attach response that came from a resume request leaves the subscribe
            // button as it is.
            if (LiveRoomDataManager.getInstance().getInitialAttachInfo().isReqFromResume()) {
                return;
            }
            refreshSubscribeState();
        } else if (id == R.id.NID_RESPONSE_SUBSCRIBE_ACTION) {
            ActionBean actionBean = (ActionBean) args.get("notification_center_args_single_parameter");
            // Only actions for the track id stored by update are handled. Action "1" counts as a
            // subscribe and any other value as an unsubscribe. For example, a count of 10 becomes
            // 11 after "1" and 9 after anything else.
            if (actionBean != null && TextUtils.equals(actionBean.getLiveTrackId(), liveTrackId)) {
                refreshSubscribeState();
                //更新订阅人数
                if (TextUtils.equals(actionBean.getAction(), "1")) {
                    subscribeCount++;
                } else {
                    subscribeCount--;
                }
                setSubscribeCount(subscribeCount);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        com.velreren.zt.live.room.utils.notification.NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        com.velreren.zt.live.room.utils.notification.NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        ChatRoomManager.getInstance().addTypedListener(1021, chatListener);
        // The tag holds the Boolean that refreshSubscribeState last drew. The button is redrawn
        // only if the shared subscribed flag changed while the view was detached. This relies on
        // update having run at least once before attach, so that the tag is set.
        if ((boolean) subscribeView.getTag() != LiveRoomDataManager.getInstance().getInitialAttachInfo().isSubscribe()) {
            refreshSubscribeState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes exactly what onAttachedToWindow added, so a detached view receives no
        // notifications or chat callbacks.
        com.velreren.zt.live.room.utils.notification.NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        com.velreren.zt.live.room.utils.notification.NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        ChatRoomManager.getInstance().removeTypedListener(1021, chatListener);
        super.onDetachedFromWindow();
    }


    @Override
    public void update(IntroduceData data) {
        ProgramInfo programInfo = LiveRoomDataManager.getInstance().getProgramInfo2();
        if (programInfo != null) {
            titleView.setText(programInfo.getProgramName());
            String text = programInfo.getDescription();
            if (TextUtils.isEmpty(text)) {
                describeView.setVisibility(GONE);
            } else {
                describeView.setVisibility(VISIBLE);
                describeView.setText(text);
            }
        } else {
            // Without program info the title keeps whatever it showed before, and only the
            // description is hidden.
            describeView.setVisibility(GONE);
        }

        Switcher switcher = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher();
        // Share visibility comes from isShareEnabled, while the label comes from the switcher's
        // ticket-display flag. The same button therefore reads either as a ticket button or as a
        // share button.
        shareView.setVisibility(LiveRoomDataManager.getInstance().isShareEnabled() ? VISIBLE : GONE);
        shareView.setText(getContext().getString(switcher.isTicketDisplay() ?
                R.string.zt_show_live_ticket : R.string.player_control_liveroom_share));

        // These visibilities are provisional. The play-status block below runs afterwards and may
        // hide subscribeView again.
        if (!switcher.isSubscribeModuleEnable()) {
            subscribeNumView.setVisibility(GONE);
            subscribeView.setVisibility(GONE);
        } else {
            subscribeView.setVisibility(VISIBLE);
            if (switcher.isSubscribeCountShow()) {
                subscribeNumView.setVisibility(VISIBLE);
            } else {
                subscribeNumView.setVisibility(GONE);
            }
        }
        SubscribeInfo subscribeInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
        // Without subscribe info, the previous count and track id are kept, and so is the text
        // they produced.
        if (subscribeInfo != null) {
            subscribeCount = subscribeInfo.getSubscribeCount();
            liveTrackId = subscribeInfo.getLiveTrackId();
            setSubscribeCount(subscribeCount);
        }

        if (programInfo != null) {
            // Play status 8 hides the countdown, the over-start block and the subscribe button.
            // Statuses 0 and 3 show the countdown. Every other status shows the over-start block
            // and hides subscribing.
            if (programInfo.getPlayStatus() == 8) {
                countdownView.setVisibility(GONE);
                overStartView.setVisibility(GONE);
                subscribeView.setVisibility(GONE);
            } else {
                long startTime = LiveRoomDataManager.getInstance().getProgramInfo2().getStartPlayTime();
                if (programInfo.getPlayStatus() == 0 || programInfo.getPlayStatus() == 3) {
                    countdownView.setVisibility(VISIBLE);
                    overStartView.setVisibility(GONE);

                    // A start time in the current year is formatted without the year. A start time
                    // in another year uses the pattern that includes it.
                    if (TimeFormatter.isSameYear(System.currentTimeMillis(), startTime)) {
                        countdownTipView.setText(String.format(countdownTipView.getResources().getString(R.string.zt_count_down_timer),
                                TimeFormatter.format(startTime, "MM'月'dd'日'HH:mm")));
                    } else {

                        countdownTipView.setText(String.format(countdownTipView.getResources().getString(R.string.zt_count_down_timer),
                                TimeFormatter.format(startTime, "yyyy'年'MM'月'dd'日'HH:mm")));
                    }
                    if (subscribeInfo != null) {
                        // The timer is fed the subscribe info's start time, not the program's
                        // startTime used for the tip text. It is left unset when there is no
                        // subscribe info.
                        countdownTimer.setTime(subscribeInfo.getStartTime());
                    }

                } else {
                    subscribeView.setVisibility(GONE);
                    overStartView.setVisibility(VISIBLE);
                    countdownView.setVisibility(GONE);

                    AppTheme theme = LiveRoomDataManager.getInstance().getAppTheme();
                    String liveTabName = LiveRoomDataManager.getInstance().getProgramInfo2().getLiveTagName();
                    // Status 1 gets the live icon tinted with the second button text colour and
                    // the ongoing text. Status 4 gets the over icon with the lookback text. Any
                    // other status gets the over icon with the finish text. All three take the
                    // live tag name as a format argument.
                    if (programInfo.getPlayStatus() == 1) {
                        setDraweeStatusRes(R.drawable.icon_live_status);
                        statusImage.setColorFilter(theme.getBtTxtColor2());
                        liveStatusView.setText(getContext().getString(R.string.zt_suscribe_live_status_onging, liveTabName));
                    } else if (programInfo.getPlayStatus() == 4) {
                        setDraweeStatusRes(R.drawable.ic_live_status_over);
                        statusImage.setColorFilter(theme.getTxtColor1());
                        liveStatusView.setText(getContext().getString(R.string.zt_suscribe_live_status_lookback, liveTabName));
                    } else {
                        setDraweeStatusRes(R.drawable.ic_live_status_over);
                        statusImage.setColorFilter(theme.getTxtColor1());
                        liveStatusView.setText(getContext().getString(R.string.zt_suscribe_live_status_finish, liveTabName));
                    }
                    // Uses the same same-year rule as the countdown tip.
                    if (TimeFormatter.isSameYear(System.currentTimeMillis(), startTime)) {
                        liveStartTimeView.setText(TimeFormatter.format(startTime, "MM'月'dd'日'HH:mm"));
                    } else {
                        liveStartTimeView.setText(TimeFormatter.format(startTime, "yyyy'年'MM'月'dd'日'HH:mm"));
                    }
                }
            }
        }

        // Runs after the visibility logic so the subscribe style and tag are set even when the
        // button is hidden. onAttachedToWindow depends on that tag.
        refreshSubscribeState();

        // Replaced on every update. The handler checks the switcher again at tap time, so it
        // follows the current ticket-display flag rather than the one used for the label.
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (LiveRoomDataManager.getInstance().getSwitcher() != null
                        && LiveRoomDataManager.getInstance().getSwitcher().isTicketDisplay()) {
                    RoomRouter.getInstance().openLiveTicket(getContext(), true);
                    Analytics.sendClick("streamer", "checkout_ticket");
                } else {
                    LiveRoomDataManager.getInstance().requestShare(new LiveRoomDataManager.ShareInfoCallback() {
                        @Override
                        public void onShareInfo(ShareInfo info) {
                            // A null share info from requestShare means the share panel is not
                            // opened and a failure toast is shown. The panel path casts the
                            // context to FragmentActivity.
                            if (info == null) {
                                ToastUtils2.show(getContext(), getContext().getString(R.string.zt_share_live_fail));
                            } else {
                                RoomRouter.getInstance().openSharePanel(LiveRoomDataManager.getInstance().getScreenMode(), (FragmentActivity) getContext(), info);
                                IntroduceTracker.trackShareClick();
                            }
                        }
                    });
                }
            }
        });

        subscribeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the listener runs, so the tracked value below reflects the state
                // before the tap even if the listener changes it synchronously.
                boolean isSubscribe = LiveRoomDataManager.getInstance().getInitialAttachInfo().isSubscribe();
                SubscribeInfo subscribeInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
                // A SubscribeListItem is built only when both a listener and subscribe info exist.
                // Its program name comes from the room info's program info, not from
                // getProgramInfo2.
                if (listener != null && subscribeInfo != null) {
                    SubscribeList.SubscribeListItem item = new SubscribeList.SubscribeListItem();
                    item.setProgramName(LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getProgramName())
                            .setLiveTrackId(subscribeInfo.getLiveTrackId())
                            .setStartTime(subscribeInfo.getStartTime())
                            .setSubscribed(LiveRoomDataManager.getInstance().getInitialAttachInfo().getIsSubscribed());
                    listener.onSubscribeClick(item);
                }
                if (subscribeInfo != null) {
                    // The tracker gets the toggled state, that is, what the tap asks for.
                    IntroduceTracker.trackSubscribeClick(!isSubscribe, "streamer", 0,
                            String.valueOf(LiveRoomDataManager.getInstance().getQpId2()));
                }
            }
        });

    }

    /**
     * Subscribed uses the secondary button style and not subscribed uses primary colours. The flag
     * is then stored as the container's tag for the comparison in onAttachedToWindow.
     */
    private void refreshSubscribeState() {
        boolean isSubscribe = LiveRoomDataManager.getInstance().getInitialAttachInfo().isSubscribe();
        if (isSubscribe) {
            ViewUtils2.applySecondaryButtonStyle(subscribeView);
            ViewUtils2.applySecondaryButtonStyle(subscribeNumView);
            ViewUtils2.applySecondaryButtonStyle(subscribeTitleView);
        } else {
            ViewUtils2.applyPrimaryTextColor(subscribeNumView);
            ViewUtils2.applyPrimaryTextColor(subscribeTitleView);
            ViewUtils2.applyPrimaryBackground(subscribeView);
        }
        subscribeTitleView.setText(isSubscribe ? R.string.zt_subscribed : R.string.zt_now_subscribe);
        subscribeView.setTag(isSubscribe);
    }

}
