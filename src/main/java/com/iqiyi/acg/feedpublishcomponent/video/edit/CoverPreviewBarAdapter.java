/*
 * Feeds a horizontal strip of square video-frame thumbnails, with one ImageView showing each
 * FrameImageModel bitmap. Frames arrive one at a time through addKeyFrame, or all at once through
 * setFrameData, which replaces the list, and both trigger a full refresh. The first item gets a
 * left margin of half the screen width and the last item a right margin of the same size. This
 * lets the strip scroll until either end thumbnail reaches the middle of the screen.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel;

import java.util.ArrayList;
import java.util.List;

public class CoverPreviewBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FrameImageModel> mFrameImageModels = new ArrayList<>();

    private final int TYPE_ITEM  = 0;
    private final int TYPE_FIRST = 1;
    private final int TYPE_LAST  = 2;

    /**
     * Both sizes are in pixels and are measured once in the constructor; dip_55dp is the edge
     * length of each thumbnail.
     */
    private int screenWidth = 0;
    public int dip_55dp = 0;

    public CoverPreviewBarAdapter(Context ctx) {
        screenWidth = DisplayUtils.getScreenWidth(ctx);
        dip_55dp = DisplayUtils.dpToPxSafe(ctx, 55.0F);
    }

    public void addKeyFrame(FrameImageModel frameImage) {
        if (null != mFrameImageModels) {
            mFrameImageModels.add(frameImage);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return  CollectionUtils.isEmpty(mFrameImageModels) ? 0 : mFrameImageModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the list has a single item, that item counts as TYPE_FIRST, so it gets only the
        // left margin.
        if (position == 0)
            return TYPE_FIRST;
        else if (position == getItemCount() - 1)
            return TYPE_LAST;
        else
            return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder != null && holder.itemView instanceof ImageView) {
            ((ImageView)holder.itemView).setImageBitmap(mFrameImageModels.get(position).mBitmap);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Margins depend only on the view type, because RecyclerView reuses holders per type. A
        // recycled first or last holder therefore keeps its margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip_55dp, dip_55dp);
        if (viewType == TYPE_FIRST) {
            layoutParams.setMargins(screenWidth/2,0,0,0);
        }
        else if (viewType == TYPE_LAST) {
            layoutParams.setMargins(0,0,screenWidth/2,0);
        }

        imageView.setLayoutParams(layoutParams);

        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(imageView) {};
        return holder;
    }

    public void setFrameData(List<FrameImageModel> dataList) {
        // The old frames are replaced, not appended to. dataList must not be null, because addAll
        // throws on null.
        mFrameImageModels.clear();
        mFrameImageModels.addAll(dataList);
        notifyDataSetChanged();
    }
}
