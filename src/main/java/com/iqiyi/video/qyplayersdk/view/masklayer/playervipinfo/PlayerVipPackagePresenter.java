/*
 * Presenter for PlayerVipPackageLayer that only adds forwarding of addCustomView to mExpandView
 * and drops the call while mExpandView is null.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;

public class PlayerVipPackagePresenter extends AbsPlayerVipMaskPresenter {

    public PlayerVipPackagePresenter(AbsPlayerMaskLayer layer, QYVideoView mainView) {
        super(layer, mainView);
    }

    @Override
    public void addCustomView(View child, RelativeLayout.LayoutParams layoutParams) {
        if (mExpandView != null) {
            mExpandView.addCustomView(child, layoutParams);
        }
    }
}
