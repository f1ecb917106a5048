package com.iqiyi.acg.feedpublishcomponent.a21aux;

/**
 * The long feed preview screen's page name and source, which its title item shows.
 */
public interface PublishInfoProvider {
    String getPageName();

    String getPageSource();
}
