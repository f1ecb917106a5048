/*
 * Declares the playback commands a danmaku presenter takes: show and hide, seeking, pause and
 * resume, control panel events, clearing, release, speed type, type filters, and adding or loading
 * items.
 */
package com.iqiyi.danmaku.controller;

/**
 * @Desc:弹幕presenter
 */
public interface DanmakuPresenter {
    public void show(Long positionMs);
    public void hide();

    public void seekTo(Long position);

    public void resume();

    public void pause();

    public void hideContrlPanelEvent();

    public void showControlPanelEvent();

    public void release();

    public void clear();

    public void changeSpeedType(int speedType);

    public void addDanmakuItem(String content, int index, String color);

    public void loadDanmaku(String tvId, int position, boolean clean);

    public void setDanmakuTypes(int... types);
}
