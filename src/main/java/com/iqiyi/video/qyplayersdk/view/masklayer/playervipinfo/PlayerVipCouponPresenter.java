/*
 * Coupon variant of the VIP mask presenter: it inherits the shared show, render and click handling
 * and only forwards addCustomView to the layer's VIP contract view, ignoring the call when that
 * view is absent.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;

public class PlayerVipCouponPresenter extends AbsPlayerVipMaskPresenter {

    public PlayerVipCouponPresenter(AbsPlayerMaskLayer<AbsPlayerVipMaskContract$IView> view, QYVideoView clientView) {
        super(view, clientView);
    }

    @Override
    public void addCustomView(View view, RelativeLayout.LayoutParams params) {
        if (mExpandView != null) {
            mExpandView.addCustomView(view, params);
        }
    }
}
