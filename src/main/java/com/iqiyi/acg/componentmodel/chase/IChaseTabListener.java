/*
 * A callback that receives the index of the newly selected tab.
 */
package com.iqiyi.acg.componentmodel.chase;

public interface IChaseTabListener {
    void onTabChanged(int tabIndex);
}
