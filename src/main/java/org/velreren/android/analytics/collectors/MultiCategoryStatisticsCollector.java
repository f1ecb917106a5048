/*
 * Groups pingbackables by a category string, so that items of one category share a single
 * PingbackAttachInfo and a single PingbackOptions, each cached in a map keyed by category.
 * attachAndFilter looks up the options and policy for the item's category, reuses or records the
 * category's attach info, then defers to updateSentFlag. reset walks the cached options and resets
 * the scene on the attach info of each category whose options ask for a reset at that event.
 */
package org.velreren.android.analytics.collectors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.velreren.android.analytics.AnalyticsConfig;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.IStatisticsPolicy;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * See {@link AbstractStatisticsCollector}
 * <p>
 * Customize the abstract collector to keep attach info and options
 * per category of the corresponding pingback.
 *
 * @param <T> The type of statistics info that this collector will collect for
 */
public abstract class MultiCategoryStatisticsCollector<T extends IPingbackable> extends AbstractStatisticsCollector<T> {

    /**
     * Key: tag name
     * Value: corresponding attach info, used when processing pingbacks of the same category,
     * in which case same AttachInfo should be used.
     */
    private HashMap<String, PingbackAttachInfo> mAttachCache = new HashMap<>();
    /**
     * Holds null values too, so a category whose createOptions returned null is not asked again.
     */
    private HashMap<String, PingbackOptions> mOptionsCache = new HashMap<>();

    /**
     * Must not return null, since it is the key into both caches.
     */
    @NonNull
    protected abstract String getCategory(T pingbackable);

    @Override
    protected final boolean attachAndFilter(int eventCode, T data) {
        if (data == null) {
            return false;
        }
        String category = getCategory(data);
        PingbackOptions options = getPingbackOptions(category);
        IStatisticsPolicy policy = null;
        String scene = getScene();
        if (options != null) {
            policy = options.getPolicy();
        }
        boolean ignoreCurrentAttach = false;
        boolean needAttach = true;
        if (policy != null) {
            ignoreCurrentAttach = policy.ignoreCurrentAttach(scene, eventCode);
            needAttach = policy.needAttach(scene, eventCode);
        }
        if (ignoreCurrentAttach && !needAttach) {
            return true;
        }
        PingbackAttachInfo attachInfo = data.getAttach();
        if (attachInfo == null) {
            // The first item of a category without attach info creates the shared instance, and
            // later ones reuse it.
            if (mAttachCache.containsKey(category)) {
                attachInfo = mAttachCache.get(category);
            } else {
                attachInfo = new PingbackAttachInfo();
                mAttachCache.put(category, attachInfo);
            }
            data.attach(attachInfo);
        } else if (!mAttachCache.containsKey(category)) {
            mAttachCache.put(category, attachInfo);
        }
        boolean allow = updateSentFlag(data, attachInfo, eventCode, scene, options, policy);
        // very complicate exclusion
        return ignoreCurrentAttach || allow;
    }

    @Nullable
    protected PingbackOptions createOptions(String category) {
        return null;
    }

    @Nullable
    public final PingbackOptions getPingbackOptions(String category) {
        if (!mOptionsCache.containsKey(category)){
            mOptionsCache.put(category, createOptions(category));
        }
        return mOptionsCache.get(category);
    }

    @Override
    protected void clearAttachCache() {
        mAttachCache.clear();
    }

    @Override
    protected void reset(int event, boolean afterDispatch) {
        Iterator<Map.Entry<String, PingbackOptions>> iterator = mOptionsCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PingbackOptions> next = iterator.next();
            PingbackOptions value = next.getValue();
            if (value == null) {
                continue;
            }
            // Skips options that don't ask for a reset at this event on the current side of
            // dispatch.
            if (!(afterDispatch && value.needResetAfter(event)) && !(!afterDispatch && value.needResetBefore(event))) {
                continue;
            }
            // A category with options but no cached attach info has nothing to reset.
            PingbackAttachInfo attachInfo = mAttachCache.get(next.getKey());
            if (attachInfo != null) {
                if (AnalyticsConfig.isDebug()) {
                    DebugLog.i(TAG, "Resetting scene ", getScene(), " of tag ", next.getKey());
                }
                attachInfo.reset(getScene());
            }
        }
    }
}
