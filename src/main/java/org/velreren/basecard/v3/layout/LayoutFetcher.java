/*
 * Loads card layouts (CssLayout) by name into a static in-memory map and registers each accepted
 * layout's theme with ThemeCenter. Asynchronous requests go through getLayout with a context: a
 * memory hit answers the callback at once and, if the held version is older than the one asked
 * for, refreshes from the server without a callback. A miss fetches from the given url, or, for
 * the base layout name, first decides on a background job whether to read a gzip raw resource.
 * Server fetches are shared per url through one callback list, and a newer result stores its
 * version and url in shared preferences for later lookups.
 */
package org.velreren.basecard.v3.layout;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.exception.CardNullPointerException;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.LayoutVersion;
import org.velreren.basecard.v3.parser.gson.CssLayoutParser;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.net.cache.ExpiredTimeCache;

@Deprecated
public class LayoutFetcher {

    private static final String TAG = "LayoutFetcher";

    /**
     * Maps layout name to the accepted layout; cacheCssLayout only replaces an entry when a higher
     * version arrives.
     */
    private static final ConcurrentHashMap<String, CssLayout> CARDLAYOUTMAPS = new ConcurrentHashMap<>();
    //保证每个layout的拉取回调列表，避免重复网络请求
    private static final ConcurrentHashMap<String, Vector<IQueryCallBack<CssLayout>>> QUERY_CALLBACK_MAPS = new ConcurrentHashMap<>();
    /**
     * Set once the raw resource has been read through executeLoadCssFromRawFile and never reset,
     * so that path reads raw at most once per process, whatever the layout name.
     */
    private volatile static boolean sHasInitFormRaw = false;
    /**
     * Supplies the base layout name and built-in version; while null the literals "base_layout"
     * and "35.4" are used instead.
     */
    public static ICacheLayout cacheLayout;


    private LayoutFetcher() {
    }

    static Map<String, CssLayout> getCardLayoutMaps() {
        return CARDLAYOUTMAPS;
    }

    /**
     * Starts a fetch with no callback, so its only effect is filling the map and stored
     * preferences; the log line runs before any result arrives.
     */
    static void loadLayout(String layoutName, String version, String url) {
        getLayout(CardContext.getContext(), layoutName, version, url, null);
        CardLog.d(TAG, "init_login cacheLayout layoutName= ", layoutName, " version= ", version, " url ", url);
    }

    static String getCacheLayoutName() {
        String cacheLayoutName = cacheLayout != null ? cacheLayout.getCacheLayoutName() : "base_layout";
        return cacheLayoutName;
    }

    static String getCacheLayoutVersion() {
        String version = cacheLayout != null ? cacheLayout.getCacheLayoutVersion() : "35.4";
        return version;
    }

    private static void cacheLayout(LayoutVersion layoutVersion) {
        if (layoutVersion != null) {
            getLayout(CardContext.getContext(), layoutVersion.name, layoutVersion.version, layoutVersion.url, null);
        }
        CardLog.d(TAG, "page cacheLayout layoutVersion ", layoutVersion);
    }

    static void loadLayout(List<LayoutVersion> layoutVersions) {
        if (!CollectionUtils.isNullOrEmpty(layoutVersions)) {
            for (LayoutVersion layoutVersion : layoutVersions) {
                cacheLayout(layoutVersion);
            }
        }
        CardLog.d(TAG, "page cacheLayout layoutVersions ", layoutVersions);
    }


    /**
     * Requests the base layout using the in-memory or stored version and the url stored in
     * preferences, empty when none was saved.
     */
    static void prepareLayout(final Context context, IQueryCallBack<CssLayout> callBack) {
        CardLog.d(TAG, "preCacheLayout ");
        String cachedVersion = getCachedBaseLayoutLayoutVersion();
        String url = SharedPreferencesFactory.get(CardContext.getContext(), getSPUrlKey(getCacheLayoutName()), "");
        getLayout(context, getCacheLayoutName(), cachedVersion, url, callBack);
    }

