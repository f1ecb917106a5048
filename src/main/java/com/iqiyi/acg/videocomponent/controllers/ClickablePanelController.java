/*
 * Binds the view supplied by a ViewHost as a clickable panel and drives its visibility and
 * selected state from player lifecycle callbacks. The panel starts GONE. It becomes visible only
 * in onViewDestroyed, for non-VIP videos whose player mask status is -1. A click sets the selected
 * state from the VIP flag and asks the host to release.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.iqiyi.acg.videocomponent.iface.ViewHost;
import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;
import com.iqiyi.acg.videocomponent.iface.VideoControlCallback;
import com.iqiyi.acg.videoview.panel.PanelLifecycle;

public class ClickablePanelController extends BaseVideoController implements PanelLifecycle, VideoControlCallback, View.OnClickListener {

    protected View panelView;

    private ViewHost listener;

    public ClickablePanelController(Context context, VideoPlayerView player, ViewHost listener) {
        super(context, player);
        this.listener = listener;
        if (listener != null) {
            // The view is bound once; with a null listener panelView stays null and every callback
            // below does nothing.
            bindView(listener.getHostView());
        }
    }

    private void bindView(View panelView) {
        this.panelView = panelView;
        if (this.panelView != null) {
            this.panelView.setVisibility(View.GONE);
            this.panelView.setOnClickListener(this);
        }
    }

    @Override
    public void onViewCreated() {
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
            panelView.setSelected(! player.isVipVideo());
        }
    }

    @Override
    public void onClick(View view) {
        if (panelView != null && player != null) {
            // Here selected follows isVipVideo directly, whereas onViewCreated uses its inverse.
            panelView.setSelected(player.isVipVideo());
            if (listener != null) {
                listener.release();
            }
        }
    }

    @Override
    public void onVideoStart() {
        if (panelView != null) {
            panelView.setSelected(true);
        }
    }

    @Override
    public void onViewDestroyed() {
        if (panelView != null && player != null) {
            // For VIP videos the panel is left exactly as it is, neither reselected nor shown.
            if (player.isVipVideo()) {
                return;
            }
            panelView.setSelected(!player.isVipVideo());
            // The panel is shown only when the player reports mask status -1; any other status
            // leaves its visibility unchanged.
            if (player.getMaskStatus() == -1) {
                panelView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onVideoStop() {
        if (panelView != null) {
            panelView.setSelected(false);
        }
    }

    @Override
    void onConfigurationChanged(Configuration configuration) {

    }

}
