/*
 * Maps the preview list to four row kinds. Position 0 is the title row. The last position is the
 * topic/tag/share row when showBottomItem is set. Items holding a String become text rows, and
 * every other item becomes an image row. Rows are created as plain custom views wrapped in a bare
 * ViewHolder, and binding dispatches on the view's class. The adapter also counts images so a lone
 * image can be drawn differently, and it notifies an ImageBoundListener each time an image row is
 * bound.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class LongFeedPreAdapter extends RecyclerView.Adapter{

    private Context context;
    List<LongFeedItemData> items;

    List<String> tags;

    boolean showBottomItem = false;
    boolean showFaces = false;

    public LongFeedPreAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setData(List<LongFeedItemData> list, List<String> tags) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up here.
        items = list;
        this.tags = tags;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so it must be set before setData, as the activity does.
     */
    public void setShowBottomItem(boolean showBottomItem) {
        this.showBottomItem = showBottomItem;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so the header's empty-string item never becomes a text row.
        if (position == 0) {
            // 标题
            return 3;
        } else if (items != null && position < items.size()) {
            // With the bottom row on and five items, position 4 gives type 4. Positions 1–3 fall
            // to the text/image test.
            if (showBottomItem && position == items.size() - 1) {
                // 最后一项，是标签话题和分享内容item
                return 4;
            } else {
                // 文字或图片
                return !(items.get(position).data instanceof String ) ? 2 : 1;
            }
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if(viewType == 1) {
            view = new LongFeedPreTextItemView(context);
        } else if(viewType == 2) {
            view = new LongFeedPreImageItemView(context);
        } else if(viewType == 3) {
            view = new LongFeedPreTitleItemView(context);
        } else if (viewType ==4) {
            view = new LongFeedPreTopicAndTagItemView(context);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The title row is not bound here; it fills itself once when it is constructed.
        if(holder.itemView instanceof LongFeedPreTextItemView) {
            ((LongFeedPreTextItemView)holder.itemView).setData(position, items.get(position), tags);
        }else if(holder.itemView instanceof LongFeedPreImageItemView) {
            ((LongFeedPreImageItemView)holder.itemView).setData(position, items.get(position), showFaces,  getImageCount() <= 1);
            if(listener != null) {
                // Fires on every bind, including rebinds after notifyDataSetChanged, such as
                // toggling faces.
                listener.onImageBound(items.get(position));
            }
        } else if (holder.itemView instanceof LongFeedPreTopicAndTagItemView) {
            ((LongFeedPreTopicAndTagItemView) holder.itemView).setData(position, items.get(position));
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        public ItemViewHolder(View view){
            super(view);
        }
    }

    private ImageBoundListener listener;

    public void setImageBoundListener(ImageBoundListener listener) {
        this.listener = listener;
    }

    interface ImageBoundListener{
        void onImageBound(LongFeedItemData itemData);
    }

    /**
     * Counts items whose data is an ImageItem, skipping null entries. Text, header and bottom
     * items are not counted.
     */
    public int getImageCount() {
        if(items == null) return 0;
        int count = 0;
        for (LongFeedItemData item : items) {
            if(item != null) {
                if(item.data instanceof ImageItem) {
                    count++;
                }
            }
        }
        return count;
    }

    public void setShowFaces(boolean showFaces) {
        this.showFaces = showFaces;
        // Rebinds every row so each image view picks up the new flag and redraws with or without
        // face frames.
        notifyDataSetChanged();
    }
}
