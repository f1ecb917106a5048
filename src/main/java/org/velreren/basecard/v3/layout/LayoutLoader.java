/*
 * Routes card layout (CSS) loading down one of two paths picked by CardSwitch. When
 * loadCssOldWay() is on, the public methods hand off to LayoutFetcher; otherwise they build a
 * CssLayoutLoadRequest and run it on a new CssLayoutLoader, either synchronously or
 * asynchronously. When loadCssByPage() is on, the page-based methods also start a
 * CombinedLayoutLoader, wrapping the caller's callback in CompatibleLoaderCallBack. Asynchronous
 * results reach IQueryCallBack callers through CssLayoutLoadCallback. The built-in layout name and
 * version come from LayoutFetcher.cacheLayout or fixed defaults.
 */
package org.velreren.basecard.v3.layout;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardTextUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.LayoutVersion;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.style.Updatable;
import org.velreren.basecard.v3.loader.ILoadRequest;
import org.velreren.basecard.v3.loader.loader.AbsCssLoader;
import org.velreren.basecard.v3.loader.loader.CombinedLayoutLoader;
import org.velreren.basecard.v3.loader.loader.CssLayoutLoader;
import org.velreren.basecard.v3.loader.request.CssLayoutLoadRequest;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class LayoutLoader {

    private static final String TAG = "LayoutLoader";

    public static void init(Context context) {
        CssLayoutLoader.init(context);
    }

    /**
     * Loads with the application-wide CardContext context, not a caller's; a null page is ignored
     * and nothing is reported.
     */
    public static void loadPageStyles(Page page) {
        if (page != null) {
            new CombinedLayoutLoader().loadPageCss(CardContext.getContext(), page);
        }
    }

    public static void loadLayoutFromPage(Page page) {
        if (page != null) {
            new CombinedLayoutLoader().loadLayout(CardContext.getContext(), page);
        }
    }

    /**
     * The legacy switch hands the whole list to LayoutFetcher; otherwise each entry is queued
     * asynchronously with no callback, and a null or empty list does nothing.
     */
    public static void loadLayout(List<LayoutVersion> versionList) {
        if (CardSwitch.loadCssOldWay()) {
            LayoutFetcher.loadLayout(versionList);
        } else {
            if (CollectionUtils.size(versionList) > 0) {
                for (LayoutVersion layoutVersion : versionList) {
                    loadLayout(layoutVersion);
                }
            }
        }
    }

    public static void prepareLayout(Context context, IQueryCallBack<CssLayout> queryCallBack) {
        IQueryCallBack<CssLayout> cssLayoutIQueryCallBack = queryCallBack;
        // The caller's callback is wrapped once, and the same wrapper goes to both the combined
        // loader and the fetch below. Both therefore report through CompatibleLoaderCallBack,
        // which stops forwarding after the first error.
        if (CardSwitch.loadCssByPage()) {
            cssLayoutIQueryCallBack = new CompatibleLoaderCallBack(queryCallBack);
            new CombinedLayoutLoader(cssLayoutIQueryCallBack).combinedLoad(context);
        }
        if (CardSwitch.loadCssOldWay()) {
            LayoutFetcher.prepareLayout(context, cssLayoutIQueryCallBack);
        } else {
            loadLayout(context, cssLayoutIQueryCallBack);
        }
    }

    public static void loadLayout(String name, String version, String url) {
        if (CardSwitch.loadCssOldWay()) {
            LayoutFetcher.loadLayout(name, version, url);
        } else {
            loadData(CardContext.getContext(), name, version, url, null);
        }
    }

    private static void loadLayout(LayoutVersion layoutVersion) {
        if (layoutVersion != null) {
            loadData(CardContext.getContext(),
                     layoutVersion.name,
                     layoutVersion.version,
                     layoutVersion.url, null);
        }
    }

    /**
     * Loads only the built-in layout, using the version from getLatestLoadedVersion and the URL
     * stored under its url key, or an empty URL if none was stored. If the built-in name is empty,
     * nothing is loaded and the callback is never invoked.
     */
    private static void loadLayout(Context context, IQueryCallBack<CssLayout> queryCallBack) {
        String layoutName = getBuiltInLayoutName();
        if (!CardTextUtils.isNullOrEmpty(layoutName)) {
            String version = getLatestLoadedVersion(layoutName);
            String url = SharedPreferencesFactory.get(CardContext.getContext(), getSPUrlKey(layoutName), "");
            loadData(context, layoutName, version, url, queryCallBack);
        }
    }

    private static void loadData(Context mContext, String layoutName, String version, String url, IQueryCallBack<CssLayout> queryCallBack) {
        // An empty name means the built-in layout: loadLayout("", "1", url) loads
        // getBuiltInLayoutName() instead. If that name is also empty, the request is dropped
        // without any callback.
        String layoutName2 = CardTextUtils.isNullOrEmpty(layoutName) ? getBuiltInLayoutName() : layoutName;
        if (!CardTextUtils.isNullOrEmpty(layoutName2)) {
            loadLayoutAsync(mContext, layoutName2, version, url, 0, queryCallBack);
        }
    }

    /**
     * Shares the class lock with loadLayoutFromCache, so only one thread at a time is inside
     * either method. On the new path, a layout already in LayoutFetcher's map is returned at once
     * while a refresh with no callback runs in the background. A missing layout is loaded
     * synchronously on the caller's thread, so the call can block. An empty name returns null.
     */
    public static synchronized CssLayout loadLayout(String layoutName) {
        CssLayout result = null;
        if (CardSwitch.loadCssOldWay()) {
            result = LayoutFetcher.getLayout(layoutName);
        } else {
            if (!CardTextUtils.isNullOrEmpty(layoutName)) {
                Map<String, CssLayout> map = LayoutFetcher.getCardLayoutMaps();
                CssLayout cssLayout = map != null ? map.get(layoutName) : null;
                if (cssLayout != null) {
                    // A bare null would fit both loadLayoutAsync overloads; the cast selects the
                    // one that takes the loader's callback type.
                    loadLayoutAsync(CardContext.getContext(), layoutName, null, null,
                            0, (ILoadRequest.ILoadRequestCallback<CssLayout>) null);
                } else {
                    cssLayout = loadLayoutSync(CardContext.getContext(), layoutName, null, null, 0);
                }
                result = cssLayout;
            }
        }
        return result;
    }

    public static synchronized CssLayout loadLayoutFromCache(String layoutName) {
        CssLayout result = null;
        if (CardSwitch.loadCssOldWay()) {
            result = LayoutFetcher.getLayoutFromCache(layoutName);
        } else {
            if (!CardTextUtils.isNullOrEmpty(layoutName)) {
                result = loadLayoutSync(CardContext.getContext(), layoutName, null, null, 1);
            }
        }
        return result;
    }

    private static CssLayout loadLayoutSync(@NonNull Context context, @NonNull String layoutName, String version, String url, int flag) {
        CssLayoutLoadRequest loadRequest = new CssLayoutLoadRequest(layoutName, version, url);
        // A flag of 0 keeps the request's default load flag. loadLayoutFromCache passes 1; every
        // other caller in this class passes 0.
        if (flag != 0) {
            loadRequest.setLoadFlag(flag);
        }
        CssLayoutLoader layoutLoader = new CssLayoutLoader();
        return layoutLoader.loadSync(context, loadRequest);
    }

    private static void loadLayoutAsync(@NonNull Context context, @NonNull String layoutName, String version, String url,
                                        int flag, IQueryCallBack<CssLayout> callback) {
        // A null callback stays null rather than becoming an empty wrapper, so fire-and-forget
        // loads carry no callback. This wrapper is not marked callback-once.
        CssLayoutLoadCallback loadCallback = callback != null ? new CssLayoutLoadCallback(callback) : null;
        loadLayoutAsync(context, layoutName, version, url, flag, loadCallback);
    }

    private static void loadLayoutAsync(@NonNull Context context, @NonNull String layoutName, String version, String url,
                                        int flag, ILoadRequest.ILoadRequestCallback<CssLayout> callback) {
        CssLayoutLoadRequest loadRequest = new CssLayoutLoadRequest(layoutName, version, url);
        loadRequest.setLoadCallback(callback);
        if (flag != 0) {
            loadRequest.setLoadFlag(flag);
        }
        CssLayoutLoader layoutLoader = new CssLayoutLoader();
        layoutLoader.loadAsync(context, loadRequest);
    }

    @Deprecated
    public static void loadLayoutAsync(String layoutName, IQueryCallBack<CssLayout> queryCallBack) {
        if (CardSwitch.loadCssOldWay()) {
            LayoutFetcher.getLayoutAsync(layoutName, queryCallBack);
        } else {
            // Marked callback-once, so after the first onDataLoaded the caller's callback is
            // dropped and later deliveries for this request are ignored.
            CssLayoutLoadCallback loadCallback = (queryCallBack != null ? new CssLayoutLoadCallback(queryCallBack).setCallbackOnce() : null);
            loadLayoutAsync(CardContext.getContext(), layoutName,
                    null, null,
                    0, loadCallback);
        }
    }

    public static void loadLayoutAsync(Page page, IQueryCallBack<CssLayout> queryCallBack) {
        // A missing page or page base is reported to the callback as an InvalidParameterException,
        // and nothing is loaded.
        if (page == null || page.pageBase == null) {
            if (queryCallBack != null) {
                queryCallBack.onResult(new InvalidParameterException(), null);
            }
            return;
        }
        PageBase base = page.pageBase;
        IQueryCallBack<CssLayout> cssLayoutQueryCallBack = queryCallBack;
        if (CardSwitch.loadCssByPage()) {
            Updatable css = null;
            if (base.latest_styles != null) {
                if (CollectionUtils.size(base.latest_styles.css) > 0) {
                    css = base.latest_styles.css.get(0);
                }
                Updatable layout = null;
                if (CollectionUtils.size(base.latest_styles.layout) > 0) {
                    layout = base.latest_styles.layout.get(0);
                }
                // The combined loader starts only if the first css entry and the first layout
                // entry both exist and report valid(); otherwise the caller's callback is used
                // unwrapped.
                if (css != null
                    && layout != null
                    && css.valid() && layout.valid()) {
                    cssLayoutQueryCallBack = new CompatibleLoaderCallBack(queryCallBack);
                    new CombinedLayoutLoader(cssLayoutQueryCallBack, page).combinedLoad(CardContext.getContext());
                }
            }
        }
        String layoutName = base.getLayoutName();
        // 仅测试环境有效
        if (TextUtils.isEmpty(layoutName)
            && CardContext.isDebug()) {
            if (queryCallBack != null) {
                queryCallBack.onResult(new IllegalArgumentException("The layout name is null"), null);
            }
        } else {
            loadLayoutAsync(layoutName, cssLayoutQueryCallBack);
        }
        // The legacy path also fetches every entry of the page's latest_layouts after the named
        // layout.
        if (CardSwitch.loadCssOldWay()) {
            loadLayout(base.latest_layouts);
        }
    }

    /**
     * Shared-preferences key for a layout's stored URL: "base_layout" gives "base_layout:url:key".
     */
    private static String getSPUrlKey(String layoutName) {
        return layoutName + ":url:key";
    }

    private static String getSPVersionKey(String layoutName) {
        return layoutName + ":version:key";
    }

    private static String getLatestLoadedVersion(String layoutName) {
        // Uses the version of the latest network-cached copy when one is recorded. Failing that,
        // the built-in layout and one other named layout get fixed version strings; any other name
        // returns the empty value unchanged.
        String currentLayoutVersion = AbsCssLoader.getLatestNetCachedVersion(layoutName);
        if (TextUtils.isEmpty(currentLayoutVersion)) {
            if (TextUtils.equals(layoutName, getBuiltInLayoutName())) {
                currentLayoutVersion = "27.99.1528095891";
            } else if (TextUtils.equals(layoutName, "qiyi_home")) {
                currentLayoutVersion = "29.99.1530250054";
            }
        }
        return currentLayoutVersion;
    }

    public static String getCachedBaseLayoutLayoutVersion() {
        return CardSwitch.loadCssOldWay() ? LayoutFetcher.getCachedBaseLayoutLayoutVersion()
                : getLatestLoadedVersion(getBuiltInLayoutName());
    }

    public static Map<String, CssLayout> getCardLayoutMaps() {
        return LayoutFetcher.getCardLayoutMaps();
    }

    public static String getBuiltInLayoutName() {
        // On the new path, LayoutFetcher.cacheLayout supplies the name when it is set, with
        // "base_layout" as the fallback.
        return CardSwitch.loadCssOldWay() ? LayoutFetcher.getCacheLayoutName()
                : (LayoutFetcher.cacheLayout == null ? "base_layout" : LayoutFetcher.cacheLayout.getCacheLayoutName());
    }

    public static String getBuiltInLayoutVersion() {
        // On the new path, the fallback version "35.4" is used only when LayoutFetcher.cacheLayout
        // is null.
        return CardSwitch.loadCssOldWay() ? LayoutFetcher.getCacheLayoutVersion()
                : (LayoutFetcher.cacheLayout == null ? "35.4" : LayoutFetcher.cacheLayout.getCacheLayoutVersion());
    }

    /**
     * Bridges the loader's callback to IQueryCallBack: a false success flag becomes a bare
     * Exception, true becomes a null error, and the result is passed in both cases. Asks for
     * UI-thread delivery unless setCallbackOnUIThread(false) is called.
     */
    private static class CssLayoutLoadCallback implements ILoadRequest.ILoadRequestCallback<CssLayout> {

        private boolean mCallbackUIThread = true;
        private volatile boolean mCallbackOnce;
        private IQueryCallBack<CssLayout> mOldCallback;

        public CssLayoutLoadCallback(IQueryCallBack<CssLayout> oldCallback) {
            mOldCallback = oldCallback;
        }

        public CssLayoutLoadCallback setCallbackOnUIThread(boolean uiThread) {
            mCallbackUIThread = uiThread;
            return this;
        }

        public CssLayoutLoadCallback setCallbackOnce() {
            mCallbackOnce = true;
            return this;
        }
        @Override
        public void onDataLoaded(boolean success, CssLayout result) {
            if (mOldCallback != null) {
                try {
                    mOldCallback.onResult(!success ? new Exception() : null, result);
                } catch (Exception ex) {
                    // An exception thrown by the caller's callback is logged and swallowed, so it
                    // does not reach the loader.
                    CardLog.e(TAG, ex);
                }
                // In callback-once mode the reference is cleared even after a failed delivery, so
                // any later onDataLoaded does nothing.
                if (mCallbackOnce) {
                    mOldCallback = null;
                }
            }
        }

        @Override
        public boolean callbackOnUIThread() {
            return mCallbackUIThread;
        }
    }

    /**
     * Shared by the combined loader and the per-layout fetch. It forwards every result until the
     * first one that carries an exception, then drops the real callback and ignores further
     * results.
     */
    private static class CompatibleLoaderCallBack implements IQueryCallBack<CssLayout> {
        IQueryCallBack<CssLayout> mRealCallback;

        public CompatibleLoaderCallBack(IQueryCallBack<CssLayout> realCallback) {
            mRealCallback = realCallback;
        }

        @Override
        public synchronized void onResult(Exception ex, CssLayout result) {
            if (mRealCallback != null) {
                mRealCallback.onResult(ex, result);
            }
            if (ex != null) {
                mRealCallback = null;
            }
        }
    }
}
