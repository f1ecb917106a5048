package com.iqiyi.acg.biz.cartoon.download.data.source;

import android.text.TextUtils;

import com.iqiyi.dataloader.beans.download.DownloadItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named, thread-safe list of download items, registered in DownloadManager under its name.
 */
public abstract class DataSource<T extends DownloadItem> {
    private final String name;
    private final List<T> items = new ArrayList<>();

    public DataSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** A copy: changing it leaves the source as it is. */
    public synchronized List<T> getAll() {
        return new ArrayList<>(items);
    }

    public synchronized void add(T item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    public synchronized void addAll(List<T> list) {
        if (list != null) {
            for (T item : list) {
                add(item);
            }
        }
    }

    public synchronized boolean contains(T item) {
        return items.contains(item);
    }

    public synchronized T find(String id) {
        for (T item : items) {
            if (TextUtils.equals(item.getId(), id)) {
                return item;
            }
        }
        return null;
    }

    public synchronized void remove(T item) {
        items.remove(item);
    }

    public synchronized void removeAll(List<T> list) {
        if (list != null) {
            items.removeAll(list);
        }
    }

    public synchronized void removeByComicId(String comicId) {
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().comicId, comicId)) {
                iterator.remove();
            }
        }
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized int size() {
        return items.size();
    }
}
