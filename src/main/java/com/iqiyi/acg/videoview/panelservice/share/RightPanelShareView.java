/*
 * Shows a right-side panel of share targets inside the anchor view and turns a tap on one into a
 * platform key for the host activity. A presenter is set with setPresenter, then initView inflates
 * the panel and wires every button to this object as its click listener. onClick maps the tapped
 * view to a key, asks the presenter to close the panel, and passes the key to the activity when it
 * implements IBaseVideoActivity. hideView empties the anchor.
 */
package com.iqiyi.acg.videoview.panelservice.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import org.velreren.pluginlibrary.utils.ContextUtils;

import org.teldetix.video.utils.PlayerResourcesTool;

public class RightPanelShareView implements RightPanelShareContract.IView, View.OnClickListener {
    private Activity mActivity;
    private View mViewContainer;

    private View share_wx, share_wx_pyq, share_sina, share_qq, share_qzone, share_link, share_community;
    private ViewGroup mAnchorView;

    private RightPanelShareContract.IPresenter mPresenter;

    public RightPanelShareView(Activity activity, ViewGroup anchorView) {
        mActivity = activity;
        mAnchorView = anchorView;
    }

    @Override
    public void setPresenter(RightPanelShareContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initView() {
        // Because the anchor is passed as root, the layout is attached to it and inflate returns
        // the anchor itself, so mViewContainer is the anchor group that hideView later empties.
        mViewContainer = View.inflate(ContextUtils.getOriginalContext(mActivity),
                PlayerResourcesTool.getResourceIdForLayout("player_right_area_share"), mAnchorView);
        share_wx = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("share_wx"));
        share_wx_pyq = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("share_wx_pyq"));
        share_sina = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("share_sina"));
        share_qq = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("share_qq"));
        share_qzone = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("share_qzone"));
        share_link = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("share_link"));
        share_community = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("share_community"));
        // All seven buttons share one listener, and onClick tells them apart by object identity.
        share_wx.setOnClickListener(this);
        share_wx_pyq.setOnClickListener(this);
        share_sina.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_qzone.setOnClickListener(this);
        share_link.setOnClickListener(this);
        share_community.setOnClickListener(this);

        // The community entry is only shown for player type 0
        if (mActivity instanceof IBaseVideoActivity) {
            if (((IBaseVideoActivity) mActivity).getVideoPlayerType() == 0) {
                share_community.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the entry's space, so the other entries stay
                // where they are.
                share_community.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void hideView() {
        // This removes every child of the anchor, not only the share layout.
        if (mAnchorView != null) {
            mAnchorView.removeAllViews();
        }
        mViewContainer = null;
    }

    @Override
    public void onClick(View v) {
        // The key stays null for a view that matches no button, so no share call is made, though
        // the panel still closes.
        String platForm = null;
        if (v == share_wx) {
            platForm = "wechat";
        } else if (v == share_wx_pyq) {
            platForm = "wechat_pyq";
        } else if (v == share_sina) {
            platForm = "sina";
        } else if (v == share_qq) {
            platForm = "qq";
        } else if (v == share_qzone) {
            platForm = "qqzone";
        } else if (v == share_link) {
            platForm = "copylink";
        } else if (v == share_community) {
            platForm = "community";
        }

        // The panel closes on every click before any share is passed on.
        if (mPresenter != null) {
            mPresenter.hidePanelWithAnim();
        }

        // Hosts that are not IBaseVideoActivity only get the panel closed.
        if (!TextUtils.isEmpty(platForm) && mActivity != null && mActivity instanceof IBaseVideoActivity) {
            ((IBaseVideoActivity) mActivity).onShareClick(platForm);
        }
    }
}
