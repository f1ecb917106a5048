/*
 * Carries the outcome of one card request: the URL, a cache key derived from it, any error, the
 * parsed page and model holders, flags for cache and refresh, and a string-keyed extra Bundle.
 */
package org.velreren.basecard.v3.request.bean;

import android.os.Bundle;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class RequestResult<T> {
    public String url;
    public String requestUrl;
    public String cacheKey;
    public Exception error;
    public List<CardModelHolder> modelList;
    public boolean fromCache = false;
    public boolean refresh = true;
    public RequestAction action;
    public T page;
    public String from;

    private Bundle extra = new Bundle();
    public int upOrDown = -1;
    public int refreshType = 0;

    /**
     * requestUrl starts equal to url, but cacheKey is url with local parameters added by
     * CardContext, so the cache key can differ from the URL that was requested.
     */
    public RequestResult(String url) {
        this.url = url;
        requestUrl = url;
        cacheKey = CardContext.appendLocalParams(url);
    }

    public RequestResult(String url, boolean refresh) {
        this(url);
        this.refresh = refresh;
    }

    public void putExtra(String key, String v) {
        extra.putString(key, v);
    }

    public String getExtra(String key) {
        return extra.getString(key);
    }
}
