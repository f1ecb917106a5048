/*
 * Runs the page style request and the layout request in parallel, blocks the caller until both
 * report back, then delivers one result to the callback. combinedLoad creates a latch of two.
 * loadPageCss and loadLayout each start a request whose callback records the outcome on this
 * instance and counts the latch down once. A branch that starts nothing is counted down at once by
 * combinedLoad. The layout becomes the result data, while the style outcome only affects success.
 */
package org.velreren.basecard.v3.loader.loader;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.style.PureCssData;
import org.velreren.basecard.v3.data.style.Updatable;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.loader.ILoadRequest;
import org.velreren.basecard.v3.loader.request.CssLayoutLoadRequest;
import org.velreren.basecard.v3.loader.request.PureCssLoadRequest;

/**
 * It is a tool class to load layout and style css together.
 */
public final class CombinedLayoutLoader {
    private static final String TAG = "scian";

    private IQueryCallBack<CssLayout> mOutCallback;
    private CountDownLatch mCountDownLatch;
    private CssLayout mData;
    private Page mPage;
    /**
     * Starts true and is only ever cleared, so any failed part marks the whole load failed.
     */
    private boolean mSuccess = true;

    public CombinedLayoutLoader() {
    }

    public CombinedLayoutLoader(IQueryCallBack<CssLayout> outCallback) {
        this.mOutCallback = outCallback;
    }

    public CombinedLayoutLoader(IQueryCallBack<CssLayout> outCallback, Page page) {
        this(outCallback);
        this.mPage = page;
    }

    /**
     * The loaded style data is not kept; only a failure is recorded.
     */
    void onCssLoaded(boolean success, PureCssData data) {
        if (!success) {
            mSuccess = success;
        }
    }

    /**
     * On failure mData keeps whatever it already held.
     */
    void onLayoutLoaded(boolean success, CssLayout data) {
        if (success) {
            mData = data;
        }
        if (!success) {
            mSuccess = success;
        }
    }

    public void combinedLoad(Context context) {
        CardLog.i(TAG, "start combined loading");
        if (context == null) {
            notifyResult();
            return;
        }
        // The two load methods pass mCountDownLatch to their callbacks, so it must be set before
        // they run.
        mCountDownLatch = new CountDownLatch(2);
        boolean queryCss = loadPageCss(context, mPage);
        // A request that was not started never calls back, so its count is removed here; a page
        // without css styles leaves a count of one, awaited only for the layout.
        if (!queryCss) {
            mCountDownLatch.countDown();
        }
        boolean queryData = loadLayout(context, mPage);
        if (!queryData) {
            mCountDownLatch.countDown();
        }
        try {
            // Blocks the calling thread until every started request has called back.
            if (mCountDownLatch.getCount() != 0) {
                mCountDownLatch.await();
            }
            notifyResult();
        } catch (Exception e) {
            // Restores the interrupt flag cleared by await, then reports failure with any layout
            // already stored.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            mSuccess = false;
            notifyResult();
            CardLog.e(TAG, e);
        }
    }

    /**
     * Failure is a bare Exception sent alongside mData, so a caller can get a layout together with
     * an error when only the style part failed.
     */
    private void notifyResult() {
        if (mOutCallback != null) {
            CardLog.i(TAG, "start combined callback");
            Exception e = null;
            if (!mSuccess) {
                e = new Exception();
            }
            mOutCallback.onResult(e, mData);
        }
    }

