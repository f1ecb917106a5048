package com.iqiyi.acg.biz.cartoon.download;

import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.DatabaseManager;
import com.iqiyi.acg.biz.cartoon.download.data.source.DataSource;
import com.iqiyi.dataloader.beans.download.DownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of the download data sources (ComicDownloadService adds its undo and done sources
 * while it runs), by name.
 */
public class DownloadManager {
    public static final String DATA_SOURCE_UNDO = "DATA_SOURCE_UNDO";
    public static final String DATA_SOURCE_DONE = "DATA_SOURCE_DONE";

    private static final DownloadManager instance = new DownloadManager();

    private final Map<String, DataSource<DownloadItem>> dataSources = new LinkedHashMap<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public synchronized void addDataSource(DataSource<DownloadItem> dataSource) {
        if (dataSource != null) {
            dataSources.put(dataSource.getName(), dataSource);
        }
    }

    public synchronized void removeDataSource(DataSource<DownloadItem> dataSource) {
        if (dataSource != null && dataSources.get(dataSource.getName()) == dataSource) {
            dataSources.remove(dataSource.getName());
        }
    }

    public synchronized DataSource<DownloadItem> getDataSource(String name) {
        return dataSources.get(name);
    }

    /** The unfinished episodes that are downloading or waiting their turn. */
    public List<DownloadItem> getDownloadingTasks() {
        List<DownloadItem> result = new ArrayList<>();
        DataSource<DownloadItem> undo = getDataSource(DATA_SOURCE_UNDO);
        if (undo != null) {
            for (DownloadItem item : undo.getAll()) {
                if (item.status == DownloadItem.DownloadStatus.STATUS_DOING
                        || item.status == DownloadItem.DownloadStatus.STATUS_WAIT) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The comic's queued and downloaded episodes in episode order: the service's own items while
     * it runs, else the download store's rows.
     */
    public List<DownloadItem> getComicItems(String comicId) {
        List<DownloadItem> all = new ArrayList<>();
        synchronized (this) {
            for (DataSource<DownloadItem> dataSource : dataSources.values()) {
                all.addAll(dataSource.getAll());
            }
        }
        if (all.isEmpty() && getDataSource(DATA_SOURCE_UNDO) == null) {
            all = DatabaseManager.getInstance().queryAllEpisodes();
        }
        List<DownloadItem> result = new ArrayList<>();
        for (DownloadItem item : all) {
            if (TextUtils.equals(item.comicId, comicId)) {
                result.add(item);
            }
        }
        Collections.sort(result, new Comparator<DownloadItem>() {
            @Override
            public int compare(DownloadItem o1, DownloadItem o2) {
                return o1.episodeOrder - o2.episodeOrder;
            }
        });
        return result;
    }

    /** The item of that id (DownloadItem.getId()) in any registered source, or null. */
    public synchronized DownloadItem findItem(String id) {
        for (DataSource<DownloadItem> dataSource : dataSources.values()) {
            DownloadItem item = dataSource.find(id);
            if (item != null) {
                return item;
            }
        }
        return null;
    }
}