    /**
     * 内部缓存版本
     */
    static String getCachedBaseLayoutLayoutVersion() {
        return getCacheLayoutVersion(getCacheLayoutName());
    }

    /**
     * With a map entry its version wins. Otherwise the stored preference is used, defaulting to
     * "0.0"; for the base layout the built-in version replaces it whenever that compares higher,
     * so with nothing stored the built-in version is returned.
     */
    private static String getCacheLayoutVersion(String layoutName) {
        String cachedVersion = null;
        CssLayout cssLayout = CARDLAYOUTMAPS.get(layoutName);
        if (cssLayout != null) {
            cachedVersion = cssLayout.getVersion();
        } else {
            cachedVersion = SharedPreferencesFactory.get(CardContext.getContext(), getSPVersionKey(layoutName),
                    "0.0");
            if (getCacheLayoutName().equals(layoutName)) {
                String version = getCacheLayoutVersion();
                if (StringUtils.compareVersion(version, cachedVersion) > 0) {
                    cachedVersion = version;
                }
            }
        }
        return cachedVersion;
    }

    private static String getCacheLayoutUrl(String layoutName) {
        String url = SharedPreferencesFactory.get(CardContext.getContext(), getSPUrlKey(layoutName),
                "");
        return url;
    }

    /**
     * An empty name falls back to the base layout. A memory hit with data answers immediately; a
     * miss for any other name needs a url, else the callback gets a CardNullPointerException; a
     * miss for the base layout goes to asyncGetLayoutFormRawOrNet.
     */
    private static void getLayout(final Context context, String layoutName, String version, String url,
            IQueryCallBack<CssLayout> callBack) {
        if (TextUtils.isEmpty(layoutName)) {
            layoutName = getCacheLayoutName();
        }
        try {
            CssLayout cssLayout = CARDLAYOUTMAPS.get(layoutName);

            CardLog.d(TAG, "getLayout layoutName= ", layoutName, " version= ", version, " url ", url, " \n ", "cssLayout: ", cssLayout);

            if (cssLayout != null && cssLayout.data != null) {
                if (callBack != null) {
                    callBack.onResult(null, cssLayout);
                }
                // The refresh passes no callback, so this caller keeps the older layout it already
                // received and only later lookups see the newer one.
                if (StringUtils.compareVersion(cssLayout.data.version, version) < 0) {
                    //服务器请求最新数据
                    getLayoutFormNetOrCache(layoutName, version, url, null);
                }
                CardLog.d(TAG, "hit cache  layoutName= ", layoutName, " local is latest ", StringUtils.compareVersion(cssLayout.data.version, version) >= 0);
            } else {
                if (!getCacheLayoutName().equals(layoutName)) {
                    if (!TextUtils.isEmpty(url)) {
                        getLayoutFormNetOrCache(layoutName, version, url, callBack);
                    } else if (callBack != null) {
                        callBack.onResult(new CardNullPointerException(layoutName + "'s layout url is null"), null);
                    }
                } else {// get layout form raw
                    asyncGetLayoutFormRawOrNet(context, layoutName, version, url, callBack);
                }
            }
        } catch (Exception e) {
            // In debug builds the failure is rethrown wrapped; otherwise the callback gets the raw
            // or cached base layout, which may be null. With no callback the exception is dropped.
            if (callBack != null) {
                if (CardContext.isDebug()) {
                    throw new CardRuntimeException(e);
                } else {
                    callBack.onResult(null, cacheLayoutFromRaw(context, getCacheLayoutName()));
                }
            }
        }
    }

