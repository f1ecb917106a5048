package org.teldetix.video.feedprecache;

import android.util.LruCache;

/**
 * The preloaded programs by tvid, at most maxSize of them: putting one more evicts the least
 * recently used. The listener hears of every entry that leaves, by eviction, removal or
 * replacement, so the owner can take it out of the engine's preload list too.
 */
public class PreLoadLRUCacheMap<K, V> extends LruCache<K, V> {

    /** Hears of an entry that left the map; evicted is true when the size limit pushed it out. */
    public interface EntryRemovedListener {
        void onEntryRemoved(boolean evicted, String key, PreloadVideoData oldValue);
    }

    private EntryRemovedListener listener;

    public PreLoadLRUCacheMap(int maxSize) {
        super(maxSize);
    }

    public void setVideoDataRemovedListener(EntryRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        EntryRemovedListener current = listener;
        if (current != null && oldValue instanceof PreloadVideoData) {
            current.onEntryRemoved(evicted, String.valueOf(key), (PreloadVideoData) oldValue);
        }
    }
}
