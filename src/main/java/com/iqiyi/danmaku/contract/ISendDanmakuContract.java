package com.iqiyi.danmaku.contract;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.bizcenter.BizMetaInputGuide;
import com.iqiyi.danmaku.config.LottieSyncHelper;
import com.iqiyi.danmaku.contract.model.bean.PunchlineBean;
import com.iqiyi.danmaku.danmaku.model.AvatarOfTvs;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.danmaku.model.UserThemeLevelBean;
import com.iqiyi.danmaku.lottie.LottieOverlay;

import java.util.Map;

/**
 * The contract of sending danmaku: the presenter the input panels, the theme and emoticon panels
 * and the biz controller talk to (SendDanmakuPresenter).
 */
public interface ISendDanmakuContract {

    interface IPresenter {
        void getThemeData();

        void getRoles();

        void hideSendDanmakuPanel();

        void updateDraftsBox(CharSequence text);

        CharSequence getDrafts();

        boolean isThemeExist();

        boolean hasSendAuth(AvatarOfTvs.AvatarInTvs.Avatar avatar);

        boolean requestSendDanmaku(DanmakuInfo config);

        void onSendDanmakuPanelHide();

        void onHideVoiceSendPanel();

        void onActivityPause();

        void onActivityResume();

        void resumeShowSendPanel();

        void setResumeShowSendPanel(boolean resumeShow);

        void reset();

        void resetSettingLocation();

        boolean isConsumeKeyBackEvent();

        void setLottieSyncHelper(LottieSyncHelper helper);

        void setDanmakuLottieView(LottieOverlay lottieView);

        void setFirstTime(boolean first);

        DanmakuInfo getDanmakuShowConfig(@NonNull String text);

        void hideVoiceSendPanel();

        void showVoiceSendPanel(boolean enabled);

        void showSendDanmakuPanel(boolean showKeyboard, String errorText, int sendType, int length, Object... data);

        PunchlineBean getPunchline();

        UserThemeLevelBean getUserThemeInfo();

        void loadPunchlineStatus();

        void showRightWebViewPanel();

        boolean isLotteryPlaying();

        void hideLottieView();

        void showLottieView(long lottieId);

        void showOrHideDebugIcon();

        void sendDanmakuWithFake(String message, int position);

        void showFakeDanmaku(String message, int position);

        boolean onActionTrigger(BizMetaInputGuide bizMetaInputGuide);

        void release();

        void onActionLoadFailed();

        void fetchGrowthInfo();

        void fetchGrowthMedals();

        boolean isPunchlineValid();

        void sendDanmakuFromAction(Map<String, String> actionMap);

        void onUpdateHint(String hint, String subhint);
    }
}
