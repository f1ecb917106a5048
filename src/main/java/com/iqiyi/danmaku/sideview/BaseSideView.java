/*
 * Base class for side panels that inflate a single layout on demand and read playback ids through
 * an optional controller. Subclasses fill in bindView. createView inflates the layout, binds it
 * and makes a tap on the root background close the panel through the controller. setController
 * must come before any call that needs real values, because each getter falls back to a default
 * while no controller is set.
 */
package com.iqiyi.danmaku.sideview;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public abstract class BaseSideView implements SideViewPanel {

    protected Context context;
    protected View rootView;
    protected SideViewController controller;
    @LayoutRes
    private final int layoutId;
    private IDanmakuInvoker invoker;

    public BaseSideView(Context context, IDanmakuInvoker invoker, @LayoutRes int layout) {
        this.context = context;
        this.layoutId = layout;
        this.invoker = invoker;
    }

    @Override
    public void setController(SideViewController controller) {
        this.controller = controller;
    }

    @Override
    public View createView() {
        // Returns the cached view, so bindView runs at most once per inflation.
        if (rootView != null) return rootView;
        rootView = View.inflate(context, layoutId, null);
        bindView(rootView);
        // Registered after bindView. Taps that a child view consumes do not reach this listener.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.onClose();
                }
            }
        });
        return rootView;
    }

    protected abstract void bindView(View rootView);

    @Override
    public View getView() {
        return rootView;
    }

    public String getAlbumId() {
        // With no controller these getters return "" for the album and tv ids, -1 for cid and 0
        // for position.
        return controller == null ? "" : controller.getAlbumId();
    }

    public int getCid() {
        return controller == null ? -1 : controller.getCid();
    }

    public long getCurrentPosition() {
        return controller == null ? 0L : controller.getCurrentPosition();
    }

    public IDanmakuInvoker getInvoker() {
        return invoker;
    }

    public String getTvId() {
        return controller == null ? "" : controller.getTvId();
    }

    public void close() {
        if (controller != null) {
            controller.onClose();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void release() {
        // After release the getters return their fallbacks and getView returns null.
        context = null;
        rootView = null;
        controller = null;
    }

    @Override
    public void handleEvent(int eventType, Object... args) {

    }

    public void onResume() {

    }

    public void onPause() {

    }
}
