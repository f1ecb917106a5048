package com.iqiyi.acg.biz.cartoon.database;

import com.iqiyi.acg.comic.cdownloader.ComicDownloadUtil;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;

/**
 * The reading history as the download screens ask it (the history component's record, through
 * ComicDownloadUtil.getHistoryItem).
 */
public class ComicDatabaseHelper {
    private static final ComicDatabaseHelper instance = new ComicDatabaseHelper();

    public static ComicDatabaseHelper getInstance() {
        return instance;
    }

    /** The comic's last read {episodeId, episode title, page index}, or null when never read. */
    public String[] queryLastRead(String comicId) {
        AcgHistoryItemData history = ComicDownloadUtil.getHistoryItem(AppGlobals.appContext, comicId);
        if (history == null || history.currentChapterId == null) {
            return null;
        }
        return new String[] {history.currentChapterId, history.currentChapterTitle,
                String.valueOf(history.readImageIndex)};
    }
}
