package com.iqiyi.danmaku.contract;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.danmaku.model.AvatarOfTvs;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.danmaku.model.QuickBullet;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;
import com.iqiyi.danmaku.danmaku.model.UserThemeLevelBean;

import java.util.List;

/**
 * A danmaku input panel as SendDanmakuPresenter drives it (the full-screen send panel, the half
 * player, long video, plain and comment input panels): building the danmaku from the typed text,
 * the hint and draft, themes, roles, quick bullets, tips and the send result, and its lifecycle.
 */
public interface SendDanmakuView {
    DanmakuInfo buildDanmaku(@NonNull String text);

    void setPresenter(ISendDanmakuContract.IPresenter presenter);

    void updateLayout();

    void setPlaceholder(String hint);

    void setDraftText(String hint);

    void setHintText(CharSequence text);

    void showLoading();

    void dismissDialog();

    void showUserLevel(UserThemeLevelBean level);

    void showThemes(List<ThemeOfTv.MetaBean.ThemeListBean> items);

    void showAvatars(List<AvatarOfTvs.AvatarInTvs.Avatar> avatars);

    void showNotice(String notice);

    void showSendResult(boolean isSuccess, String reason);

    void hide();

    void showError(String error);

    void show();

    void clearInput();

    void clearFocus();

    void resetSettingLocation();

    void hideKeyboard();

    void focusInput();

    void resetState();

    void onEventReceived(int event, int flags, Object... paramObjs);

    void release();

    void onDestroyView();

    void onActivityPause();

    void onActivityResume();

    void setCountdown(long countdown);

    void showQuickBullets(List<QuickBullet> bullets);

    void showTip(int sendType, int tabSelect, Object... args);

    boolean isShowing();
}
