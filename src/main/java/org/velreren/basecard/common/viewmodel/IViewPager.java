package org.velreren.basecard.common.viewmodel;

/**
 * A holder that pages through its items, moved by the blocks it holds.
 */
public interface IViewPager {

    void setCurrentItem(int position, boolean smooth);

    int getCurrentItem();
}
