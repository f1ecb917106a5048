/*
 * Declares queries for the current item, tab type and fragment visibility, plus a hook for
 * reporting pingbacks.
 */
package com.iqiyi.acg.comichome;

public interface HomeActionBarCallBack {
    int getCurrentItem();

    boolean isFragmentVisible();

    void onPingback(String rpage, String rblock, String rseat, String business);

    int getCurrentTabType();
}
