/*
 * Maps URL paths to parameter appenders, with the empty key as the default used when no path
 * matches, and also holds a default pingback URL and a separate network-security appender. One
 * instance is created lazily with double-checked locking. Keys pass through stripUrl both on
 * registration and on lookup, so URLs that differ only in scheme, host or query share an entry.
 */
package org.velreren.android.pingback;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.internal.utils.ExceptionUtil;
import org.velreren.android.pingback.params.PingbackParameterAppender;

/**
 * Registry for common/global parameter appender.
 */
public class PingbackParameterRegistry {
    private static final String EMPTY_KEY = "";
    private final Map<String, PingbackParameterAppender> mRegistry = new HashMap<>(4);
    private String mDefaultPingbackUrl = null;

    /**
     * Volatile so the double-checked locking in getInstance() never exposes a partly built
     * instance.
     */
    private volatile static PingbackParameterRegistry mInstance = null;

    public static PingbackParameterRegistry getInstance() {
        if (mInstance == null) {
            synchronized (PingbackParameterRegistry.class) {
                if (mInstance == null) {
                    mInstance = new PingbackParameterRegistry();
                }
            }
        }
        return mInstance;
    }

    private PingbackParameterAppender mNetworkSecurityParameterAppender;

    @Nullable
    PingbackParameterAppender getCommonParameter(String url) {
        String stripped = stripUrl(url);
        String key = TextUtils.isEmpty(stripped) || !mRegistry.containsKey(stripped) ? EMPTY_KEY : stripped;
        return mRegistry.get(key);
    }

    String getDefaultPingbackUrl() {
        // When unset, the problem is reported once and the fallback URL is stored, so later calls
        // return it without reporting again.
        if (TextUtils.isEmpty(mDefaultPingbackUrl)) {
            ExceptionUtil.handle("PingbackManager", new PingbackRuntimeException("Pingback Default url not set!"));
            return mDefaultPingbackUrl = "http://pingback.example/v5/alt/act";
        } else {
            return mDefaultPingbackUrl;
        }
    }

    @Nullable
    public PingbackParameterAppender getNetworkSecurityParameterAppender() {
        return mNetworkSecurityParameterAppender;
    }

    public void registerCommonParameterAppender(String url, PingbackParameterAppender appender) {
        // An empty URL or null appender is ignored, so the default entry can only be set through
        // registerDefaultCommonParameterAppender.
        if (TextUtils.isEmpty(url) || appender == null) {
            return;
        }
        mRegistry.put(stripUrl(url), appender);
    }

    public void registerDefaultCommonParameterAppender(PingbackParameterAppender appender) {
        mRegistry.put(EMPTY_KEY, appender);
    }

    public void registerDefaultUrl(String url) {
        mDefaultPingbackUrl = url;
    }

    public void registerNetworkSecurityParameterAppender(PingbackParameterAppender networkSecurityParameterAppender) {
        this.mNetworkSecurityParameterAppender = networkSecurityParameterAppender;
    }

    public void clear(){
        mRegistry.clear();
    }

    @VisibleForTesting
    String stripUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return EMPTY_KEY;
        }
        int schemeEnds = url.indexOf("://");
        schemeEnds = schemeEnds < 0 ? 0 : schemeEnds + 3;
        int last = url.length();
        int pathBegins = url.indexOf('/', schemeEnds);
        if (pathBegins < 0 || pathBegins == last - 1) {
            return String.valueOf('/');
        }
        int pathEnds = url.indexOf('?', schemeEnds);
        pathEnds = pathEnds < 0 ? last : pathEnds;

        if (pathEnds <= pathBegins + 1) {
            return String.valueOf('/');
        }
        return url.substring(pathBegins, pathEnds);
    }
}
