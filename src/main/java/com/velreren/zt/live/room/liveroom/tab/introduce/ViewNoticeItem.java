/*
 * Renders one subscribable program row: a corner icon, the title, a formatted start time and a
 * subscribe button. The button's colours depend on whether the screen mode is PORTRAIT_FULL.
 * update binds a SubscribeListItem and remembers its track id. While the view is attached,
 * subscribe-action notifications with a matching track id update the item's flag and restyle the
 * button. Taps on the button container go to the SubscribeClickListener and are tracked.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ViewNoticeItem extends RelativeLayout implements IntroduceItemView, NotificationCenter.NotificationObserver {

    private SubscribeList.SubscribeListItem subscribeItem;

    private SimpleDraweeView cornerIcon;
    private TextView titleView;
    private TextView startTimeView;
    private LinearLayout subscribeContainer;
    private ImageView subscribeIcon;
    private TextView subscribeButton;
    private IntroduceFragment.SubscribeClickListener listener;
    private String liveTrackId;

    public ViewNoticeItem setListener(IntroduceFragment.SubscribeClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ViewNoticeItem(Context context) {
        this(context, null);
    }

    public ViewNoticeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewNoticeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.zt_view_notice_item, this, true);

        setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(13.5f), DensityUtils.dp2px(15), DensityUtils.dp2px(13.5f));
        cornerIcon = (SimpleDraweeView) findViewById(R.id.corner_icon);
        titleView = (TextView) findViewById(R.id.title_txt);
        startTimeView = (TextView) findViewById(R.id.start_time_txt);
        subscribeIcon = (ImageView) findViewById(R.id.img_subscribe);
        subscribeContainer = (LinearLayout) findViewById(R.id.container_subscribe);
        subscribeButton = (TextView) findViewById(R.id.subscribe_btn);

        // The screen mode is read once, at construction. Outside PORTRAIT_FULL the row takes theme
        // colours, and the icon is tinted with the first button text colour. In PORTRAIT_FULL it
        // uses fixed white and light-grey text.
        if (LiveRoomDataManager.getInstance().getScreenMode() != ScreenMode.PORTRAIT_FULL) {
            ViewUtils2.applyPrimaryTextColor(titleView);
            ViewUtils2.applySecondaryTextColor(startTimeView);
            AppTheme theme = LiveRoomDataManager.getInstance().getAppTheme();

            subscribeIcon.setColorFilter(theme.getBtTxtColor1(), PorterDuff.Mode.SRC_IN);
            ViewUtils2.applySecondaryBackground(subscribeContainer);
            ViewUtils2.applySecondaryButtonStyle(subscribeButton);
        } else {
            applyWhiteTextColors();

        }

    }

    /**
     * Only the title and start time are set here; the button colours come from setSubscribeStates.
     */
    private void applyWhiteTextColors() {
        titleView.setTextColor(getResources().getColor(R.color.color_white));
        startTimeView.setTextColor(getResources().getColor(R.color.color_d0d0d0));

    }


    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_RESPONSE_SUBSCRIBE_ACTION) {
            ActionBean actionBean = (ActionBean) args.get("notification_center_args_single_parameter");
            // Only an action for the track id stored by update changes this row. The item keeps
            // the raw action string, and a value of "1" is drawn as subscribed.
            if (TextUtils.equals(liveTrackId, actionBean.getLiveTrackId())) {
                subscribeItem.setSubscribed(actionBean.getAction());
                setSubscribeStates(TextUtils.equals(actionBean.getAction(), "1"));

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to the window, so detached rows stop reacting to subscribe actions.
        com.velreren.zt.live.room.utils.notification.NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
    }

    @Override
    protected void onDetachedFromWindow() {
        com.velreren.zt.live.room.utils.notification.NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(IntroduceData data) {
        SubscribeList.SubscribeListItem item = data.getSubscribeItem();
        // A null item leaves the previous binding and click listener in place.
        if (item != null) {
            subscribeItem = item;
            liveTrackId = subscribeItem.getLiveTrackId();
            if (TextUtils.isEmpty(subscribeItem.getCornerUrl())) {
                cornerIcon.setVisibility(GONE);
            } else {
                cornerIcon.setVisibility(VISIBLE);
                cornerIcon.setImageURI(subscribeItem.getCornerUrl());
            }

            titleView.setText(subscribeItem.getProgramName());
            // The start time is formatted by TimeFormatter.formatStartTime with the view's
            // context.
            startTimeView.setText(TimeFormatter.formatStartTime(getContext(), subscribeItem.getStartTime()));

            setSubscribeStates(subscribeItem.isSubscribed());

            // The handler reads subscribeItem at tap time, so it sees flag changes made by later
            // notifications.
            subscribeContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before the listener runs, so the tracked value, which is the toggled
                    // state, reflects the tap and not any change the listener makes.
                    boolean isSubscribe = subscribeItem.isSubscribed();
                    if (listener != null) {
                        listener.onSubscribeClick(subscribeItem);
                    }
                    IntroduceTracker.trackSubscribeClick(!isSubscribe, subscribeItem.getTrackBlock(), subscribeItem.getTrackRank(), subscribeItem.getEpisodeQpId());
                }
            });
        }
    }

    /**
     * The first branch picks colours by screen mode: theme styles outside PORTRAIT_FULL, fixed
     * resources inside it. The second branch sets the text. The icon is only visible while the
     * item is not subscribed.
     */
    private void setSubscribeStates(boolean subscribed) {
        if (LiveRoomDataManager.getInstance().getScreenMode() != ScreenMode.PORTRAIT_FULL) {
            if (subscribed) {
                ViewUtils2.applySecondaryBackground(subscribeContainer);
                ViewUtils2.applySecondaryButtonStyle(subscribeButton);
            } else {
                ViewUtils2.applyPrimaryBackground(subscribeContainer);
                ViewUtils2.applyPrimaryTextColor(subscribeButton);
            }
        } else {
            if (subscribed) {
                subscribeContainer.setBackgroundResource(R.color.color_1400cc36);
                subscribeButton.setTextColor(subscribeContainer.getResources().getColor(R.color.zt_color_theme));
            } else {
                subscribeContainer.setBackgroundResource(R.drawable.zt_bg_btn_solid);
                subscribeButton.setTextColor(subscribeContainer.getResources().getColor(R.color.color_white));
            }
        }

        if (subscribed) {
            subscribeButton.setText(R.string.zt_subscribed);
            subscribeIcon.setVisibility(GONE);
        } else {
            subscribeButton.setText(R.string.zt_subscribe);
            subscribeIcon.setVisibility(VISIBLE);
        }

    }
}
