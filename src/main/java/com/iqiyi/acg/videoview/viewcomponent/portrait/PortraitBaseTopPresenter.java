/*
 * Creates the portrait top component, using the supplied view unless it is null or
 * BaseComponentHelper treats it as default. It links the two in both directions and initializes
 * the component with the top config. Calls are forwarded only while mIsActive is true. release
 * clears the flag, drops the context and releases the component, so later calls do nothing or
 * return empty or false.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videoview.player.PlayerViewModel;
import com.iqiyi.acg.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;

public class PortraitBaseTopPresenter implements IPortraitComponentContract.IPortraitTopPresenter<IPortraitComponentContract.IPortraitTopComponent> {
    private IPortraitComponentContract.IPortraitTopComponent mTopComponent;
    private Context mContext;
    private long mTopConfig;
    private PlayerViewModel mViewModel;
    /**
     * Volatile so a release on one thread is seen by calls on others; mTopComponent is null once
     * it is false.
     */
    private volatile boolean mIsActive = true;

    public PortraitBaseTopPresenter(Activity context,
                                    ViewGroup parent,
                                    PlayerViewModel viewModel,
                                    long topConfig,
                                    @Nullable IPortraitComponentContract.IPortraitComponentView componentView) {
        this.mContext = context;
        this.mTopConfig = topConfig;
        this.mViewModel = viewModel;

        IPortraitComponentContract.IPortraitTopComponent component;
        if (componentView != null && !BaseComponentHelper.isDefault(componentView)) {
            component = (IPortraitComponentContract.IPortraitTopComponent)componentView;
        } else {
            component = new PortraitBaseTopComponent(context, parent);
        }
        // Wiring is done before initComponent, so the component has its presenter when it
        // inflates.
        component.setPresenter(this);
        setView(component);
        component.initComponent(topConfig);
    }

    @Override
    public String getTitle() {
        // Empty after release; otherwise the title comes from the view model.
        return mIsActive ? mViewModel.getVideoTitle() : "";
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mTopComponent.hide();
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean isShowing() {
        return mIsActive && mTopComponent.isShowing();
    }

    @Override
    public void modifyComponentConfig(long config) {
        if (mIsActive) {
            mTopComponent.modifyConfig(config);
        }
    }

    @Override
    public void onBackEvent() {
        // Finishing the activity is the whole back action; after release the context is null and
        // nothing happens.
        if (mContext != null) {
            ((Activity)mContext).finish();
        }
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        if (mIsActive) {
            mTopComponent.onConfigurationChanged(isLandscape);
        }
    }

    @Override
    public void release() {
        mIsActive = false;
        mContext = null;

        if (mTopComponent != null){
            mTopComponent.release();
            mTopComponent = null;
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener) {
        // Checks for null rather than mIsActive, with the same effect, since release nulls the
        // component.
        if (mTopComponent != null) {
            mTopComponent.setPlayerComponentClickListener(playerComponentClickListener);
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mTopComponent.show();
        }
    }

    @Override
    public void setView(IPortraitComponentContract.IPortraitTopComponent component) {
        this.mTopComponent = component;
    }

    /**
     * Does nothing here, so a share click in the base component only notifies the click listener.
     */
    @Override
    public void showRightPanel(int panelId) {
        // DO NOTHING
    }
}
