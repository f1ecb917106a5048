/*
 * Groups the contracts for landscape player panel components: a shared component base, a top
 * presenter, a bottom presenter and a bottom view. The generic bounds pair each bottom presenter
 * with a bottom view type, and each view with a presenter type, so a view is typed against the
 * presenter that drives it. The bottom presenter handles user actions such as play, seek and audio
 * switching, and answers playback queries. The view side receives text, Dolby state, play button
 * and progress updates.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.landscape;

import com.iqiyi.acg.videoview.panel.viewcomponent.IViewComponentContract$IPanelComponent;
import com.iqiyi.acg.videoview.panel.viewcomponent.IViewComponentContract$IPanelComponentView;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public interface ILandscapeComponentContract {

    interface ILandscapePanelComponent<T> extends IViewComponentContract$IPanelComponent<T> {

    }

    interface ILandscapeTopPresenter<T extends IViewComponentContract$IPanelComponentView> extends ILandscapePanelComponent<T> {
        void onBackEvent();

        boolean isCollection();

        String getTitle();
    }

    interface ILandscapeBottomPresenter<T extends ILandscapeBottomComponentView> extends ILandscapePanelComponent<T> {

        void toBuyFunVip();

        void captureClick();

        void updateComponentText(long extraType);

        boolean isPlaying();

        void playOrPause(boolean isPlay);

        void onStartToSeek(int time);

        void onChangeProgressFromUser(int time);

        void onStopToSeek(int time);

        void switchAudioStream(AudioTrack audioTrack);

        BitRateInfo getCurrentBitStreamInfo();

        /**
         * defaultSwitch is passed on to the player; LandscapeBaseBottomPresenter.isSupportDolby
         * counts a non-null result for true as Dolby support.
         */
        AudioTrack getOneAudioTrack(boolean defaultSwitch);

        AudioTrackInfo getAudioTrackInfo();

        SubtitleInfo getSubtitleInfo();

        long getBufferLength();

        long getCurrentPosition();

        long getDuration();

        int getCurrentSpeed();

        long getDolbyTrialWatchingEndTime();

        boolean speedHasChanged();

        boolean isSupportDolby();

        boolean isSupportAtmos(AudioTrackInfo audioTrackInfo);

        boolean hasNext();

        boolean isHasMultiPlayData();

        /**
         * updateComponentText, updatePlayBtnState and updateProgress exist on both presenter and
         * view, and LandscapeBaseBottomPresenter forwards each one to its view.
         */
        void updatePlayBtnState(boolean isPlaying);

        void updateProgress(long currentPos);
    }

    interface ILandscapeBottomComponentView<T extends ILandscapeBottomPresenter> extends IViewComponentContract$IPanelComponentView<T> {
        void updateComponentText(long extraType);

        void onDolbyStateChanged();

        void updatePlayBtnState(boolean isPlaying);

        void updateProgress(long currentPos);
    }
}
