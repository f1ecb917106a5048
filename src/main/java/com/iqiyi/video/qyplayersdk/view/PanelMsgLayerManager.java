/*
 * Deprecated manager that builds one VIP purchase panel on first use and shows it in, or removes
 * it from, a container given by the caller, tracking visibility in isShowing.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 状态视图面板管理类
 */
@Deprecated
public class PanelMsgLayerManager {

    private final Context mContext;
    private final int hashCode;
    private boolean isShowing;
    private QYVideoView mQYVideoView;
    private PanelMsgLayerVipBuyInfo mVipInfo;

    public PanelMsgLayerManager(Context context, int hashCode, QYVideoView qyVideoView) {
        mContext = context;
        this.hashCode = hashCode;
        mQYVideoView = qyVideoView;
    }

    public void showOrHiddenVipInfo(boolean isShow, ViewGroup container) {

        // The panel is created and initialised on the first call, whether that call shows or
        // hides, and is then reused.
        if (mVipInfo == null) {
            mVipInfo = new PanelMsgLayerVipBuyInfo(mContext, this.hashCode, mQYVideoView);
            mVipInfo.initUi();
        }

        if (isShow) {
            mVipInfo.show(mQYVideoView.getBuyInfo());

            // The view is first detached from any earlier parent, because a View can have only one
            // parent and addView would throw otherwise.
            ViewParent mBuyInfoParent = mVipInfo.getView().getParent();
            if (mBuyInfoParent != null
                    && mBuyInfoParent instanceof ViewGroup) {
                ((ViewGroup) mBuyInfoParent).removeView(mVipInfo.getView());
            }

            container.addView(mVipInfo.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            isShowing = true;

        } else {
            isShowing = false;
            // Hiding only detaches the view from this container; the panel object is kept for the
            // next show.
            container.removeView(mVipInfo.getView());
        }
    }
}
