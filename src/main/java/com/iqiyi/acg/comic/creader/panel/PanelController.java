/*
 * Decides from two flags whether the panel may appear and drives a PanelAnimator, forwarding its
 * slide notices to a StateListener as onVisibilityChanged(true) or onVisibilityChanged(false).
 * updateShown calls setShown only when panelEnabled && active flips. showIfEnabled and
 * hideIfEnabled slide only while that result is true.
 */
package com.iqiyi.acg.comic.creader.panel;

import android.view.View;

/**
 * desc : 阅读器Panel的显示/隐藏控制器
 */
public class PanelController {

    private PanelAnimator panel;
    private boolean panelEnabled = true;
    private boolean active = true;// true表示未终止从而可以进行任何操作
    private boolean shown = true;
    private boolean locked = false;

    private StateListener listener;
    public interface StateListener {
        void onVisibilityChanged(boolean visible);
    }

    public PanelController(View panelView, StateListener listener) {
        panel = new PanelAnimator(panelView);
        this.listener = listener;
        // The listener field is read on each notice, so a null StateListener just drops them.
        this.panel.setListener(new PanelAnimator.VisibilityListener() {
            @Override
            public void onShow() {
                if (PanelController.this.listener != null) {
                    PanelController.this.listener.onVisibilityChanged(true);
                }
            }

            @Override
            public void onHide() {
                if (PanelController.this.listener != null) {
                    PanelController.this.listener.onVisibilityChanged(false);
                }
            }
        });
    }

    private void updateShown() {
        boolean newShown = panelEnabled && active;
        if (shown ^ newShown) {
            shown = newShown;
            panel.setShown(shown);
        }
    }

    public void deactivate() {
        active = false;
        updateShown();
    }

    public void activate() {
        active = true;
        updateShown();
    }

    public void showIfEnabled() {
        if (!shown) {
            return;
        }

        panel.show();
    }

    public void hideIfEnabled(boolean now) {
        if (!shown) {
            return;
        }

        if (!locked) {
            panel.hide(now);
        }
    }

    public void release() {
        active = false;
        updateShown();
        // The panel is hidden before the animator is dropped. With shown now false, showIfEnabled
        // and hideIfEnabled return before touching it.
        panel = null;
    }

}
