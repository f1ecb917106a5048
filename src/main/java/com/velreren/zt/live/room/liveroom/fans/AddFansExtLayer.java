package com.velreren.zt.live.room.liveroom.fans;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.FansFollowGuide;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.RoomRequestCenter;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;

/**
 * The fans follow guide (queue type 2) over the landscape and portrait-full player: it offers to
 * follow the anchor for five seconds and closes when a follow succeeds while it shows, as
 * {@link FansFollowGuidePortrait} does in portrait.
 */
public class AddFansExtLayer extends FansPopupLayer implements View.OnClickListener, NotificationCenter.NotificationObserver {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView tipsView;

    public AddFansExtLayer() {
        super(2, 5000);
    }

    @Override
    protected void setupPopup(Activity activity, RelativeLayout popup) {
        View.inflate(activity, R.layout.zt_layout_fans_follow_guide_port, popup);
        popup.setBackgroundResource(R.drawable.bg_fans_pop);
        popup.findViewById(R.id.iv_close).setOnClickListener(this);
        popup.findViewById(R.id.btn_follow).setOnClickListener(this);
        popup.setOnClickListener(this);
        avatarView = (SimpleDraweeView) popup.findViewById(R.id.iv_avatar);
        nameView = (TextView) popup.findViewById(R.id.tv_name);
        tipsView = (TextView) popup.findViewById(R.id.tv_tips);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
    }

    @Override
    protected void bind(Object data) {
        if (data instanceof FansFollowGuide) {
            FansFollowGuide guide = (FansFollowGuide) data;
            ImageLoader.loadImageWithDefault(avatarView, guide.getAvatar(), R.drawable.default_circle_image);
            nameView.setText(guide.getName());
            tipsView.setText(guide.getTips());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            hide(true);
        } else if (id == R.id.btn_follow) {
            hide(true);
            if (!LoginHelper.isLogin()) {
                LoginHelper.login(v.getContext());
            } else {
                int followed = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().isFollowed() ? 1 : 0;
                RoomRequestCenter.followAnchor(LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId(), followed ^ 1);
                if (followed == 0) {
                    Analytics.sendClick("full_screen", "follow");
                }
            }
        }
    }

    @Override
    public void didReceivedNotification(int notifyId, Map<String, Object> userInfo) {
        if (notifyId == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS && isShowing()) {
            hide(true);
        }
    }

    @Override
    public void release() {
        super.release();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
    }
}
