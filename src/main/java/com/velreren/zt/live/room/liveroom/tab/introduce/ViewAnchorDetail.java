/*
 * Shows the anchor's avatar, name, room number, follower count, sub-category and a follow toggle,
 * reading everything from the LiveRoomDataManager singleton rather than from the IntroduceData
 * passed to update. A tap on the follow area goes through a login check, then an optional unfollow
 * confirmation dialog, then requestFollow. requestFollow only sends the request and an analytics
 * click; the button is restyled later, when a notification arrives. While attached, the view
 * observes five notification ids and redraws the follow state, the fan count or the whole view,
 * depending on which id fires. Observers added in onAttachedToWindow are removed in
 * onDetachedFromWindow, so the two lists must stay in step.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.RoomRequestCenter;
import com.velreren.zt.live.room.liveroom.dialog.AnchorUnFollowConfirmDialog;
import com.velreren.zt.live.room.liveroom.dialog.BaseNoticeDialog;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.JumpUrlBuilder;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ViewAnchorDetail extends RelativeLayout implements IntroduceItemView, NotificationCenter.NotificationObserver {
    private SimpleDraweeView anchorIcon;
    private TextView anchorNameText;
    private TextView roomNumText;
    private TextView fansNumText;
    private TextView categoryText;
    private View fansInfoContainer;
    private SimpleDraweeView fansUserIcon;
    private SimpleDraweeView fansBadgeIcon;

    private TextView followButton;
    private View followContainer;
    private ImageView followIcon;

    private FragmentManager fragmentManager;
    private Context context;

    /**
     * Prefers an explicitly set manager and falls back to the host activity's support manager. It
     * returns null in a non-FragmentActivity context, and then the follow click unfollows without
     * the confirmation dialog.
     */
    public FragmentManager getFragmentManager() {
        if (fragmentManager != null) {
            return fragmentManager;
        } else if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).getSupportFragmentManager();
        }

        return null;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public ViewAnchorDetail(Context context) {
        this(context, null);
    }

    public ViewAnchorDetail(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so initView runs exactly once however the view is
     * created.
     */
    public ViewAnchorDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Kept for updateFansNum, which passes it to NumberFormatUtils.
        this.context = context;

        // Inflating with attachToRoot true makes the layout's children children of this
        // RelativeLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.zt_view_anchor_detail, this, true);

        // Set in code after super, so 15dp horizontal and 12dp vertical padding replace any
        // padding given by XML attributes.
        setPadding(DensityUtils.dp2px(15f), DensityUtils.dp2px(12f), DensityUtils.dp2px(15f), DensityUtils.dp2px(12f));

        anchorIcon = (SimpleDraweeView) findViewById(R.id.anchor_icon);
        anchorNameText = (TextView) findViewById(R.id.anchor_name_txt);
        roomNumText = (TextView) findViewById(R.id.room_num_txt);
        fansNumText = (TextView) findViewById(R.id.fans_num_txt);
        categoryText = (TextView) findViewById(R.id.category_txt);

        followButton = (TextView) findViewById(R.id.follow_btn);
        followContainer = findViewById(R.id.container_follow);
        followIcon = (ImageView) findViewById(R.id.img_follow);

        fansInfoContainer = findViewById(R.id.container_fans_info);
        fansUserIcon = (SimpleDraweeView) findViewById(R.id.fans_user_icon);
        fansBadgeIcon = (SimpleDraweeView) findViewById(R.id.fans_badge_icon);

        followContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login and the tap is dropped; it is not replayed
                // after login.
                if (!LoginHelper.isLoggedIn()) {
                    LoginHelper.login(getContext());
                    return;
                }

                // The follow state is read from shared data at tap time, not from what the button
                // currently shows.
                boolean isFollowing = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().isFollowed();

                // Unfollowing asks for confirmation when a dialog can be shown
                if (isFollowing && getFragmentManager() != null) {
                    // Confirming passes true ("currently followed"), so requestFollow sends 0, an
                    // unfollow.
                    AnchorUnFollowConfirmDialog dialog = new AnchorUnFollowConfirmDialog();
                    dialog.setRightCallback(new BaseNoticeDialog.ButtonCallback() {
                        @Override
                        public boolean onConfirm() {
                            requestFollow(true);
                            return true;
                        }
                    });
                    dialog.show(getFragmentManager(), "anchor_follow_dialog_frag");
                } else {
                    // Follows directly when not following; when following with no FragmentManager,
                    // this unfollows without confirmation.
                    requestFollow(isFollowing);
                }
            }
        });

        anchorIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no anchor info the tap does nothing.
                AnchorInfo anchorInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo();
                if (anchorInfo == null) {
                    return;
                }

                // The jump URL is built from the anchor id, an empty second argument and the room
                // key, then handed to the router's business jump handler.
                String url = JumpUrlBuilder.build(anchorInfo.getAnchorId(), "", LiveRoomDataManager.getInstance().getRoomKey());
                RoomRouter.getBizJumpHandler().onBizJump(v.getContext(), url);
            }
        });

        // Hides the room number when the switcher asks to shield it; with no switcher the layout's
        // default visibility stays.
        Switcher switcher = LiveRoomDataManager.getInstance().getSwitcher();
        if (switcher != null) {
            roomNumText.setVisibility(switcher.isShieldStudioId() ? View.GONE : View.VISIBLE);
        }

        ViewUtils2.applyTitleTextColor(anchorNameText);
        ViewUtils2.applyHintTextColor(roomNumText);
        ViewUtils2.applyHintTextColor(fansNumText);
        ViewUtils2.applySecondaryBackground(categoryText);

        // SRC_IN keeps the icon's shape but paints it entirely in the theme's button text colour.
        AppTheme appTheme = LiveRoomDataManager.getInstance().getAppTheme();
        followIcon.setColorFilter(appTheme.getBtTxtColor1(), PorterDuff.Mode.SRC_IN);
    }

    private void requestFollow(boolean isFollowing) {
        // Inverts the current state: isFollowing false gives follow true and sends 1, while
        // isFollowing true sends 0. The analytics label names the action taken.
        boolean follow = !isFollowing;
        RoomRequestCenter.followAnchor(LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId(), follow ? 1 : 0);

        Analytics.sendClick("streamer", isFollowing ? "unfollow" : "follow");
    }

    /**
     * Redraws everything from shared data. anchorInfo and programInfo are dereferenced directly,
     * so both must be present when this runs.
     */
    public void refreshView() {
        AnchorInfo anchorInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo();
        ProgramInfo programInfo = LiveRoomDataManager.getInstance().getProgramInfo2();

        anchorIcon.setImageURI(anchorInfo.getIcon());

        anchorNameText.setText(anchorInfo.getNickName());
        // The label is the room_num_tips string followed directly by the room key.
        roomNumText.setText(getResources().getString(R.string.room_num_tips) + LiveRoomDataManager.getInstance().getRoomKey());

        // The category chip appears only for a non-empty sub-category name; null or empty hides
        // it.
        if (!TextUtils.isEmpty(programInfo.getSubCategoryName())) {
            categoryText.setText(programInfo.getSubCategoryName());
            categoryText.setVisibility(VISIBLE);
        } else {
            categoryText.setVisibility(GONE);
        }

        updateFollowState(anchorInfo);
    }

    /**
     * Followed uses secondary colours, hides the follow icon, and shows the fan row only when the
     * fan system is enabled and FansInfo exists. Not followed uses primary colours, picks the
     * label by fan-system state and hides the fan row. Both branches refresh the count.
     */
    private void updateFollowState(AnchorInfo anchorInfo) {
        if (anchorInfo.isFollowed()) {
            ViewUtils2.applySecondaryBackground(followContainer);
            ViewUtils2.applySecondaryTextColor(followButton);
            followIcon.setVisibility(GONE);
            followButton.setText(R.string.zt_followed);
            FansInfo fansInfo = LiveRoomDataManager.getInstance().getFansInfo();

            if (LiveRoomDataManager.getInstance().isFansSystemEnabled() && fansInfo != null) {
                fansInfoContainer.setVisibility(VISIBLE);
                // The fan row pairs the logged-in user's own icon with the fan badge from
                // FansInfo.
                fansUserIcon.setImageURI(LoginHelper.getUserIcon());
                fansBadgeIcon.setImageURI(fansInfo.fansIcon);
            } else {
                fansInfoContainer.setVisibility(View.GONE);
            }
        } else {
            ViewUtils2.applyPrimaryBackground(followContainer);
            ViewUtils2.applyPrimaryTextColor(followButton);
            followIcon.setVisibility(VISIBLE);
            if (LiveRoomDataManager.getInstance().isFansSystemEnabled()) {
                followButton.setText(R.string.zt_fans_unfollowed);
            } else {
                followButton.setText(R.string.zt_unfollow);
            }
            fansInfoContainer.setVisibility(View.GONE);
        }
        updateFansNum(anchorInfo.getFollowerNum());
    }

    private void updateFansNum(int fansNum) {
        // Negative counts are clamped before formatting, so -3 is shown as 0.
        fansNumText.setText(getResources().getString(R.string.fans_num_tips) + NumberFormatUtils.format(context, (double) Math.max(fansNum, 0)));
    }


    /**
     * The passed data is ignored; content always comes from LiveRoomDataManager.
     */
    @Override
    public void update(IntroduceData data) {
        refreshView();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering only while attached keeps notifications away from a detached view; each id
        // here needs a matching removal on detach.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_FANS_LEVEL_CHANGE);

        // Syncs the follow state right away, because any notifications fired while detached were
        // missed.
        updateFollowState(LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_FANS_LEVEL_CHANGE);
    }

    @Override
    public void didReceivedNotification(int identify, Map<String, Object> args) {
        // Returns early when there is no context or the child views were not bound.
        if (getContext() == null || anchorIcon == null) return;

        if (identify == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS) {
            if (args == null) return;

            // The action bean sits under the single-parameter key.
            ActionBean actionBean = (ActionBean) args.get("notification_center_args_single_parameter");
            String id = actionBean == null ? "" : actionBean.getTargetUid();
            // Follow results for other users are ignored; the state is redrawn only when the
            // target uid equals this room's anchor id.
            if (TextUtils.equals(id, LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId())) {
                updateFollowState( LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo());
            }
        } else if (identify == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            updateFollowState(LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo());
        } else if (identify == R.id.NID_RECEIVE_ROOM_INFO) {
            refreshView();
        } else if (identify == R.id.NID_ON_FOLLOW_COUNT_UPDATE) {
            if (args == null) return;

            // The count is unboxed from the follow-num entry, and only the count text changes, not
            // the follow styling.
            int fansCount = (int) args.get("notification_center_args_key_follow_num");
            updateFansNum(fansCount);
        }  else if (identify == R.id.NID_FANS_LEVEL_CHANGE) {
            // A fan level change re-runs updateFollowState so the fan row picks up the current
            // FansInfo.
            updateFollowState(LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo());
        }
    }
}
