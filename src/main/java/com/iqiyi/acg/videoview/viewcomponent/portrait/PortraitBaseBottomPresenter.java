/*
 * Connects the portrait bottom bar to playback. It reads position, duration, buffer and play state
 * from a PlayerViewModel, drives start, pause and seek on it, and forwards seek and play-state
 * events to an optional parent PlayerPresenter. The constructor binds itself to a view component,
 * either supplied or default, and initialises it with the config. A volatile active flag, cleared
 * by release, guards the calls that touch the view model or the component, so after release those
 * calls do nothing or return false or 0.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videoview.player.PlayerViewModel;
import com.iqiyi.acg.videoview.playerpresenter.PlayerPresenter;
import com.iqiyi.acg.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

public class PortraitBaseBottomPresenter implements IPortraitComponentContract.IPortraitBottomPresenter<IPortraitComponentContract.IPortraitBottomComponent> {
    private Activity mActivity;
    private PlayerViewModel mViewModel;
    private long mConfig;

    private PlayerPresenter mParentPresenter;
    private IPortraitComponentContract.IPortraitBottomComponent mBottomComponent;
    private volatile boolean mIsActive = true;

    public PortraitBaseBottomPresenter(Activity activity, ViewGroup componentContainerLayout, PlayerViewModel viewModel, long config,
                                       @Nullable IPortraitComponentContract.IPortraitComponentView component) {
        mActivity = activity;
        mViewModel = viewModel;
        mConfig = config;

        // A supplied component is used only when it is non-null and BaseComponentHelper does not
        // report it as default; it must then be an IPortraitBottomComponent or the cast throws.
        // Otherwise a PortraitBaseBottomComponent is built in the container.
        IPortraitComponentContract.IPortraitBottomComponent bottomComponent = (component != null && !BaseComponentHelper.isDefault(component)) ?
                (IPortraitComponentContract.IPortraitBottomComponent) component : new PortraitBaseBottomComponent(activity, componentContainerLayout);
        // Both directions are linked before initComponent, so the component's presenter is already
        // set when its views and listeners are created.
        bottomComponent.setPresenter(this);

        setView(bottomComponent);
        bottomComponent.initComponent(config);
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        if (mIsActive) {
            mBottomComponent.updatePlayBtnState(isPlaying);
        }
    }

    @Override
    public void updateProgress(long progress) {
        if (mIsActive) {
            mBottomComponent.updateProgress(progress);
        }
    }

    @Override
    public void changeToLandscape() {
        if (mIsActive) {
            OrientationUtils.setOrientation(mActivity, 3);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mIsActive) {
            return mViewModel.isPlaying();
        }
        return false;
    }

    @Override
    public long getCurrentPosition() {
        if (mIsActive) {
            return mViewModel.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getBufferLength() {
        if (mIsActive) {
            return mViewModel.getBufferLength();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mIsActive) {
            return mViewModel.getDuration();
        }
        return 0;
    }

    @Override
    public void onChangeProgressFromUser(int progress) {
        // The parent is notified first. The bar's own time text and seek bar then follow the drag
        // through updateProgress, which is skipped after release.
        if (mParentPresenter != null) {
            mParentPresenter.onProgressChanged(progress);
        }
        updateProgress(progress);
    }

    @Override
    public void onStartToSeek(int progress) {
        if (mParentPresenter != null) {
            mParentPresenter.onStartToSeek(progress);
        }
    }

    @Override
    public void onStopToSeek(int progress) {
        if (mIsActive) {
            // After seeking, playback resumes if the state is paused, so a drag made while paused
            // ends with playback running. The parent hears onSeekFinished last.
            mViewModel.seekTo(progress);
            // The cast requires getCurrentState to return a BaseState.
            if (((BaseState) mViewModel.getCurrentState()).isOnPaused()) {
                mViewModel.start();
            }
            if (mParentPresenter != null) {
                mParentPresenter.onSeekFinished();
            }
        }
    }

    @Override
    public void playOrPause(boolean isPlay) {
        if (!mIsActive) return;

        // The parent learns the new state before the view model changes.
        if (mParentPresenter != null) {
            mParentPresenter.onPlayStateChanged(isPlay);
        }

        if (isPlay) {
            mViewModel.start();
        } else {
            mViewModel.pause();
        }
    }

    @Override
    public void modifyComponentConfig(long config) {
        if (mIsActive) {
            mBottomComponent.modifyConfig(config);
        }
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mBottomComponent.hide();
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mBottomComponent.show();
        }
    }

    @Override
    public boolean isShowing() {
        // The flag is checked first, so after release this returns false without touching the
        // nulled component.
        return mIsActive  && mBottomComponent.isShowing();
    }

    @Override
    public void showRightPanel(int plotPanels) {
        // Does nothing without a parent presenter, and unlike the view-model calls it is not gated
        // by the active flag.
        if (mParentPresenter != null) {
            mParentPresenter.showRightPanel(plotPanels);
        }
    }

    @Override
    public void setView(@NonNull IPortraitComponentContract.IPortraitBottomComponent view) {
        mBottomComponent = view;
    }

    @Override
    public void setParentPresenter(PlayerPresenter parentPresenter) {
        mParentPresenter = parentPresenter;
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void release() {
        // The flag is cleared before the fields are nulled, so guarded calls stop first. The
        // component is then released through its own release.
        mIsActive = false;
        mActivity = null;
        mViewModel = null;

        if (mBottomComponent != null) {
            mBottomComponent.release();
            mBottomComponent = null;
        }

        mConfig = 0;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // The component is null after release, so a listener set then is dropped.
        if (mBottomComponent != null) {
            mBottomComponent.setPlayerComponentClickListener(listener);
        }
    }
}
