/*
 * Builds network-tip layout B: a play button that can show the estimated data use, a buy button
 * and an optional audio-size row, with no "don't show again" checkbox. The base layer calls
 * initStlyeView and then the view getters while building itself. In the mobile state,
 * showSelectStyleView sets the play text, shows or hides buy, logs a play event to file and stops
 * loading through the contract presenter. updateAudioSizeUI shows or hides the audio row and fills
 * it with the presenter's audio size.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.PlayerSettingsUtils;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 移动网络给提示及播放器错误界面的布局和逻辑
 */
public class PlayerNetworkTipLayerB extends PlayerNetworkTipBaseLayer {

    /**
     * 购买流量按钮文案
     */
    private String buyNetDataWordsB = "";
    /**
     * B方案布局
     */
    private RelativeLayout mStlyeView;
    /**
     * B方案看视频按钮
     */
    private TextView mNetSizeTvB;
    /**
     * B方案购买按钮
     */
    private TextView mPlayBuyTv;
    /**
     * 音频模式文本
     */
    private TextView mAudioSizeText;
    /**
     * 音频大小提示布局
     */
    private View mAudioLy;

    public PlayerNetworkTipLayerB(@NonNull ViewGroup parentView, QYPlayerMaskLayerConfig config) {
        super(parentView, config);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initStlyeView() {
        // Called from the base initView before any getter here, which is why the getters can read
        // mStlyeView without a null check.
        mStlyeView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_net_tip_b, null);
        mAudioLy = mStlyeView.findViewById(R.id.audio_ly);
        // The audio row is shown unless a config exists that disables audio mode.
        setAudioLyStatus();
        mPlayBuyTv = (TextView) mStlyeView.findViewById(R.id.buy_net_tv_b);
        mAudioSizeText = (TextView) mStlyeView.findViewById(R.id.audio_size);
        mNetSizeTvB = (TextView) mStlyeView.findViewById(R.id.net_size_tv_b);
    }

    @Override
    public View getStlyeView() {
        return mStlyeView;
    }

    @Override
    public View getPlayVideoView() {
        return mStlyeView.findViewById(R.id.net_size_layout);
    }

    @Override
    public View getBuyNetDataView() {
        //播放器购买文案
        buyNetDataWordsB = SharedPreferencesFactory.get(QyContext.sAppContext, "player_sdk_buy_net_text", "");
        if (mPlayBuyTv != null && !TextUtils.isEmpty(buyNetDataWordsB)) {
            mPlayBuyTv.setText(buyNetDataWordsB);
        }
        // Returns the same view as mPlayBuyTv, so the base click handler and this class's
        // visibility changes act on one button.
        return mStlyeView.findViewById(R.id.buy_net_tv_b);
    }

    @Override
    public View getNotShowBtnView() {
        // Without a checkbox, the play event bundle never carries a switch state.
        return null;
    }

    @Override
    public void showSelectStyleView() {
        // Always passes the default tip, so the text is the default unless setPlayBtnTextB swaps
        // in a data size.
        setPlayBtnTextB(PlayerGlobalStatus.playerGlobalContext.getResources().getString(R.string.default_net_data_tips));
        String playEvent = "PanelMsgLayerImplNetwork >>> The player is showing mobile network tips now !" + "default not use";
        // Unlike the base, which only hides, this makes the button visible whenever the entry is
        // allowed, on every mobile render.
        if (isShowBuyEntry()) {
            mPlayBuyTv.setVisibility(View.VISIBLE);
        } else {
            mPlayBuyTv.setVisibility(View.GONE);
        }

        mobilePlayEventSaveToFile(playEvent);
        if (mExpandPresenter != null) {
            mExpandPresenter.stopLoad();
        }
    }

    @Override
    public void updateAudioSizeUI(boolean isAudioMode) {
        // In audio mode, row visibility is first reset from config, then updateAudioSizeText may
        // hide it again.
        if (isAudioMode) {
            if (mAudioLy != null) {
                setAudioLyStatus();
            }
            updateAudioSizeText();
        } else {
            if (mAudioLy != null) {
                mAudioLy.setVisibility(View.GONE);
            }
        }
    }

    private void updateAudioSizeText() {
        String audioSize = "";
        if (mExpandPresenter != null) {
            audioSize = mExpandPresenter.getAudioPlayDataSize();
        }
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
        // The row is hidden when the size is empty or the device is offline; a size of "12MB"
        // gives the audio label followed by "(12MB)".
        if (TextUtils.isEmpty(audioSize) || status == NetworkStatus.OFF) {
            if (mAudioLy != null) {
                mAudioLy.setVisibility(View.GONE);
            }
            DebugLog.d("PLAY_SDK", "AudioMode : ", "network tip audio size string is empty! ");
        } else {
            if (mAudioSizeText != null) {
                mAudioSizeText.setText(mContext.getString(R.string.player_network_layer_audio_size) + "(" + audioSize + ")");
            }
        }
    }

    /**
     * An empty text falls back to the default tip. The data size replaces it only when switchFlag
     * is non-zero, the album's ctype is not 3, and a size string is available.
     */
    public void setPlayBtnTextB(String text) {
        if (TextUtils.isEmpty(text)) {
            text = PlayerGlobalStatus.playerGlobalContext.getResources().getString(R.string.default_net_data_tips);
        }
        if (switchFlag == 0) {
            mNetSizeTvB.setText(text);
        } else {
            try {
                // A null album info throws here; the catch prints it and the code falls through to
                // the plain text below.
                if (mExpandPresenter.getPlayerAlbumInfo().getCtype() == 3) {
                    mNetSizeTvB.setText(text);
                } else {
                    //显示视频播放所需流量大小
                    String dataSize;
                    // With auto rate mode enabled for 1, the size for rate 4 is used; otherwise
                    // the current video size is used. A size of "20M" becomes "20M" followed by
                    // the data-size suffix string.
                    if (PlayerSettingsUtils.isAutoRateModeEnabled(1)) {
                        //获取码率 4 对应的大小
                        dataSize = mExpandPresenter.getDataSize(4);
                    } else {
                        dataSize = mExpandPresenter.getVideoPlayDataSize();
                    }
                    if (!TextUtils.isEmpty(dataSize)) {
                        text = dataSize + PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_tips_net_data_size);
                        mNetSizeTvB.setText(text);
                        // Returning here keeps the fallback setText below from overwriting the
                        // size text.
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNetSizeTvB.setText(text);
        }

    }

    /**
     * Shared by initStlyeView and updateAudioSizeUI; a null config counts as showing the row.
     */
    private void setAudioLyStatus() {
        if (mQYPlayerMaskLayerConfig != null && !mQYPlayerMaskLayerConfig.isShowAudioMode()) {
            mAudioLy.setVisibility(View.GONE);
        } else {
            mAudioLy.setVisibility(View.VISIBLE);
        }
    }
}
