/*
 * Presenter for the landscape top bar. It creates or adopts a view, links itself to it, and then
 * passes show, hide, config, collection and click-listener calls on to that view while it is
 * active. The title and collection state come from the PlayerViewModel. Back presses go to
 * ActivityBackHelper, and right-panel requests go to the parent presenter once setParentPresenter
 * has been called. After release the active flag is false, so the guarded view calls do nothing.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.app.Activity;
import androidx.annotation.Nullable;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.utils.ActivityBackHelper;
import com.iqiyi.videoview.presenter.LandscapeComponentParentPresenter;
import com.iqiyi.videoview.player.PlayerViewModel;
import com.iqiyi.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

public class LandscapeBaseTopPresenter implements ILandscapeComponentContract.ILandscapeTopPresenter<ILandscapeComponentContract.ILandscapeTopComponent> {
    private Activity mActivity;
    private long mTopConfig;
    private PlayerViewModel mViewModel;
    /**
     * Volatile, so a release on one thread is seen by calls on another. It is only ever set to
     * false, so a released presenter cannot be reused.
     */
    private volatile boolean mIsActive = true;
    private LandscapeComponentParentPresenter mLandscapeComponentParent;
    private ILandscapeComponentContract.ILandscapeTopComponent mTopComponent;

    public LandscapeBaseTopPresenter(Activity activity,
                                     RelativeLayout parentLayout,
                                     PlayerViewModel viewModel,
                                     long topConfig,
                                     @Nullable ILandscapeComponentContract.ILandscapeComponentView landscapeComponentView) {
        mActivity = activity;
        mTopConfig = topConfig;
        mViewModel = viewModel;
        ILandscapeComponentContract.ILandscapeTopComponent view;
        // A caller-supplied view is used only when it is non-null and isDefault reports false.
        // Otherwise a LandscapeBaseTopComponent is built inside parentLayout.
        if (landscapeComponentView != null && !BaseComponentHelper.isDefault(landscapeComponentView)) {
            view = (ILandscapeComponentContract.ILandscapeTopComponent) landscapeComponentView;
        } else {
            view = new LandscapeBaseTopComponent(mActivity, parentLayout);
        }
        // Presenter and view are linked in both directions before initComponent runs, so the view
        // can call back into its presenter during setup.
        view.setPresenter(this);
        setView(view);
        view.initComponent(topConfig);
    }

    @Override
    public void onBackEvent() {
        ActivityBackHelper.handleBackEvent(mActivity, false);
    }

    @Override
    public String getTitle() {
        // Once released, this returns an empty string instead of querying the view model.
        return mIsActive ? mViewModel.getVideoTitle() : "";
    }

    @Override
    public boolean isCollection(){
        // With no view model the answer is simply false, not an exception.
        if (mViewModel==null){
            return false;
        }
        return mViewModel.isCollection();
    }

    @Override
    public void setCollection(boolean isCollection){
        if (mTopComponent!=null) {
            mTopComponent.setCollection(isCollection);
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
        return mIsActive ? mTopComponent.isShowing() : false;
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mTopComponent.hide();
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        if (mTopComponent != null) {
            mTopComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void setParentPresenter(LandscapeComponentParentPresenter parentPresenter) {
        mLandscapeComponentParent = parentPresenter;
    }

    @Override
    public void showRightPanel(int rightPanelType) {
        // Right-panel requests are dropped until setParentPresenter has supplied a parent.
        if (mLandscapeComponentParent != null) {
            mLandscapeComponentParent.showRightPanel(rightPanelType);
        }
    }

    @Override
    public void modifyComponentConfig(long mergeConfig) {
        if (mIsActive) {
            mTopComponent.modifyConfig(mergeConfig);
        }
    }

    @Override
    public void setView(ILandscapeComponentContract.ILandscapeTopComponent view) {
        mTopComponent = view;
    }
    public boolean isActive(){
        return mIsActive;
    }

    @Override
    public void release() {
        // The flag is cleared first so the guarded methods stop reaching the view before it is
        // released and its reference dropped.
        mIsActive = false;
        mActivity = null;
        if (mTopComponent != null) {
            mTopComponent.release();
            mTopComponent = null;
        }
    }
}
