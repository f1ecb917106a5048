/*
 * Callbacks that TwoWayRecyclerView sends to its hosting Context: a request to add an item, bean
 * update or replace, item type change and visibility change. Update may pass a null bean.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

import com.iqiyi.acg.feedpublishcomponent.twowaylist.TwoWayBean.ITEM_TYPE
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

public interface ITwoWayItemView {
    fun onAddItem(@NotNull type: ITEM_TYPE)
    fun onBeanUpdated(@Nullable beanCur: TwoWayBean?, hasChange: Boolean)
    fun onBeanReplace(@NotNull beanCur: TwoWayBean, @NotNull type: ITEM_TYPE)
    fun onItemTypeChanged(@NotNull type: ITEM_TYPE)
    fun onViewVisibilityChanged(visibility: Int)
}
