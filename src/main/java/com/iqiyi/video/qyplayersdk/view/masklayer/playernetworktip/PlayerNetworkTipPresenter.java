/*
 * Presents the network-tip mask layer and links its view to a QYVideoView. The constructor
 * registers itself on the view and keeps the view's IView as mExpandView when it implements the
 * contract. Clicks with codes 10, 26 and 27 hide the layer and restart loading, and every code is
 * then passed on to the external listener. The other methods work out video and audio data sizes:
 * they take the player's current bit rate, or a rate saved in shared preferences, and look up the
 * matching PlayerDataSizeInfo. For video, the lookup falls back to neighbouring rates. After
 * release, the player-dependent methods return null, false or do nothing.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerTrafficHelper;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.basecore.utils.StringUtils;
import java.util.List;

import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.QYAPPStatus;
import org.velreren.basecard.common.video.model.CardVideoRate;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayerNetworkTipPresenter extends AbsPlayerMaskPresenter implements PlayerNetworkTipContract.IPresenter {


    private QYVideoView mQYVideoView;
    private IMaskLayerEventClickListener mClickListener;
    private PlayerNetworkTipContract.IView mExpandView;

    public PlayerNetworkTipPresenter(AbsPlayerMaskLayer mPlayerNetworkTipView,
                                     QYVideoView qyVideoView) {
        // mView is the field inherited from AbsPlayerMaskPresenter, and show, hide and the click
        // handling all go through it.
        Preconditions.requireNonNull(mPlayerNetworkTipView, "PlayerNetworkTipView cannot be null");
        this.mView = mPlayerNetworkTipView;

        Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot ben null");
        this.mQYVideoView = qyVideoView;

        mView.setPresenter(this);

        // If the IView does not implement the contract, mExpandView stays null, and renderWithData
        // and updateAudioSizeUI then skip the view.
        if (mView.getIView() instanceof PlayerNetworkTipContract.IView) {
            this.mExpandView = (PlayerNetworkTipContract.IView) mView.getIView();
        }
    }

    @Override
    public PlayerNetworkTipContract.IPresenter getIPresenter() {
        return this;
    }

    @Override
    public void show() {
        if (mView != null) {
            mView.show();
        }
    }

    @Override
    public void hide() {
        if (mView != null) {
            mView.hide();
        }
    }

    @Override
    public void renderWithData() {
        // The audio size UI is updated first, and only then does the view render with the network
        // status.
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
        this.updateAudioSizeUI();
        if (mExpandView != null) {
            mExpandView.renderWithData(networkStatus);
        }
    }

    @Override
    public boolean isShowing() {
        if (mView != null) {
            return mView.isShowing();
        }
        return false;
    }

    @Override
    public void onClickEvent(int eventCode) {
        // Codes 10 and 26 hide the layer before starting the load, while 27 starts the load first.
        // Code 10 also reports a traffic statistic with the current tvId, or an empty id when no
        // player is set.
        switch (eventCode) {
            case 10:
                // 直接继续播放
                PlayerTrafficeTool.deliverUserActionTrafficeStatistics(mQYVideoView != null
                        ? PlayerInfoUtils.getTvId(mQYVideoView.getNullablePlayerInfo()) : "", "pl_continue_play");
                if (mView.isShowing()) {
                    mView.hide();
                }
                startLoad();
                break;
            case 26:
                if (mView.isShowing()) {
                    mView.hide();
                }
                startLoad();
                break;
            case 27:
                startLoad();

                if (mView.isShowing()) {
                    mView.hide();
                }
                break;
            default:
                break;
        }
        // The listener runs after the switch, so it receives every code, including ones this
        // presenter ignores.
        if (this.mClickListener != null) {
            this.mClickListener.onClickEvent(eventCode);
        }
    }

    @Override
    public void onClickEventWithParam(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case 10:
                // Code 10 first runs the full onClickEvent path. Then, if the bundle's
                // swtichBtnStatus is true, it saves the "don't show" setting and requests a toast;
                // a missing key counts as false.
                onClickEvent(eventCode);
                if (bundle != null) {
                    boolean switchBtnStatus = bundle.getBoolean("swtichBtnStatus", false);
                    if (switchBtnStatus) {
                        saveNetLayerShowSettings();
                        QYAPPStatus.getInstance().setNeedShowHideNetLayerToast(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void saveNetLayerShowSettings() {
        // This stores the flag as true together with the current time in milliseconds.
        PlayerCommonParameterHelper.saveNetLayerShowSettings(true, System.currentTimeMillis());
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int videoWidth, int videoHeight) {
        if (mView != null) {
            mView.onScreenSizeChanged(isFullScreen, videoWidth, videoHeight);
        }
    }

    @Override
    public void release() {
        // mView is kept, so show, hide and isShowing still work after release.
        mQYVideoView = null;
        mClickListener = null;
    }

    @Override
    public boolean isLiveVideo() {
        if (mQYVideoView == null) {
            return false;
        }
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        // This is true only when the album's ctype is 3. A missing player, player info or album
        // gives false.
        return playerInfo != null && playerInfo.getAlbumInfo() != null
                && playerInfo.getAlbumInfo().getCtype() == 3;
    }

    @Override
    public PlayerAlbumInfo getPlayerAlbumInfo() {
        if (mQYVideoView != null && mQYVideoView.getNullablePlayerInfo() != null) {
            return mQYVideoView.getNullablePlayerInfo().getAlbumInfo();
        }
        return null;
    }

    @Override
    public PlayerVideoInfo getPlayerVideoInfo() {
        if (mQYVideoView != null && mQYVideoView.getNullablePlayerInfo() != null) {
            return mQYVideoView.getNullablePlayerInfo().getVideoInfo();
        }
        return null;
    }

    @Override
    public boolean isForceIgnoreFlow() {
        if (mQYVideoView != null) {
            return mQYVideoView.isForceIgnoreFlow();
        }
        return false;
    }

    @Override
    public String getVideoPlayDataSize() {
        if (mQYVideoView == null) {
            return null;
        }
        // rate starts at -1, so a missing bit rate, or a rate of 0 or below, falls back to
        // getSaveCodeRate.
        int rate = -1;
        BitRateInfo bitRateInfo = mQYVideoView.getCurrentCodeRates();
        if (bitRateInfo != null && bitRateInfo.getCurrentBitRate() != null) {
            rate = bitRateInfo.getCurrentBitRate().getRate();
        }
        if (rate <= 0) {
            rate = getSaveCodeRate(PlayerGlobalStatus.playerGlobalContext);
        }
        String videoPlayDataSize = getDataSize(rate);
        return videoPlayDataSize;
    }

    /**
     * 当前码率有音频数据时，显示该音频流的大小；没有则不显示
     */
    @Override
    public String getAudioPlayDataSize() {
        if (mQYVideoView == null) {
            return null;
        }
        int rate = -1;
        BitRateInfo bitRateInfo = mQYVideoView.getCurrentCodeRates();
        if (bitRateInfo != null && bitRateInfo.getCurrentBitRate() != null) {
            rate = bitRateInfo.getCurrentBitRate().getRate();
        }
        if (rate <= 0) {
           rate = getSaveCodeRate(PlayerGlobalStatus.playerGlobalContext);
        }

        // The rate is resolved the same way as in getVideoPlayDataSize.
        DebugLog.d("PLAY_SDK", "network layer audio size, rate = ", rate + "");

        /** 如果当前rate有音频流则显示 */

        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
            if (videoInfo != null) {
                List<PlayerDataSizeInfo> playerDataSizeInfos = videoInfo.getPlayerDataSizeInfos();
                if (playerDataSizeInfos != null && !playerDataSizeInfos.isEmpty()) {
                    for (PlayerDataSizeInfo sizeInfo : playerDataSizeInfos) {
                        // mDataType is matched against the decimal string of the rate, and the
                        // audio length is formatted. Unlike getDataSize there is no fallback to
                        // other rates, so no matching entry gives null.
                        if (sizeInfo.mDataType.equals(rate + "")) {
                            long audioSize = sizeInfo.mAudioLen;
                            DebugLog.d("PLAY_SDK", "network layer get audio size = ", audioSize);
                            return CardVideoRate.buildSizeText(audioSize);
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 更新音频大小的显示
     */
    public void updateAudioSizeUI() {
        if (mExpandView != null) {
            boolean isSupportAudio = false;
            boolean currentIsAudio = false;
            boolean hasNetWork = false;
            if (mQYVideoView != null && mQYVideoView.getNullablePlayerInfo() != null
                    && mQYVideoView.getNullablePlayerInfo().getVideoInfo() != null) {
                // Audio is supported when the video info reports audio mode 1.
                isSupportAudio = mQYVideoView.getNullablePlayerInfo().getVideoInfo().getAudioMode() == 1;
            }

            if (mQYVideoView != null) {
                currentIsAudio = mQYVideoView.getCurrentAudioMode() == 1;
            }
            hasNetWork = NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext) != NetworkStatus.OFF;
            // The audio size is shown only when audio is supported, the player is not already in
            // audio mode 1, and the network is not OFF. For example, if audio is supported but the
            // player is already in audio mode, the result is false.
            isSupportAudio = isSupportAudio && !currentIsAudio && hasNetWork;
            mExpandView.updateAudioSizeUI(isSupportAudio);
            DebugLog.d("PLAY_SDK", "AudioMode : ", " network layer currentIsAudio = ", currentIsAudio,
                    " ; isSupportAudio = ", isSupportAudio, " ; hasNetWork = ", hasNetWork);
        }
    }

    @Override
    public void stopLoad() {
        if (mQYVideoView != null) {
            mQYVideoView.stopLoad();
        }
    }

    public void startLoad() {
        if (mQYVideoView != null) {
            mQYVideoView.startLoad();
        }
    }

    public int getSaveCodeRate(Context context) {
        // 默认选中当前 码率
        int saveRate = 4;
        if (context == null) {
            return saveRate;
        }
        boolean useFlowStaticRateStrategy = PlayerTrafficHelper.isMobileFlowAvailable();
        // The mobile key is used only on a mobile network when isMobileFlowAvailable is false.
        // Otherwise the Wi-Fi key is used, including on mobile when flow is available.
        String prefKey = NetWorkTypeUtils.isMobileNetwork(context) && !useFlowStaticRateStrategy ? "USER_CURRENT_RATE_TYPE"
                : "USER_WIFI_CURRENT_RATE_TYPE";
        // 获取点击码流时保存的码流
        saveRate = SharedPreferencesFactory.get(context, prefKey, -1);
        // -1 means no rate was saved on click, so the backend default is read from the matching
        // default key instead.
        if (saveRate == -1) {
            // 如果没有保存当前码流，再取后台默认码流
            String PREF_NAME_DEFAULT_RATE = NetWorkTypeUtils.isMobileNetwork(context) && !useFlowStaticRateStrategy
                    ? "default_definition_data"
                    : "default_definition_wifi";
            saveRate = SharedPreferencesFactory.get(context, PREF_NAME_DEFAULT_RATE, 4);
        }
        return saveRate;
    }

    @Override
    public String getDataSize(int rate) {
        String dataSize = "";
        try {
            PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
            if (playerInfo == null || playerInfo.getVideoInfo() == null) {
                return null;
            }
            PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
            if (videoInfo != null) {
                List<PlayerDataSizeInfo> playerDataSizeInfos = videoInfo.getPlayerDataSizeInfos();
                if (playerDataSizeInfos != null && !playerDataSizeInfos.isEmpty()) {
                    for (PlayerDataSizeInfo sizeInfo : playerDataSizeInfos) {
                        if (sizeInfo.mDataType.equals(rate + "")) {
                            // The video size is mLen plus mDolbyLen, formatted by buildSizeText.
                            long originVideoByteSize = sizeInfo.mLen + sizeInfo.mDolbyLen;
                            dataSize = CardVideoRate.buildSizeText(originVideoByteSize);
                            return dataSize;
                        }
                    }

                    // 当前码率获取不到时，采用其余码率替代
                    PlayerDataSizeInfo playerDataSizeInfo = null;
                    // The first fallback pass tries the rates after the requested one in this
                    // list, in order, and takes the first one present. For example, if 542 is
                    // missing, it tries 532, 522, 512, 17, 16, 8, 4 and then 128.
                    int[] codeRateArrayModeFromBigToSmall = {2048,
                            1034, 1024,
                            552,
                            542,
                            532,
                            522,
                            512,
                            17, 16,
                            8, 4, 128};
                    int rateIndex = -1;
                    for (int ii = 0; ii < codeRateArrayModeFromBigToSmall.length; ii++) {
                        if (rate == codeRateArrayModeFromBigToSmall[ii]) {
                            rateIndex = ii;
                            break;
                        }
                    }
                    // A rate that is not in the list leaves the index at -1, so neither pass
                    // searches, and the method returns the empty string.
                    if (rateIndex >= 0) {
                        for (int ii = 0; ii < codeRateArrayModeFromBigToSmall.length; ii++) {
                            if (ii > rateIndex) {
                                playerDataSizeInfo = getPlayerDataSizeInfo(codeRateArrayModeFromBigToSmall[ii],
                                        playerDataSizeInfos);
                                if (playerDataSizeInfo != null) {
                                    break;
                                }
                            }
                        }
                    }
                    if (playerDataSizeInfo == null) {
                        // This second pass runs only when the first pass found nothing, and it
                        // walks the reverse order from the rate onward. For 542 it tries 552,
                        // 1024, 1034 and then 2048.
                        int[] codeRateArrayModeFromSmallToBig = {128, 4,
                                8, 16,
                                17, 512,
                                522, 532,
                                542, 552,
                                1024, 1034,
                                2048};
                        int rateIndex2 = -1;
                        for (int ii = 0; ii < codeRateArrayModeFromSmallToBig.length; ii++) {
                            if (rate == codeRateArrayModeFromSmallToBig[ii]) {
                                rateIndex2 = ii;
                                break;
                            }
                        }
                        if (rateIndex2 >= 0) {
                            for (int ii = 0; ii < codeRateArrayModeFromSmallToBig.length; ii++) {
                                if (ii > rateIndex2) {
                                    playerDataSizeInfo = getPlayerDataSizeInfo(codeRateArrayModeFromSmallToBig[ii],
                                            playerDataSizeInfos);
                                    if (playerDataSizeInfo != null) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // If nothing is found, the empty string is returned. null is returned only
                    // when player info or video info is missing.
                    if (playerDataSizeInfo != null) {
                        long originVideoByteSize = playerDataSizeInfo.mLen + playerDataSizeInfo.mDolbyLen;
                        dataSize = CardVideoRate.buildSizeText(originVideoByteSize);
                        return dataSize;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the empty string is returned.
            e.printStackTrace();
        }
        return dataSize;
    }

    public PlayerDataSizeInfo getPlayerDataSizeInfo(int bitrate, List<PlayerDataSizeInfo> playerDataSizeInfos) {
        for (PlayerDataSizeInfo sizeInfo : playerDataSizeInfos) {

            // This parses mDataType as an int, with 0 for text that cannot be parsed. None of the
            // fallback rates is 0, so such entries are never chosen.
            if (StringUtils.toInt(sizeInfo.mDataType, 0) == bitrate) {
                return sizeInfo;
            }
        }

        return null;
    }
}
