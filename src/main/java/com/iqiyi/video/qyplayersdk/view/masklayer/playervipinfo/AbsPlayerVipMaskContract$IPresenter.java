package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerPresenter;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * Presenter side of the VIP mask contract; the layer reads purchase data and the current video
 * view through it. It is a mask layer presenter too: the factory keeps it with the others.
 */
public interface AbsPlayerVipMaskContract$IPresenter extends IMaskLayerPresenter {
    BuyInfo getBuyInfo();

    QYVideoView getVideoView();

    void addCustomView(View view, RelativeLayout.LayoutParams layoutParams);

    void onCastBtnShow();
}
