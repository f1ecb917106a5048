/*
 * Renders one user row in a follow or fans list and turns taps into navigation and follow-state
 * requests. bindView looks up the child views, setViews attaches the click handlers, and
 * handleData fills the avatar, badges, level, name and button art from a FollowedModel.UserInfo.
 * The row never flips its own follow state: a follow tap is reported through
 * OnFollowedChangedListener with the row position and uid, and the owner is expected to update the
 * data and rebind. The isFans flag is fixed at construction and only decides whether a row tap
 * sends a behavior pingback.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.common.base.BaseItemView;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.biz.cartoon.vip.ComicRnActivity;
import com.iqiyi.acg.runtime.account.UserManager;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.velreren.baselib.utils.ui.DensityUtils;

public class FollowFansItem extends BaseItemView<FollowedModel.UserInfo> {
    private TextView posterName;
    private UserAvatarView mAvatar;
    private ImageView mLevel;
    private ImageView posterMember;
    private Button folowBtn;
    /**
     * Set once by the constructor; true suppresses the pingback on row taps.
     */
    private boolean isFans;

    public FollowFansItem(boolean isFans) {
        this.isFans = isFans;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.follow_fans_item;
    }

    @Override
    protected void bindView() {
        mLevel = getView(R.id.posterLevel);
        posterMember = getView(R.id.posterMember);
        mAvatar = getView(R.id.avatar_view);
        posterName = getView(R.id.posterName);
        folowBtn = getView(R.id.follow_btn);
        // Caps the name width at the screen width minus 230dp, leaving room for the rest of the
        // row; e.g. a 1080px-wide screen at density 3 gives 1080 - 690 = 390px.
        posterName.setMaxWidth(DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 230));
    }

    @Override
    public void setViews() {
        getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the follow list (isFans false) reports the tap before the user's center
                // page is opened by uid.
                if (!isFans){
                    PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK, "follow",
                            "2500101", "follow_usercenter", null);
                }
                ComicRnActivity.openUserCenter(getContext(), getData().uid);
            }
        });
        folowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login, and no follow change is reported.
                if(!UserManager.isLogin()){
                    LoginHelper.userLogin(getContext());
                } else if (getData().isFollowed){
                    final CartoonDialogDoubleMessage dialog = new CartoonDialogDoubleMessage(getContext());
                    dialog.setMessage1("确定要取消关注吗？");
                    dialog.setMessage2(null);
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ToastUtils2.showToast(getContext(), "已取消关注", 1000);
                            // The listener is called without a null check, so
                            // setOnFollowedChangedListener must be called before a follow button
                            // can be tapped.
                            mOnFollowedChangedListener.onChanged(getCurrentPos(), getData().uid, false);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Following needs no confirmation and is reported straight away with
                    // isFollow=true.
                    mOnFollowedChangedListener.onChanged(getCurrentPos(), getData().uid, true);
                }
            }
        });
    }

    @Override
    protected void handleData(FollowedModel.UserInfo data) {
        mAvatar.setVipIcon(data.vip, data.vip);
        posterMember.setVisibility(data.vip ? View.VISIBLE : View.GONE);
        // A missing level maps to 0, which setLevel still shows.
        setLevel(data.level != null ? Integer.valueOf(data.level) : 0);
        ImageUtils.loadImage(data.icon, mAvatar);
        posterName.setText(data.nickName);

        // bit 2 of the type flags marks a talent user
        mAvatar.setTalentIcon((data.type & 2) != 0);
        // Picks no_follow when the user is already followed and follow otherwise; the art changes
        // only when handleData runs again.
        folowBtn.setBackgroundResource(data.isFollowed ? R.drawable.no_follow : R.drawable.follow);
    }

    /**
     * Shows levels 0 to 15 by selecting that drawable level of the level image; any value outside
     * the range, e.g. 16 or -1, hides the image instead.
     */
    public void setLevel(int level) {
        if (level < 0 || level > 15) {
            mLevel.setVisibility(View.GONE);
            return;
        }
        mLevel.setVisibility(View.VISIBLE);
        mLevel.setImageLevel(level);
    }

    public interface OnFollowedChangedListener {
        void onChanged(int pos, String uid, boolean isFollow);
    }

    private OnFollowedChangedListener mOnFollowedChangedListener;

    public void setOnFollowedChangedListener(OnFollowedChangedListener onFollowedChangedListener) {
        mOnFollowedChangedListener = onFollowedChangedListener;
    }

}
