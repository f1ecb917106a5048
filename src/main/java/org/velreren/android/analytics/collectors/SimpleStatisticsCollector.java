/*
 * Uses one set of options for all items. attachAndFilter asks createOptions on every call, marks
 * each item's attach info as sent through updateSentFlag, and remembers every attach info it has
 * seen in a set. reset resets the scene on all remembered attach infos when the options call for
 * it at that event, and clearAttachCache forgets them.
 */
package org.velreren.android.analytics.collectors;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

import org.velreren.android.analytics.AnalyticsConfig;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.IStatisticsPolicy;
import org.velreren.android.analytics.providers.IProviderFactory;
import com.iqiyi.pushsdk.log.DebugLog;

public abstract class SimpleStatisticsCollector<T extends IPingbackable> extends AbstractStatisticsCollector<T> {

    /**
     * A hash set, so an attach info seen repeatedly is stored once; it grows until
     * clearAttachCache is called.
     */
    private Set<PingbackAttachInfo> mAttachInfoSet = new HashSet<>();

    protected SimpleStatisticsCollector() {
    }

    protected SimpleStatisticsCollector(@Nullable IProviderFactory<T> providerFactory) {
        super(providerFactory);
    }

    protected SimpleStatisticsCollector(@Nullable String scene, @Nullable IProviderFactory<T> providerFactory) {
        super(scene, providerFactory);
    }

    @Nullable
    private PingbackOptions getPingbackOptions() {
        return createOptions();
    }

    @Nullable
    protected PingbackOptions createOptions() {
        return null;
    }

    @Override
    protected final boolean attachAndFilter(int eventCode, T data) {
        if (data == null) {
            return false;
        }
        PingbackOptions options = getPingbackOptions();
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
        // Unlike the category variant, each item without attach info gets its own new instance
        // rather than a shared one.
        if (attachInfo == null) {
            attachInfo = new PingbackAttachInfo();
            data.attach(attachInfo);
            mAttachInfoSet.add(attachInfo);
        } else {
            mAttachInfoSet.add(attachInfo);
        }

        boolean allow = updateSentFlag(data, attachInfo, eventCode, scene, options, policy);
        // very complicate exclusion
        return ignoreCurrentAttach || allow;
    }

    @Override
    protected void clearAttachCache() {
        mAttachInfoSet.clear();
    }

    @Override
    public void reset(int event, boolean afterDispatch) {
        PingbackOptions options = getPingbackOptions();
        if (options != null) {
            // Example: resetAfter passes true and resets only if needResetAfter(event) is true,
            // while resetBefore passes false and checks needResetBefore instead.
            if ((afterDispatch && options.needResetAfter(event)) || (!afterDispatch && options.needResetBefore(event))) {
                for (PingbackAttachInfo info : mAttachInfoSet) {
                    if (AnalyticsConfig.isDebug()){
                        DebugLog.i(TAG, "Resetting scene ", getScene());
                    }
                    info.reset(getScene());
                }
            }
        }
    }
}
