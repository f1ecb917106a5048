/*
 * Presenter for the portrait bottom bar. It creates or adopts the view, turns the view's user
 * actions into PlayerViewModel calls and answers the view's queries about playback. Play, pause
 * and seek events are also passed to the parent presenter when one has been set. Each call into
 * the view model checks an active flag, which release clears before dropping its references. After
 * release those calls do nothing, and the queries return false or 0.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.utils.OrientationHelper;
import com.iqiyi.videoview.presenter.PortraitComponentParentPresenter;
import com.iqiyi.videoview.player.PlayerViewModel;
import com.iqiyi.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

public class PortraitBaseBottomPresenter implements IPortraitComponentContract.IPortraitBottomPresenter<IPortraitComponentContract.IPortraitBottomComponent> {
    private Activity mActivity;
    private PlayerViewModel mViewModel;
    private IPortraitComponentContract.IPortraitBottomComponent mBottomComponent;
    /**
     * Volatile and one-way: release sets it to false and nothing sets it back.
     */
    private volatile boolean mIsActive = true;
    private long mConfig;
    private PortraitComponentParentPresenter mParentPresenter;

    public PortraitBaseBottomPresenter(Activity activity,
                                       RelativeLayout parentLayout,
                                       PlayerViewModel viewModel,
                                       long config,
                                       @Nullable IPortraitComponentContract.IPortraitComponentView bottomComponentView) {
        mActivity = activity;
        mViewModel = viewModel;
        mConfig = config;
        IPortraitComponentContract.IPortraitBottomComponent view;
        // A caller-supplied view is used only when it is non-null and isDefault reports false;
        // otherwise a PortraitBaseBottomComponent is built in parentLayout.
        if (bottomComponentView != null && !BaseComponentHelper.isDefault(bottomComponentView)) {
            view = (IPortraitComponentContract.IPortraitBottomComponent) bottomComponentView;
        } else {
            view = new PortraitBaseBottomComponent(mActivity, parentLayout);
        }
        // Linking both ways before initComponent lets the view reach its presenter while it sets
        // itself up.
        view.setPresenter(this);
        setView(view);
        view.initComponent(config);
    }

    @Override
    public void setView(@NonNull IPortraitComponentContract.IPortraitBottomComponent view) {
        mBottomComponent = view;
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mBottomComponent.show();
        }
    }

    @Override
    public boolean isShowing() {
        return mIsActive ? mBottomComponent.isShowing() : false;
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mBottomComponent.hide();
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener) {
        if (mBottomComponent != null) {
            mBottomComponent.setPlayerComponentClickListener(playerComponentClickListener);
        }
    }

    @Override
    public void playOrPause(boolean isPlay) {
        if (mIsActive) {
            // The parent hears the requested state before playback actually starts or pauses.
            if (mParentPresenter != null) {
                mParentPresenter.onPlayOrPause(isPlay);
            }
            if (isPlay) {
                mViewModel.start();
            } else {
                mViewModel.pause();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mIsActive ? mViewModel.isPlaying() : false;
    }

    @Override
    public long getDuration() {
        // Released presenters report 0 for duration, position and buffer length, and false for
        // isPlaying.
        return mIsActive ? mViewModel.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mIsActive ? mViewModel.getCurrentPosition() : 0;
    }

    @Override
    public long getBufferLength() {
        return mIsActive ? mViewModel.getBufferLength() : 0;
    }

    @Override
    public void changeToLandscape() {
        if (mIsActive) {
            // No orientation request is made after release, when the activity reference has been
            // dropped.
            OrientationHelper.requestOrientation(mActivity, 3);
        }
    }

    @Override
    public void updateProgress(long progress) {
        if (mIsActive) {
            mBottomComponent.updateProgress(progress);
        }
    }

    @Override
    public void onStartToSeek(int value) {
        if (mParentPresenter != null) {
            mParentPresenter.onStartToSeek(value);
        }
    }

    @Override
    public void onChangeProgressFromUser(int progress) {
        if (mParentPresenter != null) {
            mParentPresenter.onProgressChangedFromUser(progress);
        }
        // During a drag the view's time text and seek bar follow the finger through
        // updateProgress, after the parent has been told.
        updateProgress(progress);
    }

    @Override
    public void onStopToSeek(int value) {
        if (mIsActive) {
            // After seeking, a paused player is started again, so a seek made while paused also
            // resumes playback. The parent is told only after that.
            mViewModel.seekTo(value);
            if (((BaseState) mViewModel.getCurrentState()).isOnPaused()) {
                mViewModel.start();
            }
            if (mParentPresenter != null) {
                mParentPresenter.onSeekFinished();
            }
        }
    }

    @Override
    public void updatePlayBtnState(boolean isPlay) {
        if (mIsActive) {
            mBottomComponent.updatePlayBtnState(isPlay);
        }
    }

    @Override
    public void setParentPresenter(PortraitComponentParentPresenter parentPresenter) {
        mParentPresenter = parentPresenter;
    }

    public boolean isActive(){
        return mIsActive;
    }
    @Override
    public void modifyComponentConfig(long mergeConfig) {
        if (mIsActive) {
            mBottomComponent.modifyConfig(mergeConfig);

        }
    }

    @Override
    public void release() {
        // The flag is cleared before the references are nulled so guarded calls stop first. The
        // view is released before its reference is dropped.
        mIsActive = false;
        mActivity = null;
        mViewModel = null;
        if (mBottomComponent != null) {
            mBottomComponent.release();
            mBottomComponent = null;
        }
        mConfig = 0L;
    }

}
