/*
 * Lets tab pages send pingback and babel pingback data and read the current item.
 */
package com.iqiyi.acg.comichome;

import java.util.Map;

public interface HomeTabHost {
    void onPingback(String rpage, String block, String rseat, String extraNotes);
    void onBabelPingback(Map<String, String> paramsMap);
    int getCurrentItem();
}
