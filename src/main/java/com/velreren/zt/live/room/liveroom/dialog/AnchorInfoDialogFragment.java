/*
 * Shows the current anchor's profile as a bottom sheet: avatar, nickname, category, room number,
 * fan count, room notice and a follow button. All values are read from the LiveRoomDataManager
 * singleton when drawn, so show2 passes nothing in. initView fills the views bound in findViews
 * and ends with refreshFollowInfo, which redraws only the fan count and follow button. While the
 * view exists, follow-success and room-info notifications redraw it through
 * didReceivedNotification. Tapping follow either sends the request at once or, when already
 * followed, first asks through AnchorUnFollowConfirmDialog.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.player.util.ResourceUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.RoomRequestCenter;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.JumpUrlBuilder;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class AnchorInfoDialogFragment extends BaseDialogFragment implements NotificationCenter.NotificationObserver {
    private SimpleDraweeView avatarView;
    private TextView nickNameView;
    private TextView typeView;
    private TextView roomNumView;
    private TextView fansNumView;
    private TextView noticeView;
    private TextView followButton;
    private View dividerView;

    /**
     * Redraws only the parts that change after a follow action, so it can run alone from the
     * follow-success notification. It returns quietly if findViews has not bound the two views
     * yet.
     */
    private void refreshFollowInfo() {
        if (fansNumView == null || followButton == null) {
            return;
        }

        // 粉丝数
        fansNumView.setText(getResources().getString(R.string.fans_num_tips_full)
                + NumberFormatUtils.format(
                getContext(),
                LiveRoomDataManager.getInstance().getAnchorInfo2().getFollowerNum())
        );

        // 关注按钮
        if (!LiveRoomDataManager.getInstance().getAnchorInfo2().isFollowed()) {
            // In the not-followed state the button shows the zt_unfollow string in the theme
            // color, with a 12dp icon on its left.
            followButton.setText(getResources().getString(R.string.zt_unfollow));
            followButton.setTextColor(getResources().getColor(R.color.zt_color_theme));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_follow_green);
            // setCompoundDrawables does not size the drawable, so without these bounds the icon
            // would have zero size and not appear.
            drawable.setBounds(0, 0, DensityUtils.dp(12.0F), DensityUtils.dp(12.0F));
            followButton.setCompoundDrawables(drawable, null, null, null);
            followButton.setCompoundDrawablePadding(DensityUtils.dp(4.0F));
        } else {
            followButton.setText(getResources().getString(R.string.zt_followed));
            followButton.setTextColor(getResources().getColor(R.color.zt_color_title_3));
            // Passing four nulls removes the icon added in the other branch, so toggling the state
            // leaves no stale drawable.
            followButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * A null manager is ignored. Each call creates and shows a new instance under the class-name
     * tag.
     */
    public static void show2(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        final AnchorInfoDialogFragment dialog = new AnchorInfoDialogFragment();
        dialog.show(fragmentManager, "AnchorInfoDialogFragment");
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // A null context means the fragment is detached, and a null avatarView means the views are
        // not bound yet. In either case the notification is dropped.
        if (getContext() == null || avatarView == null) {
            return;
        }

        if (id == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS) {
            refreshFollowInfo();
        } else if (id == R.id.NID_RECEIVE_ROOM_INFO) {
            // New room info can change every field, so the whole view is redrawn, including the
            // follow state.
            initView();
        }
    }

    @Override
    protected void findViews(View view) {
        // 头像
        avatarView = (SimpleDraweeView) findViewById(R.id.user_icon);
        // 昵称
        nickNameView = (TextView) findViewById(R.id.nick_name_txt);
        // 类型
        typeView = (TextView) findViewById(R.id.type_txt);
        // 房间号
        roomNumView = (TextView) findViewById(R.id.room_num_txt);
        // The divider is shown and hidden together with the room number in initView.
        dividerView = findViewById(R.id.divider_num);
        // 粉丝数
        fansNumView = (TextView) findViewById(R.id.fans_num_txt);
        // 房间公告
        noticeView = (TextView) findViewById(R.id.anchor_notice);
        // 关注（取消关注）按钮
        followButton = (TextView) findViewById(R.id.follow_btn);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the anchor through getLiveRoomInfo().getAnchorInfo(), not
                // getAnchorInfo2 as elsewhere, and it is null-checked only here.
                AnchorInfo anchorInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo();
                if (anchorInfo == null) {
                    return;
                }

                String roomDetailUrl = JumpUrlBuilder.build(anchorInfo.getAnchorId(), "", LiveRoomDataManager.getInstance().getRoomKey());
                RoomRouter.getRouter().onBizJump(v.getContext(), roomDetailUrl);
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap only opens login. No request is sent and no click is tracked.
                if (!LoginHelper.isLoggedIn()) {
                    LoginHelper.login(getContext());
                    return;
                }

                // The state is captured at tap time, and the confirm callback uses this captured
                // value. For example, if followed is true, confirming sends 0; if false, 1 is sent
                // directly.
                final boolean followed = LiveRoomDataManager.getInstance().getAnchorInfo2().isFollowed();
                // If already followed but no fragment manager is available, the else branch sends
                // the unfollow request without asking.
                if (followed && getFragmentManager() != null) {
                    AnchorUnFollowConfirmDialog dialog = new AnchorUnFollowConfirmDialog();
                    dialog.setRightCallback(new BaseNoticeDialog.ButtonCallback() {
                        @Override
                        public boolean onConfirm() {
                            RoomRequestCenter.followAnchor(LiveRoomDataManager.getInstance().getAnchorInfo2().getAnchorId(), followed ? 0 : 1);
                            // Returning true tells BaseNoticeDialog to dismiss the confirmation.
                            return true;
                        }
                    });
                    dialog.show(getFragmentManager(), "anchor_info_dialog_frag");
                } else {
                    RoomRequestCenter.followAnchor(LiveRoomDataManager.getInstance().getAnchorInfo2().getAnchorId(), followed ? 0 : 1);
                }

                // The click is tracked right away, before the user confirms or cancels an
                // unfollow, and is labeled by the state at tap time.
                Analytics.trackClick("streamer_page", followed ? "unfollow" : "follow");
            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.zt_diaog_anchor_info;
    }

    @Override
    protected void initView() {
        // A null Switcher counts as not shielded, so the room number is shown.
        Switcher switcher = LiveRoomDataManager.getInstance().getSwitcher();
        if (switcher != null && switcher.isShieldStudioId()) {
            roomNumView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            roomNumView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            // 房间号
            roomNumView.setText(getResources().getString(R.string.room_num_tips) + LiveRoomDataManager.getInstance().getRoomKey());
        }

        // 头像
        avatarView.setImageURI(LiveRoomDataManager.getInstance().getAnchorInfo2().getIcon());
        // 昵称
        nickNameView.setText(LiveRoomDataManager.getInstance().getAnchorInfo2().getNickName());
        // 类型
        typeView.setText(getResources().getString(R.string.type_tips) + LiveRoomDataManager.getInstance().getProgramInfo2().getSubCategoryName());
        // 公告
        if (TextUtils.isEmpty(LiveRoomDataManager.getInstance().getProgramInfo2().getDescription())) {
            // TextUtils.isEmpty covers both null and empty descriptions, and either hides the
            // notice.
            noticeView.setVisibility(View.GONE);
        } else  {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(getResources().getString(R.string.room_notice) + ":" + LiveRoomDataManager.getInstance().getProgramInfo2().getDescription());
        }

        // The follow section is drawn last through the shared method that the follow-success
        // notification also uses.
        refreshFollowInfo();
    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        // Dims the background by half, slides in from the bottom, and spans the full width at the
        // bottom with height fitted to content.
        layoutParams.dimAmount = 0.5f;
        layoutParams.windowAnimations = ResourceUtils.getAnimationStyleId(getContext(), ResourceUtils.DirectType.BOTTOM_TO_TOP);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This mirrors the registration in onViewCreated, so the fragment observes only while its
        // view exists. A recreated view registers again.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        // The page exposure is tracked each time the view is created.
        Analytics.track("streamer_page");
    }
}
