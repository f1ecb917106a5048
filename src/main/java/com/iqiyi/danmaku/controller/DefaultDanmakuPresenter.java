/*
 * Adapts DanmakuPresenter onto a DanmakuShowPresenter that is built over the view's controller,
 * and forwards most playback calls to it one to one. Speed type and type filters go to the
 * DanmakuView2 instead, so the view and the show presenter each hold part of the state.
 */
package com.iqiyi.danmaku.controller;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.contract.DanmakuPlayer;
import com.iqiyi.danmaku.contract.presenter.DanmakuShowPresenter;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;

public class DefaultDanmakuPresenter implements DanmakuPresenter {
    private DanmakuPlayer presenter;
    private DanmakuView2 view;

    /**
     * view must be non-null and already built, since its getDanmakuView result is read here once
     * to create the show presenter.
     */
    public DefaultDanmakuPresenter(DanmakuView2 view, DanmakuPlayerInfo danmakuPlayerInfo, DanmakuUserEnum userTypeEnum) {
        this.view = view;
        this.presenter = new DanmakuShowPresenter(view.getDanmakuView(), danmakuPlayerInfo, null, userTypeEnum, 0L);
    }

    @Override
    public void show(Long positionMs) {
        // Only records the position as the show presenter's start time.
        presenter.setStartTime(positionMs);

    }

    @Override
    public void hide() {
        presenter.start();
    }

    @Override
    public void seekTo(Long position) {
        presenter.seekTo(position);
    }

    @Override
    public void resume() {
        presenter.resume();
    }

    @Override
    public void pause() {
        presenter.pause();
    }

    @Override
    public void hideContrlPanelEvent() {
        presenter.setOpacity(1);
    }

    @Override
    public void showControlPanelEvent() {
        presenter.setSpeed(1);
    }

    @Override
    public void loadDanmaku(String tvId, int position, boolean clean) {
    }

    @Override
    public void release() {
        presenter.release();
    }

    @Override
    public void clear() {
        presenter.clear();
    }

    @Override
    public void changeSpeedType(int speedType) {
        // The speed type goes to the view, not to the show presenter.
        view.changeSpeedType(speedType);
    }

    @Override
    public void addDanmakuItem(String content, int index, String color) {
        DanmakuInfo item = new DanmakuInfo();
        item.setTag(content);
        item.setIndex(index);
        item.setContent(color);
        presenter.addFakeDanmaku(item);
    }

    @Override
    public void setDanmakuTypes(int... types) {
        // The view is null-checked here, unlike in changeSpeedType, which calls it directly.
        if (view != null) {
            view.setDanmakuTypes(types);
        }
    }

}
