/*
 * A process-wide store, reached through get(), for page data shared between pages. It keeps card
 * lists per url in an LRU cache of at most MAX_DEFAULT_PAGE_COUNT entries, lists per key in an
 * unbounded permanent map, long values per key such as expiry timestamps and minute durations, and
 * strings per key. The time map is a ConcurrentHashMap, while the permanent and text maps are
 * plain maps. clearCache empties only the LRU lists.
 */
package org.velreren.basecard.v3.page;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.StringUtils;

/**
 * 静态类 用于放置临时缓存信息，已经被Page引用的数据，不用放入
 */

public class PageCache {

    public static final String TAG = "PageCache";
    private static PageCache sInstance = new PageCache();
    /**缓存的最大Page数量，使用LruCache以支持LRU*/
    public static final int MAX_DEFAULT_PAGE_COUNT = 8;
    /**按url缓存的Page数据*/
    private LruCache<String, List> mCacheData = new LruCache<String, List>(MAX_DEFAULT_PAGE_COUNT);
    /**
     * Never evicts; no method here removes its entries.
     */
    private LinkedHashMap<String, List> mPermanentCacheData = new LinkedHashMap<>();
    private Map<String, Long> mCacheTimeMap = new ConcurrentHashMap<>();
    private Map<String, String> mTextCache = new HashMap<String, String> ();

    public PageCache() {
    }

    public static PageCache get() {
        return sInstance;
    }

    public void setCacheTime(String key, long cacheTime) {
        if (!TextUtils.isEmpty(key)) {
            mCacheTimeMap.put(key, cacheTime);
        }
    }

    public long getCacheTime(String key) {
        if (!TextUtils.isEmpty(key)) {
            Long aLong = mCacheTimeMap.get(key);
            // Empty or unknown keys give -1, the value BasePageConfig treats as no expiry set.
            return aLong == null ? -1 : aLong.longValue();
        }
        return -1;
    }

    public void setTextCache(String k, String v) {
        if (!TextUtils.isEmpty(k)) {
            mTextCache.put(k, v);
        }
    }

    public String getTextCache(String k, String def) {
        // A key stored with a null value returns null rather than def, because only containsKey is
        // checked.
        return !TextUtils.isEmpty(k) && mTextCache.containsKey(k) ? mTextCache.get(k) : def;
    }

    /**
     * 根据pageModel中的url，将pageModel数据放入cache中
     */
    public void putCache(String url, List list) {
        // Each list counts as one entry, so storing a ninth url evicts the least recently used
        // one; androidx LruCache rejects null keys and values with a NullPointerException.
        mCacheData.put(url, list);
    }

    /**
     * 根据pageModel的url从cache中取得之前放入cache中的数据
     */
    public <T> List<T> getCache(String url) {
        // The cast is unchecked, and the element type is whatever the caller stored; reading also
        // marks the url as recently used.
        return !TextUtils.isEmpty(url) ? (List<T>) mCacheData.get(url) : null;
    }

    /**
     * 根据pageModel中的tabId，将tabLayout对象数据放入tab中
     */
    public void putPermanentCache(String key, List list) {
        mPermanentCacheData.put(key, list);
    }

    /**
     * 根据tabId从cache中取得之前放入cache中的数据
     */
    public List getPermanentCache(String key) {
        return !TextUtils.isEmpty(key) ? (List) mPermanentCacheData.get(key) : null;
    }


    public void removeCache(String url) {
        mCacheData.remove(url);
    }

    public <T> void removeCache(String url, T model) {
        List list = mCacheData.get(url);
        if (list != null&&list.size() > 0) {
            // List.remove(Object) drops the first element equal to model.
            list.remove(model);
        }
    }

    public void removePrefixCache(String url) {
        // Iterates over a snapshot copy, so removing entries does not disturb the loop; for
        // example, prefix home removes home_1 and home_2.
        Map<String, List> map = mCacheData.snapshot();
        if (map.size() > 0) {
            Set<String> strings = map.keySet();
            for (String s : strings) {
                if (!TextUtils.isEmpty(s) && s.startsWith(url)) {
                    DebugLog.log(TAG, "removePrefixCache ",s);
                    mCacheData.remove(s);
                }
            }
        }
    }

    /**
     * 将对应的cardModel替换为多个cardModel
     */
    public void replaceByAliasName(@NonNull String url, String aliasName, List<CardModelHolder> holders) {
        if (!StringUtils.isEmpty(aliasName)) {
            List cache = getCache(url);
            int index = -1;
            CardModelHolder cardModelHolder = null;
            if (!StringUtils.isEmpty(cache)) {
                // Every cached element is cast to CardModelHolder, so the list must hold only
                // those.
                for (int i = 0; i < cache.size(); i++) {
                    CardModelHolder cardModelHolder1 = (CardModelHolder) cache.get(i);
                    if (cardModelHolder1.getCard() != null && aliasName.equals(cardModelHolder1.getCard().alias_name)) {
                        index = i;
                        cardModelHolder = cardModelHolder1;
                        break;
                    }
                }
            }
            if (cardModelHolder != null) {
                removeCache(url, cardModelHolder);
            }
            if (index >= 0 && !CollectionUtils.isNullOrEmpty(holders)) {
                // Example: cache [A, B, C] with B matching becomes [A, C] after removal and [A, X,
                // Y, C] after holders [X, Y] are inserted at index 1; the cached list is edited in
                // place.
                cache.addAll(index, holders);
            }

        }
    }

    public void clearCache() {
        if (mCacheData != null) {
            mCacheData.evictAll();
        }
    }

    public static <T> ArrayList<T> wrapArrayList(List<T> list){
        // Makes a shallow copy; null stays null.
        return list != null ? new ArrayList<>(list) : null;
    }

}
