package com.iqiyi.acg.videocomponent.widget.expandable;

/**
 * The layout that an ExpandController serves: the header's play button asks it to expand the
 * content again, the header's back button to leave the page.
 */
public interface ExpandableHost {

    void onExpandFinished();

    void goBack();
}
