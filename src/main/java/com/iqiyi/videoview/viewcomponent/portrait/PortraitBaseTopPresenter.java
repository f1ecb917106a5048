/*
 * Presenter that owns the portrait top bar. It picks the supplied component view or a default
 * PortraitBaseTopComponent, links the two both ways, and initializes the view with the config.
 * Later calls reach the view only while the presenter is active, and release ends that state for
 * good and drops the view.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

public class PortraitBaseTopPresenter implements IPortraitComponentContract.IPortraitTopPresenter<IPortraitComponentContract.IPortraitTopComponent> {
    private Context mContext;
    private long mTopConfig;
    /**
     * Volatile so a release on one thread is seen by calls on another; once it is false, nothing
     * sets it back to true.
     */
    private volatile boolean mIsActive = true;
    private IPortraitComponentContract.IPortraitTopComponent mTopComponent;

    public PortraitBaseTopPresenter(Activity activity, RelativeLayout parent, long config, @Nullable IPortraitComponentContract.IPortraitComponentView componentView) {
        mContext = activity;
        mTopConfig = config;
        IPortraitComponentContract.IPortraitTopComponent topComponent;
        // A null or default-flagged view falls back to the built-in component. Anything else must
        // implement IPortraitTopComponent, or the cast fails.
        if (componentView == null || BaseComponentHelper.isDefault(componentView)) {
            topComponent = new PortraitBaseTopComponent(activity, parent);
        } else {
            topComponent = (IPortraitComponentContract.IPortraitTopComponent) componentView;
        }
        // Both links are set before initComponent, so a back tap can reach this presenter as soon
        // as the view exists.
        topComponent.setPresenter(this);
        setView(topComponent);
        topComponent.initComponent(config);
    }

    @Override
    public void onBackEvent() {
        // Finishes the activity passed to the constructor, unless release has already cleared it.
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
    public void showComponent() {
        if (mIsActive) {
            mTopComponent.show();
        }
    }

    @Override
    public boolean isShowing() {
        // An inactive presenter always reports that the bar is not showing.
        return !mIsActive ? false : mTopComponent.isShowing();
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mTopComponent.hide();
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // This is guarded by a null check rather than by mIsActive, but release nulls the view, so
        // after release it does nothing.
        if (mTopComponent != null) {
            mTopComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void modifyComponentConfig(long config) {
        if (mIsActive) {
            mTopComponent.modifyConfig(config);
        }
    }

    @Override
    public void setView(IPortraitComponentContract.IPortraitTopComponent componentView) {
        mTopComponent = componentView;
    }

    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void release() {
        mIsActive = false;
        mContext = null;
        if (mTopComponent != null) {
            mTopComponent.release();
            mTopComponent = null;
        }
    }
}
