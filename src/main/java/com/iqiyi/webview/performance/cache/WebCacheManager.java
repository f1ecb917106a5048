/*
 * Keeps an in-memory LRU cache of page contents as strings, keyed by the MD5 of the page URL cut
 * right after ".html". Callers ask whether a URL is cached or get the cached content back as a
 * stream. One instance is created lazily with double-checked locking, and its byte budget is read
 * from CacheSize only at that moment, so later switch changes do not resize it.
 */
package com.iqiyi.webview.performance.cache;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.iqiyi.webview.log.Logger;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import org.velreren.basecore.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class WebCacheManager {

    private static final String TAG = "WebCacheManager";

    /**
     * Values are weighed by their byte length, so the LRU maximum is a byte budget rather than an
     * entry count.
     */
    private final LruCache<String, String> memoryCache;
    /**
     * volatile so the unlocked first check in getInstance never sees a partly built instance.
     */
    private static volatile WebCacheManager instance;



    private WebCacheManager() {
        memoryCache =  new LruCache<String, String>(CacheSize.getCacheSizeBytes()) {
            @Override
            protected int sizeOf(@NonNull String key, @NonNull String value) {
                // getBytes uses the platform default charset, so the weight follows that
                // encoding's length.
                return value.getBytes().length;
            }
        };
    }

    public static WebCacheManager getInstance() {
        if (instance == null) {
            synchronized (WebCacheManager.class) {
                if (instance == null) {
                    instance = new WebCacheManager();
                }
            }
        }
        return instance;
    }

    public boolean isHitCache2(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String key = url;
        // cut the url right after ".html" so query and fragment do not change the key
        if(url.contains(".html")){
            key = url.substring(0,url.indexOf(".html") + 5);
        }
        boolean isHit = !StringUtils.isEmpty(checkMemoryCache2(key));
        Logger.debug(TAG, "isHitCache() : isHit=" + isHit);
        return isHit;
    }
    public InputStream getCacheInputStream2(String url) {
        if (StringUtils.isEmpty(url)) {
            Logger.debug(TAG, "getCacheInputStream() : url is null, return null!");
            return null;
        }
        Logger.debug(TAG, "getCacheInputStream() : url=" + url);
        // As in isHitCache2, the key here is the MD5 of the URL cut right after ".html".
        String key = url;
        if(url.contains(".html")){
            key = url.substring(0,url.indexOf(".html") + 5);
        }
        String content = memoryCache.get(Md5Utils.md5(key));
        if (!StringUtils.isEmpty(content)) {
            // Each hit builds a new stream over the default-charset bytes, so every caller reads
            // from the start.
            return new ByteArrayInputStream(content.getBytes());
        }
        return null;
    }
    /**
     * Hashes the URL exactly as given; the ".html" cut must already be applied by the caller.
     */
    private String checkMemoryCache2(String url) {
        boolean isUrEmpty = StringUtils.isEmpty(url);
        if (isUrEmpty) {
            Logger.debug(TAG, "checkMemoryCache() : url is null, return null!");
            return null;
        }
        Logger.debug(TAG, "checkMemoryCache() : url=" + url);
        return memoryCache.get(Md5Utils.md5(url));
    }

    interface CacheCallback{
        void onStringLoaded(String result);

        void onStreamLoaded(InputStream inputStream);
    }

}
