package com.iqiyi.danmaku.contract;

import android.view.MotionEvent;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.systemdanmaku.SystemDanmakuPresenter;
import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.danmaku.contract.contants.IDanmakuPathListener;
import com.velreren.danmaku.controller.DanmakuView2;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import org.velreren.video.module.danmaku.external.ICaptureCallback;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * The danmaku view as the biz controller, the presenters and the panels drive it: showing, hiding
 * and seeking the danmaku layer, adding and refreshing items, the mask, clicks and touch, and the
 * tips. QiyiDanmakuView is the implementation.
 */
public interface DanmakuController {
    void addDanmakuItem(BaseDanmaku item);

    void setRange(int width, int height);

    void updateDanmaku(BaseDanmaku item);

    void disableDanmaku();

    void clear();

    void clearDanmakusOnScreen();

    void pause();

    void resume();

    void show(Long positionMs);

    void hide();

    void stop();

    void setMaskEnabled(boolean enable);

    void applyLightMode();

    void setTouchable(boolean touchable);

    void onAttach();

    void onDetach();

    void showAutoOpenTips();

    void showBlockLevelTips();

    void release();

    IDanmakuInvoker getInvoker();

    boolean isLoaded();

    void setOnDanmakuClickListener(DanmakuView2.OnDanmakuClickListener listener);

    boolean isDanmakuEnabled();

    void addSendSysDanmaku(int type, int textSize, boolean isFirstAdd, String text);

    void syncPosition();

    void removeDanmakuClickListener();

    void setDanmakuMask(IDanmakuMask mask);

    void setDanmakuPathListener(IDanmakuPathListener listener);

    DanmakuList getDanmakuModel();

    DanmakuContext getDanmakuContext();

    void sendBlockPingback();

    void rebuild();

    void setPlayerSize(int height, int width);

    void setMultiWindowMode(boolean multiWinMode);

    void updatePosition(int position);

    void start(Long position);

    void seekTo(Long positionMs);

    void refreshDanmaku(BaseDanmaku danmaku);

    void updateSize(int height);

    boolean isShowing();

    void addDanmaku(DanmakuInfo info);

    void setTipsState(boolean state);

    void setRenderFlag(int flag);

    void onShowSettingChanged(DanmakuShowSetting setting);

    void setDanmakuPlayer(DanmakuPlayer danmakuPlayer);

    void setInvoker(DanmakuPlayerInfo invoker);

    void setBizController(DanmakuBizController bizController);

    void setSystemDanmakuPresenter(SystemDanmakuPresenter presenter);

    void setFilterTypes(int... types);

    void setViewTypeListener(ViewTypeListener listener);

    void applyDanmakuStyle(BaseDanmaku danmaku);

    void capture(ICaptureCallback callback);

    boolean isTimeLoaded(long time);

    boolean onTouchEvent(MotionEvent e);

    /** The debug danmaku list (debug builds): cleared with the view. */
    void setChatPresenter(SendPanelView chatPanel);
}
