/*
 * Declares the portrait-mode presenter and view pairs for the player panel: top, full-screen top,
 * bottom and full-screen bottom. Each component interface is bound by its type parameter to its
 * view type, and each view to its component type, so the two sides can hold each other without
 * casts. Components answer player queries and take user actions. Views take configuration changes
 * and, for the bottom pair, play-state and progress pushes.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portrait;

import com.iqiyi.acg.videoview.panel.viewcomponent.IViewComponentContract$IPanelComponent;
import com.iqiyi.acg.videoview.panel.viewcomponent.IViewComponentContract$IPanelComponentView;

public interface IPortraitComponentContract {
    /**
     * Shared presenter base. As PortraitPanelBottomComponent shows, T is the view type passed as
     * the payload of configureComponent and initComponent.
     */
    interface IPortraitPanelComponent<T> extends IViewComponentContract$IPanelComponent<T> {
        boolean isVideoVertical();
        void onConfigurationChanged(boolean isLandscape);

        String getTitle();
    }

    interface IPortraitPanelTopComponent extends IPortraitPanelComponent<IPortraitPanelTopComponentView<?>> {
        boolean isCollection();
    }

    interface IPortraitPanelTopComponentView<T extends IPortraitPanelTopComponent> extends IViewComponentContract$IPanelComponentView<T>{
        void onConfigurationChanged(boolean isLandscape);
    }

    interface IPortraitFullScreenPanelTopComponent extends IPortraitPanelComponent<IPortraitFullScreenPanelTopComponentView<?>> {
    }

    interface IPortraitFullScreenPanelTopComponentView<T extends IPortraitFullScreenPanelTopComponent> extends IViewComponentContract$IPanelComponentView<T> {
        void onConfigurationChanged(boolean isLandscape);
    }

    interface IPortraitPanelBottomComponent<T extends IPortraitPanelBottomComponentView<?>> extends IPortraitPanelComponent<T> {
        void changeToLandscape();
        long getCurrentPosition();
        long getBufferLength();
        long getDuration();
        boolean hasNextPlayData();
        boolean isHasMultiPlayData();
        /**
         * In PortraitPanelBottomComponent these three receive raw seek-bar progress, on the same
         * int scale the view sets with setMax(duration).
         */
        void onChangeProgressFromUser(int progress);
        void onStartToSeek(int seekPosition);
        void onStopToSeek(int seekPosition);
        void playOrPause(boolean playOrPause);
        void updatePlayBtnState(boolean isPlaying);
        void updateProgress(long currentPos);
        boolean isPlaying();
        void toBuyFunVip();
    }

    interface IPortraitPanelBottomComponentView<T extends IPortraitPanelBottomComponent<?>> extends IViewComponentContract$IPanelComponentView<T> {
        void onConfigurationChanged(boolean isLandscape);
        void updatePlayBtnState(boolean isPlaying);
        void updateProgress(long currentPos);
    }
    /**
     * Adds navigation and social actions to the bottom playback contract, while reusing the
     * ordinary bottom view type.
     */
    interface IPortraitFullScreenPanelBottomComponent<T extends IPortraitPanelBottomComponentView<?>> extends IPortraitPanelBottomComponent<T> {
        void toContentDetail();
        void onCollectionClicked(Object videoInfo);
        void toUserDetail(int uid);
        void followAuthor();
        void toggleLike();
        void toComment();
        String getVideoUpdateTitle();
    }
}
