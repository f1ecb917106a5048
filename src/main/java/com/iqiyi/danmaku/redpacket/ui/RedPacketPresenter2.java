/*
 * Declares the red-packet presenter: binding a RedPacketView, setting title, duration, countdown,
 * closing and interaction, querying ready, loading, expired and showing state, and following
 * activity pause, resume and release.
 */
package com.iqiyi.danmaku.redpacket.ui;

public interface RedPacketPresenter2 {

    public void bindView(RedPacketView view);

    public void setTitle(String title);

    public void setDuration(int seconds);

    public void setAutoClose(boolean autoClose);

    public boolean isShowing2();

    public void dismiss();

    public void setCancelable(boolean cancelable);

    public void setCountdown(int length);

    public void setInteractive(boolean isInteractive);

    public boolean isReady();

    public boolean isLoading();

    public boolean isExpired();

    public void reset();

    public void refresh();

    /**
     * act lifeclyce event
     */
    public void onActivityPause();

    /**
     * Counterpart to onActivityPause.
     */
    public void onActivityResume();

    public void release();

    void show();
}