    /**
     * With a page, takes the first entry of its latest css list and returns false if that list is
     * missing or empty or the entry is null or invalid. Without a page, uses the built-in name and
     * version, overridden by the version and url last recorded in the shared record map. True
     * means a request was started and will count the latch down.
     */
    public boolean loadPageCss(@NonNull Context context, Page page) {
        String initedVersion = "29.99.1530250054";
        String name = "qiyi_home";
        String latest = initedVersion;
        String latestUrl = "";
        if (page != null) {
            if (page.pageBase == null || page.pageBase.latest_styles == null
                    || CollectionUtils.size(page.pageBase.latest_styles.css) <= 0) {
                return false;
            }
            Updatable data = page.pageBase.latest_styles.css.get(0);
            if (data == null || !data.valid()) {
                return false;
            }
            name = data.name;
            latest = data.version;
            latestUrl = data.url;
        } else {
            String cacheVersion = CssLoader.getLatestNetCachedVersion(name);
            if (!TextUtils.isEmpty(cacheVersion)) {
                latest = cacheVersion;
            }
            latestUrl = CssLoader.getLatestNetCachedUrl(name);
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        HomePageCssLoadRequestCallback callback = new HomePageCssLoadRequestCallback(this, mCountDownLatch);
        PureCssLoadRequest request = new PureCssLoadRequest(name, latest, latestUrl);
        request.setLoadCallback(callback);
        new CssLoader().loadAsync(context, request);
        return true;
    }

    /**
     * Same selection as loadPageCss on the layout list, with its own built-in name and version;
     * the request goes to CssLayoutLoader.
     */
    public boolean loadLayout(@NonNull Context context, Page page) {
        String initedVersion = "27.99.1528095891";
        String name = "qiyi_layout";
        String latest = initedVersion;
        String latestUrl = "";
        if (page != null) {
            if (page.pageBase == null || page.pageBase.latest_styles == null
                    || CollectionUtils.size(page.pageBase.latest_styles.layout) <= 0) {
                return false;
            }
            Updatable data = page.pageBase.latest_styles.layout.get(0);
            if (data == null || !data.valid()) {
                return false;
            }
            name = data.name;
            latest = data.version;
            latestUrl = data.url;
        } else {
            String cacheVersion = CssLayoutLoader.getLatestNetCachedVersion(name);
            if (!TextUtils.isEmpty(cacheVersion)) {
                latest = cacheVersion;
            }
            latestUrl = CssLayoutLoader.getLatestNetCachedUrl(name);
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        CardLayoutLoadRequestCallback callback = new CardLayoutLoadRequestCallback(this, mCountDownLatch);
        CssLayoutLoadRequest request = new CssLayoutLoadRequest(name, latest, latestUrl);
        request.setLoadCallback(callback);
        new CssLayoutLoader().loadAsync(context, request);
        return true;
    }

    /**
     * Forwards the style outcome, then counts down and drops its latch reference so a repeated
     * callback cannot count down twice.
     */
    private static final class HomePageCssLoadRequestCallback implements ILoadRequest.ILoadRequestCallback<PureCssData> {
        CountDownLatch mCountDownLatch;
        CombinedLayoutLoader mCombindLoader;

        public HomePageCssLoadRequestCallback(CombinedLayoutLoader loader, CountDownLatch latch) {
            mCombindLoader = loader;
            mCountDownLatch = latch;
        }

        @Override
        public void onDataLoaded(boolean isSuccess, PureCssData data) {
            if (mCombindLoader != null) {
                mCombindLoader.onCssLoaded(isSuccess, data);
            }
            if (mCountDownLatch != null) {
                mCountDownLatch.countDown();
                mCountDownLatch = null;
            }
        }

        @Override
        public boolean callbackOnUIThread() {
            return false;
        }
    }

    /**
     * Layout counterpart of the style callback, with the same single count-down.
     */
    private static final class CardLayoutLoadRequestCallback implements ILoadRequest.ILoadRequestCallback<CssLayout> {
        CountDownLatch mCountDownLatch;
        CombinedLayoutLoader mCombindLoader;

        public CardLayoutLoadRequestCallback(CombinedLayoutLoader loader, CountDownLatch latch) {
            this.mCombindLoader = loader;
            this.mCountDownLatch = latch;
        }

        @Override
        public void onDataLoaded(boolean isSuccess, CssLayout data) {
            if (mCombindLoader != null) {
                mCombindLoader.onLayoutLoaded(isSuccess, data);
            }
            if (mCountDownLatch != null) {
                mCountDownLatch.countDown();
                mCountDownLatch = null;
            }
        }

        @Override
        public boolean callbackOnUIThread() {
            return false;
        }
    }
}
