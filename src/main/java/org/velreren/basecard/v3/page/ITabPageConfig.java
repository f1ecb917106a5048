package org.velreren.basecard.v3.page;

/** A page config as a tab of a paged host sees it. */
public interface ITabPageConfig<B> {
    boolean isDefaultTab();

    int getPageType();
}
