/*
 * A process-wide registry for the web container. One eagerly built instance holds the host's
 * provider, view provider, callbacks and flags, and it exposes the two page-record maps kept by
 * WebUrlCache. Other classes call getInstance at each use, so a callback or view provider swapped
 * in later takes effect on the next call. The provider can be set only once, while the view
 * provider and callbacks can be replaced or cleared at any time. WebPageController clears the view
 * provider and the action callback when a page is destroyed.
 */
package app.webcontainer.ui;

import android.content.Context;

import app.webcontainer.delegate.PageRecordHelper;
import app.webcontainer.ui.record.PageRecord;
import com.iqiyi.webview.util.WebUrlCache;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class WebContainerConfig {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private final static WebContainerConfig INSTANCE = new WebContainerConfig();

    /**
     * Public, so it can also be assigned directly, outside setProvider's first-wins rule.
     */
    public WebContainerProvider provider = null;
    public PageRecordHelper cookieHelper = null;
    private UrlFilter urlFilter;
    private ViewProvider viewProvider = null;
    private StatsCallback statsCallback;
    private ActionCallback actionCallback;
    private PageCallback pageCallback;
    public ActivityResultListener activityResultListener = null;
    private boolean ready;
    private boolean debugMode = false;
    private boolean loading = false;

    private WebContainerConfig() {

    }

    public static WebContainerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The first call wins: once a provider is stored, later calls are ignored, including ones that
     * pass null.
     */
    public void setProvider(WebContainerProvider providerInfo) {
        if (this.provider == null) {
            this.provider = providerInfo;
        }
    }

    public PageRecordHelper getCookieHelper() {
        return cookieHelper;
    }

    public ActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }

    public ViewProvider getViewProvider() {
        return viewProvider;
    }

    /**
     * Both record maps come from the WebUrlCache singleton; this class keeps none of its own.
     */
    public ConcurrentHashMap<String, PageRecord> getMemoryCache() {
        return WebUrlCache.getInstance().getSyncEntries();
    }

    public UrlFilter getUrlFilter() {
        return urlFilter;
    }

    public ActionCallback getActionCallback() {
        return actionCallback;
    }

    /** The records of the pages in use, by URL; the same map as getMemoryCache. */
    public ConcurrentHashMap<String, PageRecord> getPageRecords() {
        return getMemoryCache();
    }

    /** The records that hold the pages' timings, by URL; the same map as getHistoryCache. */
    public HashMap<String, PageRecord> getTimingRecords() {
        return getHistoryCache();
    }

    public HashMap<String, PageRecord> getHistoryCache() {
        return WebUrlCache.getInstance().getEntries();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Null when no provider is registered. WebPageController strips this text out of the WebView's
     * agent before saving it.
     */
    public String getUserAgent() {
        if (provider != null) {
            return provider.getUserAgent();
        } else {
            return null;
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Empties WebUrlCache through clearCaches and sets loading back to false.
     */
    public void resetCache() {
        WebUrlCache.getInstance().clearCaches();
        loading = false;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getChannelId(Context context) {
        if (provider != null) {
            return provider.getChannelName(context);
        } else {
            return null;
        }
    }

    /**
     * Replaces any existing view provider; passing null unregisters it, as
     * WebPageController.onDestroy does.
     */
    public void setViewProvider(ViewProvider provider) {
        this.viewProvider = provider;
    }

    /**
     * Taken from the provider's getSessionToken; null without a provider.
     */
    public String getDeviceId(Context context) {
        if (provider != null) {
            return provider.getSessionToken(context);
        } else {
            return null;
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Goes through WebUrlCache.getOrCreateEntry, whereas getCachedItem uses getOrCreateSyncEntry.
     */
    public PageRecord getCachedEntry(String pageUrl) {
        return WebUrlCache.getInstance().getOrCreateEntry(pageUrl);
    }

    public void setStatsCallback(StatsCallback callback) {
        this.statsCallback = callback;
    }

    public StatsCallback getStatsCallback() {
        return statsCallback;
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public PageCallback getPageCallback() {
        return pageCallback;
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public PageRecord getCachedItem(String from) {
        return WebUrlCache.getInstance().getOrCreateSyncEntry(from);
    }

    public void release() {

    }
}
