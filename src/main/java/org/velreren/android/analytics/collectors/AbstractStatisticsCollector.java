/*
 * Turns the pingbackable items a subclass gathers for an event into statistics providers. collect
 * calls doCollect and passes each item through attachAndFilter. It then builds a provider for each
 * surviving item with the provider factory, which is the collector itself unless one was given,
 * flattens StatisticsProviderCollection results, and finally calls onCollectionDone. Subclasses
 * supply doCollect, attachAndFilter and reset, and resetBefore and resetAfter route to reset with
 * a flag telling which side of dispatch it runs on. updateSentFlag is the shared step that marks
 * an item's batch index as sent for a scene, subject to a policy.
 */
package org.velreren.android.analytics.collectors;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.IStatisticsPolicy;
import org.velreren.android.analytics.providers.IProviderFactory;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.android.analytics.providers.StatisticsProviderCollection;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * Collect {@link IStatisticsProvider} on certain condition as well as processing
 * attach and update sent flag
 *
 * @param <T> The type of statistics info that this collector will collect for
 */
public abstract class AbstractStatisticsCollector<T extends IPingbackable> implements IStatisticsCollector, IProviderFactory<T> {

    protected static final String TAG = "QYAnalytics.Tag";
    /**
     * Scene key used when marking attach info as sent or reset; it defaults to the runtime class
     * name, so each concrete subclass gets its own scene.
     */
    private String mScene = this.getClass().getName();
    /**
     * Never null after construction: it falls back to this collector, which must then implement
     * createProvider itself.
     */
    private IProviderFactory<T> mProviderFactory;
    private boolean isStarted = false;

    protected AbstractStatisticsCollector() {
        this(null, null);
    }

    protected AbstractStatisticsCollector(@Nullable IProviderFactory<T> providerFactory) {
        this(null, providerFactory);
    }

    protected AbstractStatisticsCollector(@Nullable String scene, @Nullable IProviderFactory<T> providerFactory) {
        // A null scene falls back to the concrete class name, matching the field initializer.
        mScene = scene == null ? this.getClass().getName() : scene;
        if (providerFactory == null) {
            mProviderFactory = this;
        } else {
            mProviderFactory = providerFactory;
        }
    }

    /**
     * Returns true when the item should become a provider; the implementations shown also attach
     * and mark the item's attach info as a side effect.
     */
    protected abstract boolean attachAndFilter(int eventCode, T data);

    @Override
    public final List<IStatisticsProvider> collect(int eventCode, @Nullable AnalyticsEventData eventData, @Nullable EventParameter parameter) {
        List<IStatisticsProvider> providers;
        List<T> list = doCollect(eventCode, eventData, parameter);
        if (list.isEmpty()) {
            providers = Collections.emptyList();
        } else {
            providers = new ArrayList<>();
            for (T t : list) {
                if (attachAndFilter(eventCode, t)) {
                    // No extra argument is passed to the factory, only the item.
                    IStatisticsProvider provider = mProviderFactory.createProvider(t, null);
                    // A collection provider is unpacked so the result holds only its members, and
                    // null results from the factory are dropped.
                    if (provider instanceof StatisticsProviderCollection) {
                        providers.addAll(((StatisticsProviderCollection) provider).getAll());
                    } else if (provider != null) {
                        providers.add(provider);
                    }
                }
            }
        }
        // Runs even when nothing was collected, so subclasses can clean up per-pass state.
        onCollectionDone();
        if (DebugLog.isDebug()) {
            int totalCollection = list.size();
            int totalProvider = providers.size();
            DebugLog.i(TAG, "Total collected pingbackables: ", Integer.valueOf(totalCollection),
                    " final providers: ", Integer.valueOf(totalProvider));
        }
        return providers;
    }

    /**
     * Must not return null, because collect calls isEmpty on the result directly.
     */
    @NonNull
    protected abstract List<T> doCollect(int eventCode, @Nullable AnalyticsEventData eventData, @Nullable EventParameter parameter);

    protected String getScene() {
        return mScene;
    }

    /**
     * Returns null by default, listing no event codes.
     */
    @Nullable
    @Override
    public int[] getResetAfterEvents() {
        return null;
    }

    @Nullable
    @Override
    public int[] getResetBeforeEvents() {
        return null;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    protected void onCollectionDone() {
    }

    @Override
    public final void resetAfter(int eventCode) {
        reset(eventCode, true);
    }

    @Override
    public final void resetBefore(int eventCode) {
        reset(eventCode, false);
    }

    protected abstract void reset(int event, boolean afterDispatch);

    public final void start() {
        isStarted = true;
    }

    /**
     * Helper for the attachAndFilter implementations. Without options or a policy, the batch index
     * is marked sent unconditionally. Otherwise the policy decides, and the flag is set only when
     * it allows.
     */
    final boolean updateSentFlag(@NonNull T pingbackable, @NonNull PingbackAttachInfo attachInfo, int eventCode, String scene, @Nullable PingbackOptions options, @Nullable IStatisticsPolicy policy) {
        TextUtils.isEmpty(scene);
        // The item's batch index is the id recorded against the scene in the attach info.
        int id = pingbackable.getPingbackBatchIndex();
        if (options == null || policy == null) { // fast route
            attachInfo.setSent(scene, id);
            return true;
        } else {
            boolean allowed = policy.allowed(attachInfo, scene, id, eventCode);
            if (allowed) {
                attachInfo.setSent(scene, id);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Empty hook; the subclasses shown override it to drop the attach info they remember.
     */
    protected void clearAttachCache() {

    }
}