    /**
     * onRun reads the stored version (defaulting to the built-in one) and url (defaulting to the
     * given url), and falls back to raw when the url's network cache has no remaining time or the
     * stored version is not newer than the built-in one. onPostExecutor then uses the returned
     * flag to fetch from the server with the stored values, re-enter getLayout, or report an
     * error.
     */
    private static void asyncGetLayoutFormRawOrNet(
            final Context context, final String layoutName,
            final String version, final String url,
            final IQueryCallBack<CssLayout> callBack) {
        CardLog.d(TAG, "asyncGetLayoutFormRawOrNet  layoutName= ", layoutName, " version=", version);
        new AsyncJob<String, Boolean>(Boolean.class) {
            String netCacheVersion;
            String netCacheUrl;

            @Override
            public Boolean onRun(String[] params) {
                netCacheVersion = SharedPreferencesFactory.get(context, getSPVersionKey(layoutName), getCacheLayoutVersion());
                netCacheUrl = SharedPreferencesFactory.get(context, getSPUrlKey(layoutName), url);
                boolean hitCache = true;
                if (ExpiredTimeCache.getCacheExpiredTime(netCacheUrl) <= 0
                        || StringUtils.compareVersion(netCacheVersion, LayoutFetcher.getCacheLayoutVersion()) <= 0) {
                    //网络缓存已过期或不比内置版本新，则只从raw里面加载
                    hitCache = false;
                    executeLoadCssFromRawFile(context, layoutName, version);
                }
                return hitCache;
            }

            @Override
            public void onPostExecutor(Boolean hitCache) {
                super.onPostExecutor(hitCache);
                if (hitCache != null && hitCache) {// cached cssLayout netUrl don't expired
                    CssLayout cssLayout = CARDLAYOUTMAPS.get(layoutName);
                    if (cssLayout == null || cssLayout.data == null) {
                        CardLog.d("JobStats", "load form net cache ");
                        getLayoutFormNetOrCache(layoutName, netCacheVersion, netCacheUrl, callBack);
                    } else {
                        // The map now holds this layout with data, so getLayout takes its
                        // memory-hit branch and does not come back here.
                        getLayout(context, layoutName, version, url, callBack);
                    }
                } else {
                    // After the raw load the map normally holds the layout, so this call answers
                    // from memory. If the raw load left it empty, the caller is answered with an error.
                    CssLayout cssLayout = CARDLAYOUTMAPS.get(layoutName);
                    if (cssLayout == null || cssLayout.data == null) {
                        if (callBack != null) {
                            callBack.onResult(new CardNullPointerException(layoutName + "'s layout is null"), null);
                        }
                    } else {
                        getLayout(context, layoutName, version, url, callBack);
                    }
                }
            }
        }.execute();
    }


    /**
     * Locks the class object, which the static synchronized methods below also lock, so concurrent
     * jobs cannot both read raw. The flag is set even if the read or parse fails, so this path
     * never retries.
     */
    private static void executeLoadCssFromRawFile(final Context context, String layoutName, String version) {
        synchronized (LayoutFetcher.class) {
            if (!sHasInitFormRaw) {//保证只执行一次
                cacheLayoutFromRaw(context, layoutName);
                sHasInitFormRaw = true;
                CardLog.d(TAG, "executeLoadCssFromRaw  cacheLayoutFromRaw= ", layoutName, version);
            }
        }
    }

    /**
     * Returns the map entry when the raw copy was not accepted and an entry exists; otherwise
     * returns the raw result, which is null if reading or parsing failed and nothing was cached.
     */
    private static CssLayout cacheLayoutFromRaw(Context context, String layoutName) {
        CssLayout cssLayout = readLayoutFromRaw(context, layoutName);
        if (!cacheCssLayout(layoutName, cssLayout)) {
            CssLayout defLayout = CARDLAYOUTMAPS.get(layoutName);
            if (defLayout != null) {
                return defLayout;
            }
        }
        return cssLayout;
    }

