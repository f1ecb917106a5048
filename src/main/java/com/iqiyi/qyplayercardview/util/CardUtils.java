package com.iqiyi.qyplayercardview.util;

/**
 * The feed cards' shared state: the tab of the play page the cards show in (0 the half-screen play
 * page, else the community tab), by which their show pingbacks name their page. Nothing in the
 * tree switches the page's tab, so it stays on the play page.
 */
public class CardUtils {

    private static int sCurrentTab = 0;

    private CardUtils() {
    }

    public static int getCurrentTab() {
        return sCurrentTab;
    }
}
