package com.iqiyi.acg.comic.creader;

import com.iqiyi.acg.comic.creader.core.recyclerview.PageRecyclerCallback;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

/**
 * The reader's shared answers to the reader events that a listener such as ReadCatalogFragment
 * hands on: as CReaderContext.OnCReaderContextCallback's defaults, a listener that takes no part in
 * an event does nothing on it.
 */
public final class ReaderEvents {

    private ReaderEvents() {
    }

    /**
     * The older reader's screen as its presenter (ReadPresenter) sees it: a loaded episode (a null
     * detail when the comic could not be loaded), page moves and the messages it shows.
     */
    public interface Callback {
        void onEpisodeLoaded(ComicDetailNBean detail, ComicCatalog catalog, ReaderItemData item, String sign, int loadMode,
                             PageRecyclerCallback loadCallback);

        void onPageSeek(String sign, int pageIndex);

        void onPageScroll(String sign, int pageIndex);

        void showPayFailedDialog();

        void onShowToast(String content, int duration);

        void onShowToastRes(int res, int duration);

        void finishWithResult();

        void onPayStatusChecked();

        void onNightModeChanged(boolean enabled);

        void onReaderResumed();

        void showEnoscDialog();
    }

    public static void onPlayModeChanged(CReaderContext.OnCReaderContextCallback listener, int playMode) {
    }

    public static void onPlayStateChanged(CReaderContext.OnCReaderContextCallback listener, boolean isPlaying, boolean stop) {
    }

    public static void onAudioPlayStateChanged(CReaderContext.OnCReaderContextCallback listener, boolean isPlaying, boolean stop) {
    }

    public static void onEpisodeSwitched(CReaderContext.OnCReaderContextCallback listener, EpisodeItem episode, int index, EpisodeItem newEpisode, int newIndex) {
    }

    public static void onAudioEpisodeChanged(CReaderContext.OnCReaderContextCallback listener, EpisodeItem currentItem, int currentAudioIndex, EpisodeItem lastItem, int lastAudioIndex) {
    }

    public static void onFullscreenChanged(CReaderContext.OnCReaderContextCallback listener, boolean fullscreen) {
    }

    public static void onRelatedLeftChanged(CReaderContext.OnCReaderContextCallback listener, boolean relatedLeft) {
    }

    public static void onRelease(CReaderContext.OnCReaderContextCallback listener) {
    }
}
