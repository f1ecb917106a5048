/*
 * Controls the top panel of the portrait full-screen player, following the same pattern as the
 * bottom component: it holds a host, the current top view and a lazily created default view.
 * initComponent picks and binds a view, and configureComponent reapplies a spec to it. From the
 * host it forwards only the title, the vertical-video flag and the click listener. release marks
 * the component inactive and has the view remove itself.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull;

import com.iqiyi.acg.videoview.panel.PlayerInfoHost;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitTopConfigBuilder;

public class PortraitFullScreenPanelTopComponent implements IPortraitComponentContract.IPortraitFullScreenPanelTopComponent {
    /**
     * The host passed to the constructor; the title, vertical flag and listener lookups fall back
     * to "", false or null when it is missing.
     */
    private PlayerInfoHost callback;
    private IPortraitComponentContract.IPortraitFullScreenPanelTopComponentView panelView;
    /**
     * Cached default view, created on the host's top container and dropped when a caller-supplied
     * view replaces it.
     */
    private IPortraitComponentContract.IPortraitFullScreenPanelTopComponentView<?> defaultView;
    /**
     * Volatile flag cleared by release and never set again; show, hide, isShowing and
     * onConfigurationChanged return early once it is false.
     */
    private volatile boolean active = true;

    public PortraitFullScreenPanelTopComponent(PlayerInfoHost icb) {
        this.callback = icb;
    }

    /**
     * Synchronized lazy creation, so racing callers share one default view.
     */
    private synchronized IPortraitComponentContract.IPortraitFullScreenPanelTopComponentView<?> getDefaultView() {
        if (defaultView == null) {
            defaultView = new PortraitFullTopPanelView(callback.getTopContainer());
        }
        return defaultView;
    }
    @Override
    public void configureComponent(long spec,
                                   IPortraitComponentContract.IPortraitFullScreenPanelTopComponentView<?> view) {
        // A matching view only gets modifyConfig; a null or different view is rebound through
        // initComponent before the spec is applied.
        if (panelView != null && panelView == view) {
            panelView.modifyConfig(spec);
        } else {
            initComponent(spec, view);
            panelView.modifyConfig(spec);
        }
    }

    @Override
    public void initComponent(long spec, IPortraitComponentContract.IPortraitFullScreenPanelTopComponentView<?> view) {
        if (callback == null) {
            return;
        }

        // For a null view the default is used, and only a caller-supplied current view is
        // released.
        if (view == null) {
            if (panelView != null && defaultView != panelView) {
                panelView.release();
            }
            panelView = getDefaultView();
        } else {
            if (panelView != view) {
                if (panelView != null) {
                    panelView.release();
                    // Releasing the default also clears the cache, so a later null request builds
                    // a new view instead of reusing a detached one.
                    if (panelView == defaultView) {
                        defaultView = null;
                    }
                }
                panelView = view;
            }
        }

        //绑定控制层和视图层
        panelView.setPanelComponent(this);

        // -1 selects the top builder's default configuration.
        if (spec == -1) {
            spec = PortraitTopConfigBuilder.DEFAULT;
        }

        //配置视图层default显示
        panelView.initComponentView(spec);

        // Registers the view for controller updates such as the clear-screen toggles handled in
        // updateControl.
        if (callback.getPlayerController() != null) {
            //传递视图view给控制层
            callback.getPlayerController().addControlUpdater(panelView);
        }
    }

    @Override
    public IPlayerComponentClickListener getPlayerComponentClickListener() {
        if (callback == null) {
            return null;
        }
        return callback.getPlayerComponentClickListener();
    }

    @Override
    public String getTitle() {
        if (callback != null && callback.getPlayerController() != null) {
            return callback.getPlayerController().getVideoTitle();
        }

        return "";
    }

    @Override
    public void hideComponent() {
        if (!active) {
            return;
        }
        panelView.hide();
    }

    @Override
    public boolean isShowing() {
        // Returns false once released, without reading the view, which is null by then.
        if (!active) {
            return false;
        }
        return panelView.isShowing();
    }

    @Override
    public boolean isVideoVertical() {
        if (callback != null && callback.getPlayerController() != null) {
            return callback.getPlayerController().isVideoVertical();
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        if (!active) {
            return;
        }

        panelView.onConfigurationChanged(isLandscape);

    }

    @Override
    public void release() {
        // The flag is cleared before the view is nulled, so later calls stop at their active
        // check.
        active = false;
        if (panelView != null) {
            panelView.release();
            panelView = null;
        }
    }

    @Override
    public void showComponent() {
        if (!active) {
            return;
        }

        panelView.show();
    }

    @Override
    public void showRightPanel(int resId) {
    }


}
