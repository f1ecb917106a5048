package org.velreren.basecard.v3.page;

/**
 * When some page containers are used to manage pages (such as TabLayout or Menu, the pages are used for fast switching)
 * You need to manually call page pause and resume (when switching pages)
 */

public interface IDispatcherPage {

    /**
     * Called by a container when it switches pages.
     */
    void triggerResume();

    void triggerPause();

}
