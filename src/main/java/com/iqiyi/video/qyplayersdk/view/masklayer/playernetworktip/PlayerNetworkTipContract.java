/*
 * Pairs a view, which renders by network status and switches the audio-size UI, with a presenter.
 * The presenter supplies video and album info, data-size strings and the live and force-ignore
 * flags, and can stop loading while the tip is shown.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
public interface PlayerNetworkTipContract {

    interface IView {
        /**
         * 根据网络状态显示不同状态的view
         */
        void renderWithData(NetworkStatus status);

        /**
         * 根据音频码率的开关状态切换显示UI
         */
        void updateAudioSizeUI(boolean isAudioMode);
    }

    /**
     * The base layer obtains this through the mask presenter's inner presenter, not directly.
     */
    interface IPresenter {
        /**
         * 停止加载视频相关数据
         */
        void stopLoad();

        /**
         * 当前是否直播类型
         */
        boolean isLiveVideo();

        /**
         * 获取当前视频信息
         */
        PlayerVideoInfo getPlayerVideoInfo();

        /**
         * 获取当前专辑信息
         */
        PlayerAlbumInfo getPlayerAlbumInfo();

        /**
         * 获取音频播放文件大小
         */
        String getAudioPlayDataSize();

        /**
         * 获取视频播放文件大小
         */
        String getVideoPlayDataSize();

        /**
         * 获取指定码率视频播放文件大小
         */
        String getDataSize(int rate);

        /**
         * 是否强制不显示流量提示
         */
        boolean isForceIgnoreFlow();
    }
}
