package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.IDanmakuIterator;
import com.velreren.danmaku.danmaku.model.IDanmakus;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * The danmaku list the parsers fill and the views walk: its items in time order (then by index,
 * so that danmaku of the same time stay apart), with the parts between two times.
 */
public class Danmakus implements DanmakuList, IDanmakus {

    private static final Comparator<BaseDanmaku> TIME_ORDER = new Comparator<BaseDanmaku>() {
        @Override
        public int compare(BaseDanmaku a, BaseDanmaku b) {
            if (a == b) {
                return 0;
            }
            int c = Long.compare(a.getTime(), b.getTime());
            if (c != 0) {
                return c;
            }
            c = Integer.compare(a.index, b.index);
            if (c != 0) {
                return c;
            }
            c = Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
            return c != 0 ? c : 1;
        }
    };

    public Collection<BaseDanmaku> items;

    public Danmakus() {
        items = new TreeSet<>(TIME_ORDER);
    }

    /** Walks the items; remove drops the last one returned. */
    public class Itr implements DanmakuIterator, IDanmakuIterator {
        private final Iterator<BaseDanmaku> it = items.iterator();

        @Override
        public boolean hasNext() {
            return it.hasNext();
        }

        @Override
        public BaseDanmaku next() {
            return it.next();
        }

        @Override
        public void remove() {
            it.remove();
        }
    }

    @Override
    public synchronized boolean add(BaseDanmaku item) {
        return item != null && items.add(item);
    }

    @Override
    public boolean addItem(BaseDanmaku item) {
        return add(item);
    }

    @Override
    public synchronized boolean remove(BaseDanmaku item) {
        return item != null && items.remove(item);
    }

    @Override
    public boolean removeItem(BaseDanmaku item) {
        return remove(item);
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized boolean contains(BaseDanmaku item) {
        return item != null && items.contains(item);
    }

    @Override
    public synchronized BaseDanmaku first() {
        return items.isEmpty() ? null : ((TreeSet<BaseDanmaku>) items).first();
    }

    @Override
    public synchronized BaseDanmaku last() {
        return items.isEmpty() ? null : ((TreeSet<BaseDanmaku>) items).last();
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    /** The danmaku from startTime up to (not including) endTime. */
    @Override
    public synchronized Danmakus subList(long startTime, long endTime) {
        Danmakus part = new Danmakus();
        for (BaseDanmaku item : items) {
            long time = item.getTime();
            if (time >= startTime && time < endTime) {
                part.items.add(item);
            }
        }
        return part;
    }

    @Override
    public Danmakus subnew(long startTime, long endTime) {
        return subList(startTime, endTime);
    }

    @Override
    public Itr iterator() {
        return new Itr();
    }
}
