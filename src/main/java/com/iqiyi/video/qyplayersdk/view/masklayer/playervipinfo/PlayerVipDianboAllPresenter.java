/*
 * Presenter for the pay-per-view purchase mask: the constructor only passes its arguments to the
 * base class, and addCustomView forwards to mExpandView, dropping the view whenever mExpandView is
 * null.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;

/**
 * 点播购买蒙层
 */
public class PlayerVipDianboAllPresenter extends AbsPlayerVipMaskPresenter {

    public PlayerVipDianboAllPresenter(AbsPlayerMaskLayer parentMaskLayer, QYVideoView playerView) {
        super(parentMaskLayer, playerView);
    }

    @Override
    public void addCustomView(View view, RelativeLayout.LayoutParams params) {
        if (mExpandView != null) {
            mExpandView.addCustomView(view, params);
        }
    }
}
