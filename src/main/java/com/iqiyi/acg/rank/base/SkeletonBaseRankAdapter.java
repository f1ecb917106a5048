/*
 * Placeholder list shown while ranks load: row 0 uses the top skeleton layout and every other row
 * the common item layout.
 */
package com.iqiyi.acg.rank.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.SkeletonAdapter;
import com.iqiyi.acg.rank.R;

public class SkeletonBaseRankAdapter extends SkeletonAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 0) {
            // The layout reference is set before each super call, so the inherited inflation uses
            // the layout matching this viewType.
            super.setLayoutReference(R.layout.skeleton_item_popular_common_item);
        } else {
            super.setLayoutReference(R.layout.skeleton_item_popular_common_top);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }
}
