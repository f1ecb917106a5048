/*
 * Forwards collection row events to the fragment. Row and cover clicks both call clickItem and
 * differ only in the isCover flag. A check event updates the fragment's mRemoveIds for the bean's
 * id, refreshes that row's checked state, and shows the new list size on cdl_follow.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean

class CollectionItemCallback(private val fragment: BookshelfListFragment) : CollectionAdapter.OnItemActionListener {
    override fun onItemClick(position: Int, bean: ComicCollectOperationDBean?) {
        fragment.clickItem(bean, false, position)
    }

    override fun onCoverClick(position: Int, bean: ComicCollectOperationDBean?) {
        fragment.clickItem(bean, true, position)
    }

    override fun onItemCheck(position: Int, checked: Boolean, bean: ComicCollectOperationDBean?) {
        bean?.apply {
            when {
                checked -> fragment.mRemoveIds.remove(id)
                !checked -> fragment.mRemoveIds.add(id)
            }
        }
        // Runs even for a null bean, so the row and the count are refreshed either way.
        fragment.mCollectionAdapter.updateChecked(position)
        fragment.cdl_follow.setCheckedCount(fragment.mRemoveIds.size)
    }
}
