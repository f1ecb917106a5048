/*
 * A tabbed view that switches page by index and reports tab changes.
 */
package com.iqiyi.acg.componentmodel.chase;

public interface IChaseView {
    void switchToPage(int tabIndex);
    void setTabListener(IChaseTabListener listener);
}
