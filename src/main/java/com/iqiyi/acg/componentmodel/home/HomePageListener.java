/*
 * Single-method listener told when the home page is shown.
 */
package com.iqiyi.acg.componentmodel.home;

public interface HomePageListener {
    void onShowHomePage();
}
