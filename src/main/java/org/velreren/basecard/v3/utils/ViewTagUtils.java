/*
 * Stores a list of block view holders on a view under a resource-id tag key and hands it back
 * once.
 */
package org.velreren.basecard.v3.utils;

import android.view.View;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.card.v3.R;

public final class ViewTagUtils {

    private ViewTagUtils() {

    }

    public static int getBlockListTagKey() {
        return R.id.block_list_tag;
    }

    public static void setBlockHolderListTag(View view, List<BlockViewHolder> holderList) {
        if (view != null) {
            view.setTag(getBlockListTagKey(), holderList);
        }
    }

    /**
     * Reading clears the tag, so a second call returns the immutable empty list until the list is
     * set again. Null views and tags that are not lists also give the empty list.
     */
    public static List<BlockViewHolder> getBlockHolderListTag(View view) {
        if (view != null) {
            Object tag = view.getTag(getBlockListTagKey());
            if (tag instanceof List) {
                view.setTag(getBlockListTagKey(), null);
                return (List<BlockViewHolder>) tag;
            }
        }
        return Collections.emptyList();
    }

}
