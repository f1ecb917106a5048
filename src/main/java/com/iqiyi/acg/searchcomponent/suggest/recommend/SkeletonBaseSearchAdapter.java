/*
 * Skeleton placeholder adapter for search lists: position 0 shows the top placeholder layout and
 * every later row shows the common item layout.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.SkeletonAdapter;
import com.iqiyi.acg.searchcomponent.R;

public class SkeletonBaseSearchAdapter extends SkeletonAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                // The layout reference is set before delegating so that the base
                // onCreateViewHolder inflates the layout picked for this view type.
                super.setLayoutReference(R.layout.skeleton_search_item_common_top);
                break;
            default:
                super.setLayoutReference(R.layout.skeleton_search_item_common_item);
                break;
        }

        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row maps to type 0; every other position is type 1.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
