package org.velreren.video.module.danmaku.external;

import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.velreren.danmaku.danmaku.model.DanmakuList;

import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;

import java.util.Map;

/**
 * The danmaku module as the player page drives it: its invoker (the page's side), the events the
 * page sends it, switching and showing the danmaku, adding danmaku, its panels and views, the keys
 * and touches it takes, what it answers about its state.
 */
public interface IDanmakuController {
    void setDanmakuInvoker(IDanmakuInvoker invoker);

    void notifyEvent(PlayerEvent playerEvent);

    void notifyEvent(BundleEvent bundleEvent);

    void notifyEvent(DanmakuEvent danmakuEvent);

    void setDanmakuState(int state);

    void switchDanmaku(boolean isOpen, boolean triggeredBySelf);

    void showOrHideDanmakus(boolean show);

    int onDanmakuSwitchClick();

    void applyShowSetting(DanmakuShowSetting setting);

    void addDanmakuItem(DanmakuList danmakus);

    void addDanmaku(DanmakuInfo danmaku);

    void showHotAttitudeView(Map<Integer, Long> danmakuHotInfos, boolean attitudeViewShowing);

    void setHintText(String text);

    void dismissPanel();

    void onSendDanmakuPanelHide();

    void showSharePanel();

    void toggleDebugPanel();

    boolean onKeyBackEvent();

    boolean onTouchEvent(MotionEvent motionEvent);

    boolean isShowing();

    boolean isPanelShowing();

    boolean isCommentPageShowing();

    int getDanmakuSwitchState();

    boolean isShowDanmakuSendIcon();

    boolean isOpenDanmaku();

    boolean isEnableDanmakuModule();

    boolean isEnableDanmakuSettingView();

    boolean isShowVoiceIcon();

    int getTodayDMOpenDuration();

    View getDanmakuRootView();

    View getDanmakuRightPanel(PanelType panelType);

    IDanmakuHalfPlayerController getDanmakuHalfPlayerController();

    void getDanmakuCapture(ICaptureCallback callback);

    void release();
}
