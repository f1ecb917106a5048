package org.velreren.card.newpage.config;

import org.velreren.net.Request;

public interface IPageConfig {
    String getPageUrl();

    String getRefreshUrl();

    int getListType();

    String getPageTitle();

    void setNextPageUrl(String nextPageUrl);

    String getNextPageUrl();

    Request.CACHE_MODE getCacheMode(long pageCreateTime);
}
