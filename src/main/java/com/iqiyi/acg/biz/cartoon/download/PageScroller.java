package com.iqiyi.acg.biz.cartoon.download;

import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.comic.cdownloader.ComicDownloadUtil;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.dataloader.utils.DataTypeConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads one episode page by page: the pages are the episode's pictures in the comic catalog
 * store (asked from the server first when the store holds none), each saved where the comic
 * reader looks for downloaded pages (ComicDownloadUtil.getPictureFilePath), in the same form as
 * acg-comic's downloader writes them (the first 8 bytes xor-ed with the comic's key). A page
 * already on disk counts as downloaded.
 */
public class PageScroller implements DownloadTask<DownloadItem> {
    private static final String TAG = "PageScroller";

    private final DownloadItem item;
    private volatile boolean cancelled;

    public PageScroller(DownloadItem item) {
        this.item = item;
    }

    @Override
    public String getId() {
        return item.getId();
    }

    @Override
    public DownloadItem getItem() {
        return item;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean download(DownloadListener listener) {
        cancelled = false;
        List<ComicCatalogPictureDBean> pictures = queryPictures();
        if (pictures == null || pictures.isEmpty()) {
            loadEpisode();
            pictures = queryPictures();
        }
        if (pictures == null || pictures.isEmpty()) {
            LogUtils.info(TAG, "no pages for " + getId());
            return false;
        }
        item.totalCount = pictures.size();
        int downloaded = 0;
        for (ComicCatalogPictureDBean picture : pictures) {
            if (cancelled) {
                return false;
            }
            String path = ComicDownloadUtil.getPictureFilePath(AppGlobals.appContext, picture);
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File file = new File(path);
            if (!(file.exists() && file.length() > 0) && !downloadPage(picture.url, file)) {
                return false;
            }
            downloaded++;
            item.downloadedCount = downloaded;
            listener.onProgress(item);
        }
        return !cancelled && item.isComplete();
    }

    private List<ComicCatalogPictureDBean> queryPictures() {
        return CartoonDatabaseManager.getInstance().getComicDao().queryCatalogPictures(item.comicId, item.episodeId);
    }

    /** Asks the episode's pages from the server; the catalog provider stores them. */
    private void loadEpisode() {
        List<ComicCatalogEpisodeDBean> episodes = CartoonDatabaseManager.getInstance().getComicDao()
                .queryCatalogEpisodes(item.comicId, item.episodeId);
        if (episodes == null || episodes.isEmpty()) {
            return;
        }
        EpisodeItem episode = DataTypeConverter.CatalogConverter.episodeFromDb(episodes.get(0));
        try {
            new ComicProviderDelegate(AppGlobals.appContext, item.comicId).getEpisodesAfter(episode, 1)
                    .take(1).blockingSubscribe();
        } catch (Exception e) {
            LogUtils.info(TAG, "pages of " + getId() + " not loaded: " + e);
        }
    }

    private boolean downloadPage(String url, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        boolean ok = false;
        try {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            int length = conn.getContentLength();
            if (length > 0 && length >= dir.getUsableSpace()) {
                if (ComicDownloadService.getInstance() != null) {
                    ComicDownloadService.getInstance().showNoSpaceToast();
                }
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int key = ComicDownloadUtil.parseLeadingNumber(item.comicId);
            int total = 0;
            int read;
            boolean first = true;
            while ((read = in.read(buffer)) > 0) {
                if (cancelled) {
                    return false;
                }
                if (first && read >= 8) {
                    for (int i = 0; i < 8; i++) {
                        out.write(buffer[i] ^ key);
                    }
                    out.write(buffer, 8, read - 8);
                } else {
                    out.write(buffer, 0, read);
                }
                first = false;
                total += read;
            }
            ok = length < 0 || total == length;
            return ok;
        } catch (Exception e) {
            LogUtils.info(TAG, "page " + url + " failed: " + e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (!ok) {
                file.delete();
            }
        }
    }
}
