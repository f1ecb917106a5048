/*
 * Declares one callback that a class implements to be told when the bottom navigation bar appears
 * or disappears.
 */
package com.velreren.baselib.immersion;

public interface NavigationBarListener {
    /**
     * @param show    底部导航栏是否显示
     */
    void onNavigationBarChange(boolean show);

}
