/*
 * Overrides the view type for the whole list. gridType 1 gives every row type 51 and
 * MoreUgcPTextViewHolder, gridType 2 gives type 52 and MoreGucVideoViewHolder, and any other
 * gridType keeps LinearMoreAdapter's per-item business types and holders.
 */
package com.iqiyi.acg.album.more.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.acg.album.R;

public class GridMoreAdapter extends LinearMoreAdapter {
    private int gridType = 0;

    public GridMoreAdapter(Context context, int gridType) {
        super(context);
        this.gridType = gridType;
    }

    @NonNull
    @Override
    public BaseMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 51) {
            return new MoreUgcPTextViewHolder(inflater.inflate(R.layout.more_ptext_recycler_item, parent, false));
        } else if (viewType == 52) {
            return new MoreGucVideoViewHolder(inflater.inflate(R.layout.more_video_recycler_item, parent, false));
        } else {
            // Types other than 51 and 52 fall back to the parent's business-based holders.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (gridType == 1) {
            return 51;
        }
        if (gridType == 2) {
            return 52;
        }
        return super.getItemViewType(position);
    }
}
