/*
 * Fills the live room before a program starts, showing the program title, the planned start date,
 * a per-second countdown, a subscribe button with a subscriber count, and a share button. Room
 * data comes from the LiveRoomDataManager singleton. NotificationCenter observers, registered in
 * onCreateView and removed in onDestroyView, refresh the subscribe button and send a subscribe
 * request that was deferred until login. Each countdown tick also compares server time with the
 * show style's pre-page time and, once that time is reached, asks the hosting
 * SimpleLiveRoomActivity to resume play and reset its masks. showIn, removeFrom and findInstance
 * all use one fixed tag.
 */
package com.velreren.zt.live.room.liveroom.maskfrags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.ShowStyleInfo;
import com.velreren.zt.live.room.bean.liveroom.SubscribeInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.RoomRequestCenter;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.TabCallback;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.FontUtils;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NotStartMaskFragment extends Fragment implements View.OnClickListener,
    NotificationCenter.NotificationObserver, TabCallback {
    /**
     * The single tag that showIn adds under and that findInstance and removeFrom look up.
     */
    private static final String TAG_MASK_FRAGMENT = "NOT_START_MASK_FRAGMENT";
    /**
     * Seconds left until the planned start. Each tick subtracts one, and the value can go below
     * zero.
     */
    private long remainingSeconds = 0L;
    /**
     * The per-second interval. It is disposed before a restart and in onDestroyView.
     */
    private Disposable countDownSubscription;
    /**
     * A subscribe click made while logged out. The next login-status notification sends it, then
     * clears it.
     */
    private SubscribeList.SubscribeListItem pendingSubscribeItem;
    private SimpleDraweeView backgroundView;
    private View backButton;
    private TextView titleView;
    private SimpleDraweeView coverView;
    private TextView countDownLabel;
    private TextView countDownView;
    private TextView shareButton;
    private TextView subscribeLabel;
    private View subscribeButton;
    private TextView subscribeCountView;
    public static NotStartMaskFragment newInstance() {
        return new NotStartMaskFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Views are looked up before the observers are added, since refreshSubscribeState writes
        // to them.
        View view = inflater.inflate(R.layout.zt_fragment_not_start, container, false);
        backButton = view.findViewById(R.id.zt_ans_back_btn);
        backgroundView = view.findViewById(R.id.zt_ans_bg);
        coverView = view.findViewById(R.id.zt_ans_img);
        titleView = view.findViewById(R.id.zt_ans_title);
        countDownLabel = view.findViewById(R.id.zt_ans_cd_title);
        countDownView = view.findViewById(R.id.zt_ans_count_down);
        subscribeButton = view.findViewById(R.id.zt_ans_btn_subscribe);
        subscribeLabel = view.findViewById(R.id.zt_ans_subscribe_text);
        subscribeCountView = view.findViewById(R.id.zt_ans_subscribe_count);
        shareButton = view.findViewById(R.id.zt_ans_btn_share);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing the interval stops ticks from writing to views after they are destroyed.
        if (countDownSubscription != null && !countDownSubscription.isDisposed()) {
            countDownSubscription.dispose();
        }
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        backButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // The background image comes from the app theme, and the cover is given an empty URI.
        backgroundView.setImageURI(LiveRoomDataManager.getInstance().getAppTheme().getPlayBGPic());
        coverView.setImageURI("");

        FontUtils.setFont(getContext(), countDownView, "DINOffcPro-CondBold.ttf");

        // The title, start time and countdown, and subscribe state are filled from the data
        // manager's current data before the button visibility is set.
        refreshProgramName();
        startCountDown();
        // 刷新按钮的显示和文字
        refreshSubscribeState();

        // Assumes the live room info and its switcher are already loaded at this point, unlike
        // refreshProgramName, which checks for null.
        Switcher switcher = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher();

        // 配置按钮显示与否
        shareButton.setVisibility(switcher.isShare() ? View.VISIBLE : View.GONE);
        subscribeButton.setVisibility(switcher.isSubscribeModuleEnable() ? View.VISIBLE : View.GONE);
        // 配置订阅数显示否
        subscribeCountView.setVisibility(switcher.isSubscribeCountShow() ? View.VISIBLE : View.GONE);
        // 设置各控件样式
        ViewUtils2.applyBackground(getView(), 0.0f);
        // Applies the theme styles to the title, countdown and share button.
        ViewUtils2.applyTitleStyle(titleView);
        ViewUtils2.applySubTextColor(countDownLabel);
        ViewUtils2.applyTitleStyle(countDownView);
        ViewUtils2.applySecondaryBackground((View) shareButton);
        ViewUtils2.applySecondaryTextColor(shareButton);

        // 打点
        Analytics.PingbackBuilder pbBuilder = new Analytics.PingbackBuilder();
        // Reports a page-show event for the before_screen page.
        pbBuilder.setRpage("before_screen");
        Analytics.sendShowPingback(pbBuilder.build());
    }

    /**
     * Returns null if nothing is under the tag or the fragment there is of another type.
     */
    public static NotStartMaskFragment findInstance(FragmentManager fm) {
        Fragment frag = fm.findFragmentByTag(TAG_MASK_FRAGMENT);
        if (frag instanceof NotStartMaskFragment) {
            return (NotStartMaskFragment) frag;
        }
        return null;
    }

    /**
     * commitNowAllowingStateLoss runs the add synchronously and still works after the activity's
     * state is saved.
     */
    public void showIn(FragmentManager fm, int container) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(container, this, TAG_MASK_FRAGMENT);
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Removes whatever fragment holds the tag, which may not be this instance.
     */
    public void removeFrom(FragmentManager fm) {
        Fragment frag = fm.findFragmentByTag(TAG_MASK_FRAGMENT);
        if (frag != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(frag);
            ft.commitNowAllowingStateLoss();
        }
    }

    /**
     * Leaves the title as it is when room or program info is missing, and shows empty text for a
     * null name.
     */
    public void refreshProgramName() {
        LiveRoomInfo liveRoomInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo();
        if (liveRoomInfo != null) {
            ProgramInfo p = liveRoomInfo.getProgramInfo();
            if (p != null) {
                String programName = p.getProgramName();
                titleView.setText(programName == null ? "" : programName);
            }
        }
    }

    /**
     * Start times are in milliseconds, and HttpManager server time is in seconds. The subscription
     * start time is used first, then the program's start-play time if that is not positive.
     */
    public void startCountDown() {
        LiveRoomInfo liveRoomInfo =  LiveRoomDataManager.getInstance().getLiveRoomInfo();
        long planStartTime = -1L;
        if (liveRoomInfo != null) {
            SubscribeInfo info = liveRoomInfo.getSubscribeInfo();
            // 取预订信息中的开始时间
            if (info != null) {
                planStartTime = info.getStartTime();
            }
            // 没有预订开始时间时，用节目开播时间
            if (planStartTime <= 0) {
                planStartTime = LiveRoomDataManager.getInstance().getProgramInfo2().getStartPlayTime();
            }
        }
        // Without a positive start time, neither text nor a timer is set.
        if (planStartTime > 0) {
            String text = "";
            // The date label needs the activity for its format strings and stays empty while the
            // fragment is detached.
            if (getActivity() != null) {
                String fmt;
                // The year is left out of the date format when server time and the start time fall
                // in the same year.
                long serverTime = HttpManager.getServerTime() * 1000L;
                // 同一年内不显示年份
                if (TimeFormatter.isSameYear(serverTime, planStartTime)) {
                    fmt = getActivity().getString(R.string.zt_avatar_date_format);
                } else {
                    fmt = getActivity().getString(R.string.zt_avatar_date_format_with_year);
                }
                String mills = TimeFormatter.format(planStartTime, fmt);
                text = getActivity().getString(R.string.zt_avatar_future_time, mills);
            }
            countDownLabel.setText(text);
            // Example: a start of 1,000,120,000 ms with server time 1,000,000 s gives 1,000,120 −
            // 1,000,000 = 120 seconds.
            remainingSeconds = planStartTime / 1000 - HttpManager.getServerTime();
            countDownView.setText(TimeFormatter.formatCountDown(getContext(), remainingSeconds,
                ViewUtils2.getTheme().getTxtColor2()));
            // Disposing the earlier interval stops repeat calls from stacking timers that each
            // take a second away.
            if (countDownSubscription != null) {
                countDownSubscription.dispose();
            }
            // First emits after one second, then every second, and is observed on the main thread
            // so the callback can update views.
            countDownSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long l) throws Exception {
                        // The count is lowered locally rather than reread from the server, then
                        // formatted again.
                        remainingSeconds -= 1L;
                        countDownView.setText(TimeFormatter.formatCountDown(getContext(), remainingSeconds,
                            ViewUtils2.getTheme().getTxtColor2()));
                        // 到达播放前页面的时间后切换到播放
                        ShowStyleInfo info = LiveRoomDataManager.getInstance().getLiveRoomInfo().getShowStyleInfo();
                        // playPrePageTime is compared in milliseconds with server time. The check
                        // runs on every tick and only acts when the host is
                        // SimpleLiveRoomActivity.
                        if (info != null) {
                            long time = info.playPrePageTime;
                            long cur = HttpManager.getServerTime() * 1000L;
                            if (cur >= time && getContext() instanceof SimpleLiveRoomActivity) {
                                ((SimpleLiveRoomActivity) getContext()).resumeLiveRoomPlay();
                                ((SimpleLiveRoomActivity) getContext()).resetMasks();
                            }
                        }
                    }
                });
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // Initial-attach responses caused by a resume are ignored. Other initial-attach and
        // subscribe responses refresh the button, and any login-status change sends the deferred
        // subscribe request.
        if (id == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            // 由 resume 触发的请求回调忽略掉
            if (LiveRoomDataManager.getInstance().getInitialAttachInfo().isReqFromResume()) {
                return;
            }
            refreshSubscribeState();
        } else if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            // Sent with a null context, unlike a direct click. Clearing the item afterwards
            // ensures it is sent only once.
            if (pendingSubscribeItem != null) {
                // Sends the opposite of the current state: "0" when already subscribed, "1" when
                // not.
                boolean isSub = pendingSubscribeItem.isSubscribed();
                // 发送预订
                RoomRequestCenter.subscribeAction(new ActionBean().setAction(isSub ? "0" : "1")
                        .setLiveStudioId(LiveRoomDataManager.getInstance().getRoomKey())
                        .setLiveTrackId(pendingSubscribeItem.getLiveTrackId())
                        .setProgramName(pendingSubscribeItem.getProgramName())
                        .setStartTime(pendingSubscribeItem.getStartTime()), null);
                pendingSubscribeItem = null;
            }
        } else if (id == R.id.NID_RESPONSE_SUBSCRIBE_ACTION) {
            // 预订返回
            refreshSubscribeState();
        }
    }

    /**
     * The two halves are independent. Attach info sets the label and the primary or secondary
     * styling, and subscribe info sets the count text.
     */
    private void refreshSubscribeState() {
        InitialAttachInfo info = LiveRoomDataManager.getInstance().getInitialAttachInfo();
        if (info != null) {
            boolean isSub = info.isSubscribe();
            // 更新订阅按钮文字
            subscribeLabel.setText(isSub ? R.string.zt_avatar_subscribe_already : R.string.zt_avatar_subscribe_now);
            if (isSub) {
                ViewUtils2.applySecondaryBackground(subscribeButton);
                ViewUtils2.applySecondaryTextColor(subscribeCountView);
                ViewUtils2.applySecondaryTextColor(subscribeLabel);
            } else {
                ViewUtils2.applyPrimaryBackground(subscribeButton);
                ViewUtils2.applyPrimaryTextColor(subscribeCountView);
                ViewUtils2.applyPrimaryTextColor(subscribeLabel);
            }
        }

        LiveRoomInfo liveRoomInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo();
        if (liveRoomInfo != null && liveRoomInfo.getSubscribeInfo() != null) {
            long count = liveRoomInfo.getSubscribeInfo().getSubscribeCount();
            // A count above zero shows the formatted count, and zero or below shows the
            // waiting-for-subscribers text.
            boolean hasSub = count > 0;
            if (hasSub) {
                String text = String.format(getResources().getString(R.string.zt_subscribe_num),
                    NumberFormatUtils.formatCount(getContext(), count));
                subscribeCountView.setText(text);
            } else {
                subscribeCountView.setText(getResources().getString(R.string.zt_wait_subscribe));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity, share opens tickets or the share panel, and subscribe
        // toggles the reservation.
        if (v == backButton) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v == shareButton) {
            // When ticket display is switched on, share opens the ticket page instead, and no
            // share click event is sent.
            if (LiveRoomDataManager.getInstance().getSwitcher() != null && LiveRoomDataManager.getInstance().getSwitcher().isTicketDisplay()) {
                RoomRouter.getInstance().openLiveTicket(getContext(), true);
            } else {
                LiveRoomDataManager.getInstance().requestShare(new LiveRoomDataManager.ShareInfoCallback() {
                    @Override
                    public void onShareInfo(ShareInfo shareInfo) {
                        // The share callback may arrive after the fragment is detached, so it is
                        // dropped without a context.
                        if (getContext() == null) {
                            return;
                        }
                        if (shareInfo == null) {
                            ToastUtils2.show(getContext(), getContext().getString(R.string.zt_share_live_fail));
                        } else {
                            RoomRouter.getInstance().openSharePanel(LiveRoomDataManager.getInstance().getScreenMode(), (FragmentActivity) getContext(), shareInfo);
                        }
                    }
                });
                // 分享打点
                Analytics.PingbackBuilder2 pbBuilder = new Analytics.PingbackBuilder2();
                pbBuilder.setRpage("before_screen");
                pbBuilder.setBlock("before_screen");
                pbBuilder.setRseat("share");
                Analytics.sendClickPingback(pbBuilder.build());
            }
        } else if (v == subscribeButton) {
            // Needs both subscription and attach info. When logged out, the request is stored and
            // login starts; otherwise it is sent at once with the context.
            SubscribeInfo subscribeInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
            InitialAttachInfo attachInfo = LiveRoomDataManager.getInstance().getInitialAttachInfo();
            if (subscribeInfo != null && attachInfo != null) {
                SubscribeList.SubscribeListItem item = new SubscribeList.SubscribeListItem();
                ProgramInfo programInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo();
                item.setProgramName(programInfo == null ? null : programInfo.getProgramName())
                        .setLiveTrackId(subscribeInfo.getLiveTrackId())
                        .setStartTime(subscribeInfo.getStartTime())
                        .setSubscribed(attachInfo.getIsSubscribed());

                if (!LoginHelper.isLoggedIn()) {
                    pendingSubscribeItem = item;
                    LoginHelper.login(getContext());
                } else {
                    boolean isSub = item.isSubscribed();
                    // 发送预订
                    RoomRequestCenter.subscribeAction(new ActionBean().setAction(isSub ? "0" : "1")
                            .setLiveStudioId(LiveRoomDataManager.getInstance().getRoomKey())
                            .setLiveTrackId(item.getLiveTrackId())
                            .setProgramName(item.getProgramName())
                            .setStartTime(item.getStartTime()), getContext());
                }
            }
            // The reserve click event is sent even when the info was missing and no request went
            // out.
            Analytics.PingbackBuilder2 pbBuilder = new Analytics.PingbackBuilder2();
            pbBuilder.setRpage("before_screen");
            pbBuilder.setBlock("before_screen");
            pbBuilder.setRseat("reserve");
            Analytics.sendClickPingback(pbBuilder.build());
        }
    }

    /**
     * Marks this fragment to TabCallback as a mask.
     */
    @Override
    public boolean isMask() {
        return true;
    }
}
