/*
 * Binds a home-feed card with two parts: a live or anchor block taken from the first body entry,
 * and a profile row with a follow button taken from the second. bindView looks up the views and
 * routes the three clickable ones to onClick, so it must run before bindData, which uses liveCard.
 * bindData stores the two entries in liveBean and followBean, and onClick reads them to navigate,
 * to follow through the March community component, and to send type "20" pingbacks. A successful
 * follow sets the bean's followed flag and rebinds the profile row, which swaps the button image.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.widgets.LiveCardView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.pingback.PingbackHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class ComicHomeCard_325 extends AbsCommonCard implements View.OnClickListener {
    private LiveCardView liveCard;

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView contentView;
    private ImageView followButton;

    /**
     * Holds bodyData entry 0. onClick reads it for navigation and for the pingback identity.
     */
    private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean liveBean;
    /**
     * Holds bodyData entry 1. It is assigned only when bodyData has at least two entries.
     */
    private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean followBean;

    public ComicHomeCard_325(int layoutId, ViewGroup parent) {
        super(layoutId, parent);
    }

    /**
     * A null entry or null blockData leaves liveCard showing whatever it showed before.
     */
    private void bindLiveBlock(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean data) {
        if (data != null && data.blockData != null) {
            liveCard.bindData(data.blockData);
        }
    }

    @Override
    void bindData() {
        // With no body entries nothing is bound, and both beans keep their earlier values.
        if (CollectionUtils.isEmpty(openVipView.bodyData)) {
            return;
        }
        liveBean = openVipView.bodyData.get(0);
        bindLiveBlock(liveBean);
        // A single entry binds only the live block, and the profile row is left untouched.
        if (openVipView.bodyData.size() <= 1) {
            return;
        }
        followBean = openVipView.bodyData.get(1);
        bindVtuber(followBean);
    }

    /**
     * Left empty because every click on this card goes through onClick instead.
     */
    @Override
    protected void onCardClick(CHCardBean.PageBodyBean.BlockDataBean blockData, String defaultArea, ClickEventBean clickEventBean) {

    }

    @Override
    void bindView(View itemView) {
        super.bindView(itemView);
        // Three views get this as their listener: the live card, the head background and the
        // follow button. onClick tells them apart by id.
        liveCard = itemView.findViewById(R.id.lcv_325);
        liveCard.setOnClickListener(this);
        itemView.findViewById(R.id.iv_bg_head_325).setOnClickListener(this);
        avatarView = itemView.findViewById(R.id.iv_avatar_325);
        nameView = itemView.findViewById(R.id.tv_name_325);
        contentView = itemView.findViewById(R.id.tv_content_325);
        followButton = itemView.findViewById(R.id.iv_follow_325);
        followButton.setOnClickListener(this);
    }

    @Override
    int getSpacing() {
        return DensityUtil.dip2px(context, 5); //间距 5dp
    }

    @Override
    public void onClick(View v) {
        // Live card click: opens the block, then logs rseat "1". The key is "anchor_id" while the
        // block is live and "upid" otherwise. In both cases the value is blockData.uid.
        if (v.getId() == R.id.lcv_325) {
            if (liveBean != null && liveBean.blockData != null) {
                handleBlockClick(context, liveBean.blockData, "defaultArea", "");
                String type = "anchor_id";
                if (!liveBean.blockData.isLive()) {
                    type = "upid";
                }
                PingbackHelper.Builder builder = PingbackHelper.getInstance().newBuilder();
                builder.setRpage("commend1_others");
                builder.setBlock("bt_co_feed");
                builder.setContext(context);
                builder.setRseat(String.valueOf(1));
                // Positions in the pingback are 1-based, so adapter position 0 is sent as 1.
                builder.setPosition(getAdapterPosition() + 1);
                builder.setItemId(liveBean.blockData.id);
                builder.addParam(type, liveBean.blockData.uid);
                builder.sendWithType("20");
            }
        } else if (v.getId() == R.id.iv_bg_head_325) {
            if (followBean != null && followBean.blockData != null) {
                handleBlockClick(context, followBean.blockData, "defaultArea", "");
            }
        } else if (v.getId() == R.id.iv_follow_325) {
            if (followBean != null && followBean.blockData != null) {
                String action = "follow_idol";
                if (followBean.blockData.followed) {
                    handleBlockClick(context, followBean.blockData, "defaultArea", "");
                    action = "go_to_idol_profile";
                } else {
                    // Follows through the community component. Only a true Boolean result marks
                    // the bean followed and, if it is still bound, rebinds, which swaps the button
                    // image. The pingback below is sent at click time with follow_idol, before
                    // this result arrives.
                    final CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bean = followBean;
                    March.create("COMMUNITY_COMPONENT", context, "ACTION_FOLLOW_ANCHOR")
                            .extra("user_id", followBean.blockData.id)
                            .build()
                            .call(new MarchCallback() {
                                @Override
                                public void onGetResponse(MarchResponse response) {
                                    // The result must be a Boolean for the unchecked cast. A null
                                    // response or null result does nothing and shows no toast.
                                    if (response != null && response.getResult() != null && (Boolean) response.getResult()) {
                                        bean.blockData.followed = true;
                                        if (bean == followBean) {
                                            bindVtuber(bean);
                                        }
                                        ToastUtils.show(context, "关注成功啦！");
                                    }
                                }
                            });
                }
                // The pingback identity depends on the live block. If it is live, "anchor_id" is
                // sent with the live block's id; otherwise "upid" is sent with the profile's uid.
                String type = "upid";
                String id = followBean.blockData.uid;
                if (liveBean != null && liveBean.blockData != null && liveBean.blockData.isLive()) {
                    type = "anchor_id";
                    id = liveBean.blockData.id;
                }
                PingbackHelper.Builder builder = PingbackHelper.getInstance().newBuilder();
                builder.setRpage("commend1_others");
                builder.setBlock("bt_co_feed");
                builder.setContext(context);
                builder.setRseat(action);
                builder.setPosition(getAdapterPosition() + 1);
                // The item id is set only when a live block exists, so the pingback can go out
                // without one.
                if (liveBean != null && liveBean.blockData != null) {
                    builder.setItemId(liveBean.blockData.id);
                }
                builder.addParam(type, id);
                builder.sendWithType("20");
            }
        }
    }

    /**
     * Only blocks with business 9 fill the profile row. Any other business, or missing data,
     * leaves the avatar, texts and button as they were. The button shows the go-home image once
     * followed and the follow image before that.
     */
    private void bindVtuber(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean data) {
        if (data == null || data.blockData == null || data.blockData.business != 9) {
            return;
        }

        avatarView.setImageURI(data.blockData.image);
        nameView.setText(data.blockData.nickName);
        contentView.setText(data.blockData.selfDesc);

        if (data.blockData.followed) {
            followButton.setImageResource(R.drawable.home_btn_card_gohome_vtuber);
        } else {
            followButton.setImageResource(R.drawable.home_btn_follow_vtuber);
        }
    }
}
