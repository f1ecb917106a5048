/*
 * Handles clicks on the network-tip mask layer, reporting each event to the component listener
 * under layer type 101 before the event code picks a handler. The continue-to-play path checks the
 * current network and, off the calling thread, logs non-wifi plays to a file. It then resumes the
 * player or, before the prepared or stopped state, rebuilds the play request from the current
 * player info. Continue clicks less than one second apart are dropped.
 */
package com.iqiyi.acg.videoview.masklayer;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.acg.videoview.player.IVideoPlayerModel;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
public class MaskLayerNetworkClickEventListener extends MaskLayerBasicClickEventListener {

    public MaskLayerNetworkClickEventListener(Context context, IVideoPlayerModel videoPlayerModel, IMaskLayerComponentListener listener) {
        super(context, videoPlayerModel, listener);
    }

    @Override
    public void onClickEvent(int eventCode) {
        if(mMaskLayerComponentClickListener != null) {
            mMaskLayerComponentClickListener.onComponentClickEvent(101, eventCode);
        }
        // Codes 8, 9, 10, 11 and 26 each pick one handler; any other code is only reported above.
        switch (eventCode) {
            case 8:
                processNetworkPlayerCloseOrMainEvent();
                break;
            case 9:
                processNetworkBuyFlux();
                break;
            case 10:
                processNetworkPlayVideo();
                break;
            case 11:
                processBackClickEvent();
                break;
            case 26:
                switchToAudio();
                break;
        }
    }

    private void switchToAudio(){

    }

    @Override
    protected void processBackClickEvent() {
        super.processBackClickEvent();
    }

    private void processNetworkBuyFlux(){

    }

    private void processNetworkPlayerCloseOrMainEvent(){

    }

    private void processNetworkPlayVideo() {
        // Only wifi or a mobile network lets playback go on; with any other status the click does
        // nothing more here.
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
        if(status == NetworkStatus.WIFI || NetWorkTypeUtils.isMobileNetwork(status)) {
            if(status != NetworkStatus.WIFI) {  //非wifi环境下
                mobilePlayEventSaveToFile("PanelMsgLayerImplNetwork >>> The player is showing mobile network tips now ,and User has clicked continue to play !");
            }
            continueToPlay(NetWorkTypeUtils.isMobileNetwork(status));
            showToastAfterPlay(status);
        }
    }

    private void showToastAfterPlay(NetworkStatus status) {
        if(NetWorkTypeUtils.isMobileNetwork(status)) {
            BitRateInfo bitRateInfo = mVideoPlayerModel.getCurrentCodeRates();
            if(bitRateInfo == null) {
                return ;
            }
            PlayerRate rate = bitRateInfo.getCurrentBitRate();
            if(rate == null) {
                return;
            }
            rate.getType();
        }
    }

    private void mobilePlayEventSaveToFile(final String eventStr) {
        // The file write runs as a posted job, and any exception in it is caught and printed, so a
        // logging failure never reaches the click path.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each entry starts with the current time in this format; an empty eventStr
                    // leaves the builder empty, so an empty string is written.
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd:HH:mm:ss");
                    String strTime = sdf.format(new Date());
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(eventStr))
                        stringBuilder.append(strTime + "--" + eventStr + "\n");
                    FileUtils.mobilePlayEventToFile(mContext, stringBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Time in milliseconds of the last accepted continue click; it starts at 0, so the first click
     * always passes the one-second check.
     */
    private long lastClick;
    private void continueToPlay(boolean is3g) {
        // For example, a click at 5000 ms sets lastClick to 5000, and a click at 5600 ms gives
        // 600, which is under 1000, so it returns.
        if (System.currentTimeMillis() - this.lastClick < 1000) {
            return;
        }

        this.lastClick = System.currentTimeMillis();
        final BaseState state = (BaseState)mVideoPlayerModel.getCurrentState();
        DebugLog.v("qiyippsplay", "3G/wifi", "点击重试  is3G = ", Boolean.valueOf(is3g));
        if (is3g && (state.isOnOrAfterPrepared() || state.isOnOrAfterStopped())) {
            mobilePlayEventSaveToFile("PanelMsgLayerImplNetwork >>> The player is now playing in not wifi state !");

        }
        // A player on or after prepared, or on or after stopped, only needs start(); earlier
        // states need a fresh play request.
        if (state.isOnOrAfterPrepared() || state.isOnOrAfterStopped()) {
            mVideoPlayerModel.start();
        } else {
            continuePlay();
        }
    }

    private void continuePlay() {
        // The request is rebuilt only in big core or simplified big core mode; in other modes
        // nothing happens.
        if(DLController.getInstance().checkIsBigCore() || DLController.getInstance().checkIsSimplifiedBigCore()) {
            //此时应该是bigCore模式
            final PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
            if(playerInfo == null){
                return;
            }

            PlayData.Builder builder = new PlayData.Builder();
            final PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
            final PlayerStatistics playerStatistics = playerInfo.getStatistics();
            PlayerStatistics statistics;
            // Existing statistics are copied so their values carry over, with only the source type
            // set to 71; without them a fresh record gets the same type.
            if (playerStatistics != null) {
                statistics = new PlayerStatistics.Builder().copyFrom(playerStatistics).fromType(71).build();
            } else {
                statistics = new PlayerStatistics.Builder().fromType(71).build();
            }

            // Missing extra info falls back to an empty address, address type 0 and source 0;
            // segment videos add the cut_video=1 extension parameter.
            builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                    .tvId(PlayerInfoUtils.getTvId(playerInfo))
                    .ctype(playerInfo.getAlbumInfo().getCtype())
                    .playAddr(extraInfo == null ? "": extraInfo.getPlayAddress())
                    .playAddressType(extraInfo == null ? 0: extraInfo.getPlayAddressType())
                    .playerStatistics(statistics)
                    .playSource(extraInfo != null ? extraInfo.getCupidSource() : 0)
                    .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");

            QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().build();
            new QYPlayerConfig.Builder().controlConfig(controlConfig);
            mVideoPlayerModel.doPlay(builder.build());
        }

    }

}
