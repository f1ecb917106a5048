package com.iqiyi.video.download.video.engine.downloadcenter;

import com.iqiyi.video.download.downloader.IVideoDownloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * The download center's root: the downloaders by the type of task each runs (videos, cube files),
 * brought up and down together.
 */
public class RootHandler {
    private final Map<Class<? extends XTaskBean>, IVideoDownloader<? extends XTaskBean>> downloaders =
            new LinkedHashMap<>();

    public synchronized <B extends XTaskBean> void registerDownloader(Class<B> type, IVideoDownloader<B> downloader) {
        if (type != null && downloader != null) {
            downloaders.put(type, downloader);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <B extends XTaskBean> IVideoDownloader<B> getDownloader(Class<B> type) {
        return (IVideoDownloader<B>) downloaders.get(type);
    }

    protected synchronized List<IVideoDownloader<? extends XTaskBean>> getDownloaders() {
        return new ArrayList<>(downloaders.values());
    }

    /** Before the first init: nothing to do here; a center hooks what it watches. */
    public void prepare() {
    }

    /** Each downloader reads its list. */
    public void init() {
        for (IVideoDownloader<? extends XTaskBean> downloader : getDownloaders()) {
            downloader.load(false);
        }
    }

    /** Each downloader stops its tasks and forgets its list. */
    public void exit() {
        for (IVideoDownloader<? extends XTaskBean> downloader : getDownloaders()) {
            downloader.stopAll();
            downloader.exit();
        }
    }

    /** Forgets the downloaders. */
    public synchronized void release() {
        downloaders.clear();
    }
}
