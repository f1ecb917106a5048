/*
 * Presenter for PlayerVipDianboLayer on top of the shared VIP mask presenter. It forwards
 * cast-icon updates to the layer and passes custom views to mExpandView when that is set.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;

public class PlayerVipDianboPresenter extends AbsPlayerVipMaskPresenter {

    public PlayerVipDianboPresenter(AbsPlayerMaskLayer layer, QYVideoView mainView) {
        super(layer, mainView);
    }

    public void updateCastIcon(boolean show) {
        // instanceof already excludes null, so the call is dropped for any other layer type.
        if (mView != null && mView instanceof PlayerVipDianboLayer) {
            PlayerVipDianboLayer layer = (PlayerVipDianboLayer) mView;
            layer.updateCastIcon(show);
        }
    }

    @Override
    public void addCustomView(View child, RelativeLayout.LayoutParams layoutParams) {
        if (mExpandView != null) {
            mExpandView.addCustomView(child, layoutParams);
        }
    }
}
