/*
 * Reads page settings from a Bundle filled by PageConfigBuilder and writes the next-page URL back
 * into that same Bundle, which it keeps by reference.
 */
package org.velreren.card.newpage.config;

import android.os.Bundle;
import androidx.annotation.NonNull;

import org.velreren.net.Request;

public class BasePageConfig implements IPageConfig {

    private Bundle mBundle;

    public BasePageConfig(@NonNull Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public String getPageUrl() {
        return mBundle.getString("key_refresh_url");
    }

    @Override
    public String getRefreshUrl() {
        return mBundle.getString("key_refresh_url");
    }

    @Override
    public int getListType() {
        return mBundle.getInt("key_container_type");
    }

    @Override
    public String getPageTitle() {
        return mBundle.getString("key_page_title");
    }

    @Override
    public void setNextPageUrl(String nextPageUrl) {
        mBundle.putString("key_next_page_url", nextPageUrl);

    }

    @Override
    public String getNextPageUrl() {
        return mBundle.getString("key_next_page_url");
    }

    @Override
    public Request.CACHE_MODE getCacheMode(long pageCreateTime) {
        return Request.CACHE_MODE.ONLY_NET;
    }
}
