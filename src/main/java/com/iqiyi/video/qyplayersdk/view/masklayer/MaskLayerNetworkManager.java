package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip.PlayerNetworkTipBaseLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip.PlayerNetworkTipLayerB;
import com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip.PlayerNetworkTipLayerDNew;
import com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip.PlayerNetworkTipPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.AbsPlayerVipMaskLayer;

/**
 * Builds the mobile network tip (mask type 101): the style with the "don't show again this week"
 * row (D) when the page's config enables the weekly free flow, else style B.
 */
public class MaskLayerNetworkManager {

    public IMaskLayerPresenter getNetworkPresenter(ViewGroup parentView, QYPlayerMaskLayerConfig config,
            QYVideoView qyVideoView, AbsPlayerVipMaskLayer.ILandScapePolicy landScapePolicy) {
        PlayerNetworkTipBaseLayer layer;
        if (config != null && config.isEnableWeeeklyFreeFlow()) {
            layer = new PlayerNetworkTipLayerDNew(parentView, config);
        } else {
            layer = new PlayerNetworkTipLayerB(parentView, config);
        }
        layer.setLandScapePolicy(landScapePolicy);
        return new PlayerNetworkTipPresenter(layer, qyVideoView);
    }
}
