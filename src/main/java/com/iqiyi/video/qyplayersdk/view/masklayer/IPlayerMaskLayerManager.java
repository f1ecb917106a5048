package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videoview.masklayer.MaskLayerListener;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;

/**
 * The player's mask layers (tips, errors, buy panels) over the video, as QYVideoView drives them;
 * QYVideoView creates PlayerMaskLayerManager by name and uses it through this type.
 */
public interface IPlayerMaskLayerManager {
    void showPlayerMaskLayer(int type, ViewGroup layerLayout, boolean animationShow,
            MaskLayerCallback maskLayerCallback, MaskLayerListener listener, boolean needCache);

    void hidePlayerMaskLayer();

    void hidePlayerMaskLayer(int type);

    void updatePlayerMaskLayer(int type);

    int getCurrentMaskLayerType();

    boolean isMaskLayerShowing();

    void resetLayerTypeList();

    void configureMaskLayer(QYPlayerMaskLayerConfig config);

    void addCustomMaskLayerOnPlayer(int layerType, boolean isShow, ViewGroup layerLayout, RelativeLayout customLayout);

    void addCustomViewOnMaskLayerSet(int layerType, int moveableViewType, View customView,
            RelativeLayout.LayoutParams layoutReferenceIds);

    void addCustomViewOnMaskLayer(int moveableViewType, View customView, RelativeLayout.LayoutParams layoutReferenceIds);

    void onPipModeChanged(boolean isInPipMode);

    void onVideoSizeChanged(boolean isLandscape, int width, int height);

    void release();
}
