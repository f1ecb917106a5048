/*
 * Declares the presenter and view contract for the portrait player's top and bottom overlay
 * components. Each presenter type is generic over its view type, and each view over its presenter,
 * on top of the shared view-component contract, so a presenter and its view type are tied
 * together. The bottom pair covers playback control: play or pause, seek progress and switching to
 * landscape. The top pair covers the title, the back event and orientation changes. The common
 * base adds show, hide and click-listener wiring.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import com.iqiyi.acg.videoview.playerpresenter.PlayerPresenter;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.IViewComponentContract$IViewComponent;
import com.iqiyi.acg.videoview.viewcomponent.IViewComponentContract$IViewComponentPresenter;

public interface IPortraitComponentContract {

    interface IPortraitBottomPresenter<T extends IPortraitBottomComponent> extends IPortraitComponentPresenter<T> {
        void changeToLandscape();

        long getBufferLength();

        long getCurrentPosition();

        long getDuration();

        boolean isPlaying();

        /**
         * The progress arguments are seek-bar positions. The bottom component sets its seek bar's
         * max to getDuration, so these values are in the same units as getCurrentPosition.
         */
        void onChangeProgressFromUser(int progress);

        void onStartToSeek(int progress);

        void onStopToSeek(int progress);

        void playOrPause(boolean isPlay);

        void setParentPresenter(PlayerPresenter parentPresenter);

        void updatePlayBtnState(boolean isPlaying);

        void updateProgress(long progress);
    }

    interface IPortraitBottomComponent<T extends IPortraitBottomPresenter> extends IPortraitComponentView<T> {
        void updatePlayBtnState(boolean isPlaying);

        void updateProgress(long progress);
    }

    interface IPortraitTopPresenter<T extends IPortraitTopComponent> extends IPortraitComponentPresenter<T> {
        String getTitle();

        void onBackEvent();

        void onConfigurationChanged(boolean isPortrait);
    }

    interface IPortraitTopComponent<T extends IPortraitTopPresenter> extends IPortraitComponentView<T> {
        void onConfigurationChanged(boolean isPortrait);
    }

    interface IPortraitComponentPresenter<T extends IPortraitComponentView>
            extends IViewComponentContract$IViewComponentPresenter<T> {
        void hideComponent();

        // 当前蒙层是否在显示
        boolean isShowing();

        void setPlayerComponentClickListener(IPlayerComponentClickListener listener);

        void showComponent();

        /**
         * The bottom presenter passes this argument unchanged to the parent player presenter, and
         * the bottom component always sends 0.
         */
        void showRightPanel(int plotPanels);
    }

    interface IPortraitComponentView<T extends IPortraitComponentPresenter>
            extends IViewComponentContract$IViewComponent<T> {
        void hide();

        boolean isShowing();

        void setPlayerComponentClickListener(IPlayerComponentClickListener listener);

        void show();
    }
}
