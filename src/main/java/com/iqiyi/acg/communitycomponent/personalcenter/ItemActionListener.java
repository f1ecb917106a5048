/*
 * Callback for personal center list items: item clicks with their position and pingback data, and
 * batches of shown items.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonCenterFragment;

import java.util.Set;

public interface ItemActionListener {
    public void onClickItem(int position, AbsPersonCenterFragment.PingbackData data);
    public void onShowItem(int visibleCount, Set<AbsPersonCenterFragment.PingbackData> showItemDataSet);
}