    /**
     * The raw resource is looked up by the layout name itself. Empty or missing bytes and parse
     * exceptions both yield null; the exception is only logged.
     */
    private static CssLayout readLayoutFromRaw(Context context, String layoutName) {
        long startTimeStamp = System.currentTimeMillis();
        byte[] bytes = FileUtils.readGzipFromRawFile(context, layoutName);
        CssLayout cssLayout = null;
        if (bytes != null && bytes.length > 0) {
            try {
                cssLayout = new CssLayoutParser().setFrom("local").convert(bytes, "UTF-8");
                if (cssLayout != null) {
                    CardLog.d(TAG, "cacheLayoutFromRaw raw-> \n ", System.currentTimeMillis() - startTimeStamp, "  \n css_size: " + cssLayout.cssTheme);
                }
            } catch (Exception e) {
                CardLog.e(TAG, "cacheLayoutFromRaw raw-> Exception \n ", e.getLocalizedMessage());
            }
        }
        return cssLayout;
    }

    /**
     * 同步拿layout
     */
    @NonNull
    synchronized static CssLayout getLayout(String layoutName) {
        if (TextUtils.isEmpty(layoutName)) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException("layoutFiles name is null");
            } else {
                layoutName = getCacheLayoutName();
            }
        }
        CssLayout cssLayout = CARDLAYOUTMAPS.get(layoutName);
        CardLog.d(TAG, "getLayout 同步 ", layoutName, " \n ", cssLayout);
        if (cssLayout == null || cssLayout.cssTheme == null) {
            String thisVersion = SharedPreferencesFactory.get(CardContext.getContext(), getSPVersionKey(layoutName), getCacheLayoutVersion());
            if (StringUtils.compareVersion(thisVersion, getCacheLayoutVersion()) > 0) {
                String url = SharedPreferencesFactory.get(CardContext.getContext(), getSPUrlKey(layoutName), "");
                loadLayout(layoutName, thisVersion, url);
            }
            cssLayout = cacheLayoutFromRaw(CardContext.getContext(), layoutName);
        }


        return cssLayout;
    }

    @Nullable
    synchronized static CssLayout getLayoutFromCache(String layoutName) {
        CssLayout cssLayout = null;
        if (!TextUtils.isEmpty(layoutName)) {
            cssLayout = CARDLAYOUTMAPS.get(layoutName);
        }
        return cssLayout;
    }

    /**
     * Version may be the in-memory, stored or built-in one; url is the stored one, empty if never
     * saved.
     */
    static void getLayoutAsync(String layoutName, IQueryCallBack<CssLayout> callBack) {
        CardLog.d(TAG, "getLayoutAsync 异步 layoutName= ", layoutName);
        String version = getCacheLayoutVersion(layoutName); //可能是内部版本，也可能是本地实际版本
        String url = getCacheLayoutUrl(layoutName);

        getLayout(CardContext.getContext(), layoutName, version, url, callBack);
    }


    /**
     * Preference key such as base_layout:url:key; getSPVersionKey follows the same pattern with
     * :version:key.
     */
    static String getSPUrlKey(String layoutName) {
        return layoutName + ":url:key";
    }

    static String getSPVersionKey(String layoutName) {
        return layoutName + ":version:key";
    }

    /**
     * putIfAbsent followed by get makes every thread use the same list for a url. Only the caller
     * that finds the list empty sends the request; the rest just queue. Null callbacks, passed by
     * background refreshes, are queued too and skipped on delivery.
     */
    private static void getLayoutFromServer(final String layoutName, final String version, final String url,
            Class<CssLayout> clazz, int requestType, IQueryCallBack<CssLayout> callback) {
        Vector<IQueryCallBack<CssLayout>> iQueryCallBacks = QUERY_CALLBACK_MAPS.get(url);
        if (iQueryCallBacks == null) {
            QUERY_CALLBACK_MAPS.putIfAbsent(url, new Vector<IQueryCallBack<CssLayout>>());
            iQueryCallBacks = QUERY_CALLBACK_MAPS.get(url);
        }
        CardLog.d(TAG, "getLayoutFromServer  ", iQueryCallBacks.size());
        boolean isFirst;
        synchronized (iQueryCallBacks) {
            isFirst = iQueryCallBacks.isEmpty();
            iQueryCallBacks.add(callback);
        }
        if (isFirst) {//保证server请求唯一
            final Vector<IQueryCallBack<CssLayout>> finalIQueryCallBacks = iQueryCallBacks;
            CardHttpRequest.getHttpClient()
                           .sendRequest(CardContext.getContext(), url, requestType, clazz, new IQueryCallBack<CssLayout>() {
                               @Override
                               public void onResult(Exception e, CssLayout cssLayout) {
                                   if (e == null) {
                                       if (CardContext.isDebug() && cssLayout == null) {
                                           throw new CardRuntimeException("can not happen,please check!");
                                       }
                                       CardLog.d(TAG, "onResult " + layoutName + "  " + url + " \n " + cssLayout);

                                       // Only a newly accepted layout saves preferences, and the
                                       // version saved is the requested one, not the version
                                       // inside the response.
                                       if (cacheCssLayout(layoutName, cssLayout)) {
                                           SharedPreferencesFactory.set(CardContext.getContext(), getSPVersionKey(layoutName), version);
                                           SharedPreferencesFactory.set(CardContext.getContext(), getSPUrlKey(layoutName), url);
                                       }
                                   }

                                   List<IQueryCallBack<CssLayout>> callBacks;
                                   // Copies and clears under the lock, so a caller arriving after
                                   // the clear finds an empty list and starts a fresh request.
                                   // Each queued callback then gets the map entry, or a raw
                                   // fallback, together with any error.
                                   synchronized (finalIQueryCallBacks) {
                                       callBacks = new ArrayList<>(finalIQueryCallBacks);
                                       finalIQueryCallBacks.clear();
                                   }
                                   for (IQueryCallBack<CssLayout> cssLayoutIQueryCallBack : callBacks) {
                                       if (cssLayoutIQueryCallBack != null) {
                                           cssLayout = CARDLAYOUTMAPS.get(layoutName);
                                           if (cssLayout == null) {
                                               cssLayout = cacheLayoutFromRaw(CardContext.getContext(), layoutName);
                                           }
                                           cssLayoutIQueryCallBack.onResult(e, cssLayout);
                                       }
                                   }
                               }
                           }, new CssLayoutParser().setFrom(url), 49);
        }
    }

    /**
     * Accepts only a layout with data, and replaces an existing entry only when its version
     * compares strictly higher, so a repeat of the same version is ignored. Accepted layouts are
     * also registered with ThemeCenter under the name and version. Returns true only when stored.
     */
    private static boolean cacheCssLayout(String layoutName, CssLayout cssLayout) {
        boolean isNew = false;
        if (cssLayout != null && cssLayout.data != null) {
            CssLayout thisLayout = CARDLAYOUTMAPS.get(layoutName);
            if (thisLayout == null || StringUtils.compareVersion(cssLayout.data.version, thisLayout.data.version) > 0) {
                CARDLAYOUTMAPS.put(layoutName, cssLayout);
                ThemeCenter.getInstance().addTheme(layoutName, cssLayout.cssTheme,
                        cssLayout.data.version);
                isNew = true;
            }

        }
        return isNew;
    }

    /**
     * Supplies the base layout name and built-in version used in place of the defaults.
     */
    public interface ICacheLayout {
        String getCacheLayoutName();

        String getCacheLayoutVersion();
    }

    /**
     * Routes every network load through getLayoutFromServer so it joins the per-url callback list.
     */
    private static void getLayoutFormNetOrCache(String layoutName, String version, String url, IQueryCallBack<CssLayout> callback) {
        CardLog.d(TAG, "getLayoutFormNetOrCache  ", layoutName + "  ", url);
        getLayoutFromServer(layoutName, version, url, CssLayout.class, 17, callback);
    }
}
