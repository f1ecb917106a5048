/*
 * Presenter for the portrait player's top bar: it reads the title, collected state and orientation
 * from a PlayerInfoHost and drives a top-bar view that it either receives or builds itself.
 * configureComponent or initComponent has to run before showComponent, isShowing or
 * onConfigurationChanged, because those calls use the view directly while the component is active.
 * initComponent links the view back to this presenter, initializes it with the config and
 * registers it as a control updater on the player controller, so the controller can push state
 * changes straight to the view. After release clears the active flag, calls that touch the view
 * return defaults or do nothing.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portrait;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.acg.videoview.panel.PlayerInfoHost;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitTopConfigBuilder;

public class PortraitPanelTopComponent implements IPortraitComponentContract.IPortraitPanelTopComponent {

    /**
     * Host that supplies the player, the controller, the click listener and the container that
     * holds a default view; when it is null, queries return null, empty or false.
     */
    private PlayerInfoHost mIPortraitComponentCallback;
    private IPortraitComponentContract.IPortraitPanelTopComponentView mIPortraitPanelTopComponentView;

    /**
     * Cleared only by release and never set back to true; volatile so a release on one thread is
     * seen by calls on another.
     */
    private volatile boolean mIsActive = true;
    private Activity activity;

    public PortraitPanelTopComponent(Activity activity, PlayerInfoHost iPortraitComponentCallback) {
        this.activity = activity;
        mIPortraitComponentCallback = iPortraitComponentCallback;
    }

    @Override
    public IPlayerComponentClickListener getPlayerComponentClickListener() {
        if(mIPortraitComponentCallback == null) return null;
        return mIPortraitComponentCallback.getPlayerComponentClickListener();
    }

    @Override
    public String getTitle() {
        String title = "";
        if (!mIsActive || mIPortraitComponentCallback == null) return title;

        // The player's title is used first; the controller's title is read only when the player is
        // absent or its title is null or empty.
        if(mIPortraitComponentCallback.getPlayer() != null) {
            title = mIPortraitComponentCallback.getPlayer().getVideoTitle();
        }
        if(TextUtils.isEmpty(title) && mIPortraitComponentCallback.getPlayerController() != null) {
            title = mIPortraitComponentCallback.getPlayerController().getVideoTitle();
        }
        return title;
    }

    @Override
    public void hideComponent() {
        // Read once into a local so that a release nulling the field between the check and the
        // call cannot cause a null dereference here.
        IPortraitComponentContract.IPortraitPanelTopComponentView view = mIPortraitPanelTopComponentView;
        if (mIsActive && view != null) {
            view.hide();
        }
    }

    @Override
    public boolean isCollection() {
        if(mIPortraitComponentCallback == null || mIPortraitComponentCallback.getPlayerController() == null) {
            return false;
        }
        return mIPortraitComponentCallback.getPlayerController().isCollected();
    }

    @Override
    public boolean isShowing() {
        if (mIsActive) {
            return mIPortraitPanelTopComponentView.isShowing();
        }

        return false;
    }

    @Override
    public boolean isVideoVertical() {
        if(mIPortraitComponentCallback == null || mIPortraitComponentCallback.getPlayerController() == null) {
            return false;
        }
        return mIPortraitComponentCallback.getPlayerController().isVideoVertical();
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        if (mIsActive) {
            mIPortraitPanelTopComponentView.onConfigurationChanged(isLandscape);
        }
    }

    @Override
    public void showRightPanel(int componentType) {

    }

    @Override
    public void release() {
        // The flag is dropped before the view is torn down, so show, hide and queries ignore the
        // view from this point on.
        mIsActive = false;

        if (mIPortraitPanelTopComponentView != null) {
            mIPortraitPanelTopComponentView.release();
            mIPortraitPanelTopComponentView = null;
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mIPortraitPanelTopComponentView.show();
        }
    }

    @Override
    public void configureComponent(long componentConfig,
            IPortraitComponentContract.IPortraitPanelTopComponentView<?> componentView) {
        // A missing or different view gets a full init before its config is applied; the same view
        // only has its config updated.
        if (mIPortraitPanelTopComponentView == null || mIPortraitPanelTopComponentView != componentView) {
            initComponent(componentConfig, componentView);
            mIPortraitPanelTopComponentView.modifyConfig(componentConfig);
            return;
        }

        mIPortraitPanelTopComponentView.modifyConfig(componentConfig);
    }

    @Override
    public void initComponent(long componentConfig,
            IPortraitComponentContract.IPortraitPanelTopComponentView<?> componentView) {
        if(mIPortraitComponentCallback == null) return;
        // With no view supplied, a default view is built on the host's bottom container.
        if (componentView == null) {
            mIPortraitPanelTopComponentView = new PortraitPanelTopComponentView(activity,
                    mIPortraitComponentCallback.getBottomContainer());
        } else {
            mIPortraitPanelTopComponentView = componentView;
        }

        mIPortraitPanelTopComponentView.setPanelComponent(this);

        // A value of -1 means no config was given and is replaced by the builder's default.
        componentConfig = componentConfig == -1 ? PortraitTopConfigBuilder.DEFAULT: componentConfig;
        mIPortraitPanelTopComponentView.initComponentView(componentConfig);

        // Registration lets the controller send single-control updates, such as the collected
        // state, to the view's updateControl.
        if(mIPortraitComponentCallback.getPlayerController() != null) {
            mIPortraitComponentCallback.getPlayerController().addControlUpdater(mIPortraitPanelTopComponentView);
        }
    }
}
