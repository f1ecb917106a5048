/*
 * Contract the switcher uses to drive a reader view: it registers a callback, attaches the view to
 * a parent or detaches it, and feeds it load events for one episode. The view reports back through
 * ComicReaderViewCallback, and the switcher turns that page index into a
 * ComicReaderSwitcherCallback call by adding the episode id.
 */
package com.iqiyi.acg.comic.creader.core;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

public interface ComicReaderViewInterface {
    public void setComicReaderViewCallback(ComicReaderViewCallback callback);
    public void attachToWindow(Context context, ViewGroup parent);
    public void detachFromWindow(Context context, ViewGroup parent);
    public void onDestroy();
    public void clear();

    public void setErrorDisabled(boolean errorDisabled);

    // 处理loader事件
    public void loading();
    public void loadSuccess(EpisodeItem data);
    /**
     * The switcher uses this overload when init and loading were not called for the current load,
     * so the starting position arrives with the data.
     */
    public void loadSuccess(EpisodeItem data, int initialPosition);
    public void loadFailed();

    // 初始化
    public void init(EpisodeItem data, int initialPosition);

    public void updateEpisodePosition(boolean isFirstEpisode, boolean isLastEpisode);
    public void hideCollectNotify();

    public void stopScroll();

    public static interface ComicReaderViewCallback {
        void onLongPress(String pictureUrl);
        void onPageChange(int index);
        void showWaterMark();
        void hideWaterMark();
        void hideToolBar();
        void showToolBar();
        void toggleToolBar();
        void onReachBottom();
    }

    public static interface ComicReaderSwitcherCallback {
        void onLongPress(String pictureUrl);
        void onPageChange(String itemId, int index);
        void showWaterMark();
        void hideWaterMark();
        void hideToolBar();
        void showToolBar();
        void toggleToolBar();
        void onReachBottom();
    }
}
