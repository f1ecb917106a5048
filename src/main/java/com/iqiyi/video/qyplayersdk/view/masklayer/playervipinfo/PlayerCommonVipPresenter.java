/*
 * Presenter for PlayerCommonVipLayer that adds cast-icon control and custom-view insertion to the
 * shared VIP presenter behavior. Each call is ignored when the needed layer or VIP contract view
 * is absent or of another type.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;

public class PlayerCommonVipPresenter extends AbsPlayerVipMaskPresenter {

    public PlayerCommonVipPresenter(AbsPlayerMaskLayer<AbsPlayerVipMaskContract$IView> view, QYVideoView clientView) {
        super(view, clientView);
    }

    /**
     * 处理投屏按钮的显隐
     *
     * @param enableDlan 是否支持投屏，true显示按钮
     */
    public void updateCastIcon(boolean enableDlan) {
        // Does nothing unless the bound layer is a PlayerCommonVipLayer.
        if (mView != null && mView instanceof PlayerCommonVipLayer) {
            PlayerCommonVipLayer view = (PlayerCommonVipLayer) mView;
            view.updateCastIcon(enableDlan);
        }
    }

    @Override
    public void addCustomView(View view, RelativeLayout.LayoutParams params) {
        if (mExpandView != null) {
            mExpandView.addCustomView(view, params);
        }
    }
}
