package com.iqiyi.acg.comic.creader;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

/**
 * The reader's shared answers to the reader events that a listener such as ReadCatalogFragment
 * hands on: as CReaderContext.OnCReaderContextCallback's defaults, a listener that takes no part in
 * an event does nothing on it.
 */
public final class ReaderEvents {

    private ReaderEvents() {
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
