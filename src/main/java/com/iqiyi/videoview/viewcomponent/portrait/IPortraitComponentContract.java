/*
 * Defines the presenter/view contract for portrait player components. Each presenter type is bound
 * generically to its view type and each view to its presenter, on top of ComponentBaseContract.
 * The bottom pair carries the most traffic. Its view reads playback state from the presenter and
 * reports seek drags through it, while the presenter pushes progress and play-button state back
 * down to the view.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import com.iqiyi.videoview.presenter.PortraitComponentParentPresenter;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.ComponentBaseContract;

public interface IPortraitComponentContract {
    interface IPortraitTopPresenter<T extends IPortraitTopComponent> extends IPortraitComponentPresenter<T> {
        void onBackEvent();

        void onConfigurationChanged(boolean isLandscape);
    }

    interface IPortraitTopComponent<T extends IPortraitTopPresenter> extends IPortraitComponentView<T> {
        void onConfigurationChanged(boolean isLandscape);
    }

    interface IPortraitBottomPresenter<T extends IPortraitBottomComponent> extends IPortraitComponentPresenter<T> {
        void playOrPause(boolean isPlay);

        boolean isPlaying();

        long getDuration();

        long getCurrentPosition();

        long getBufferLength();

        void changeToLandscape();

        void updateProgress(long progress);

        /**
         * These three are called in order during a seek-bar drag: onStartToSeek on touch down,
         * onChangeProgressFromUser for each user move, and onStopToSeek with the final value when
         * the finger lifts.
         */
        void onStartToSeek(int value);

        void onChangeProgressFromUser(int progress);

        void onStopToSeek(int value);

        void updatePlayBtnState(boolean isPlay);

        /**
         * Implementations forward events to the parent only once this has been set.
         */
        void setParentPresenter(PortraitComponentParentPresenter parentPresenter);
    }

    interface IPortraitBottomComponent<T extends IPortraitBottomPresenter> extends IPortraitComponentView<T> {
        void updateProgress(long progress);

        void updatePlayBtnState(boolean isPlay);
    }

    interface IPortraitComponentPresenter<T extends IPortraitComponentView> extends ComponentBaseContract.ComponentPresenter<T> {
        void showComponent();

        boolean isShowing();

        void hideComponent();

        void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener);

    }

    interface IPortraitComponentView<T extends IPortraitComponentPresenter> extends ComponentBaseContract.ComponentView<T> {
        void show();

        boolean isShowing();

        void hide();

        void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener);
    }
}
