/*
 * Adds a clickable debug-entry icon to a player container and forwards clicks to a presenter,
 * which opens the SDK debug info. The constructor builds and attaches the icon at once, so it must
 * run with a non-null parent. After that, setPresenter wires the click target, show makes the icon
 * visible, and release drops every reference.
 */
package com.iqiyi.video.qyplayersdk.debug.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoContracts;
import org.velreren.basecore.uiutils.UIUtils;
import org.teldetix.video.utils.PlayerResourcesTool;

public class DebugInfoEntryView implements IDebugInfoContracts.IView, View.OnClickListener {

    /**
     * The icon is created once in initView. It stays attached to mParent until release clears
     * these references; release does not remove it from the parent.
     */
    private ImageView mEntryImg;
    private ViewGroup mParent;
    private IDebugInfoContracts.IPresenter mPresenter;

    public DebugInfoEntryView(ViewGroup parent) {
        mParent = parent;
        initView();
    }

    private void initView() {
        // This guard makes a repeated initView a no-op, so the icon is never added to the parent
        // twice.
        if (mEntryImg != null)
            return;

        Context context = mParent.getContext();

        mEntryImg = new ImageView(context);
        mEntryImg.setId(PlayerResourcesTool.getResourceIdForID("qiyi_sdk_debug_entry"));
        mEntryImg.setBackgroundResource(PlayerResourcesTool.getResourceIdForDrawable("qiyi_sdk_player_debug_info_entry"));
        mEntryImg.setOnClickListener(this);

        ViewGroup.MarginLayoutParams lp = null;
        if (mParent instanceof RelativeLayout) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = UIUtils.dip2px(10.0f);
            // Places the icon at 60% of the parent's height, for example 500 px high gives a 300
            // px top margin. A parent that has not been laid out yet reports height 0 and gets the
            // fixed 140dp instead.
            lp.topMargin = mParent.getHeight() > 0 ? mParent.getHeight() * 6 / 10 : UIUtils.dip2px(140.0f);
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (mParent instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = UIUtils.dip2px(10.0f);
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }

        if (lp != null) {
            mParent.addView(mEntryImg, lp);
        } else {
            // Any other parent type adds the icon with that parent's default layout params.
            mParent.addView(mEntryImg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mEntryImg) {
            // Clicks before setPresenter, or after release, are ignored.
            if (mPresenter != null) {
                mPresenter.showSdkDebugInfos();
            }
        }
    }

    @Override
    public void setPresenter(IDebugInfoContracts.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show(Object o) {
        if (mEntryImg != null) {
            mEntryImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {
        mParent = null;
        mEntryImg = null;
        mPresenter = null;
    }
}
