/*
 * Feeds the grid of pictures picked for a new post, showing up to nine image tiles plus one
 * trailing "append" tile while fewer than nine are picked. View holders are created by the
 * PublishViewHolderFactory singleton. Each bind passes the picture at that position, or null for
 * the append tile, together with the listener from the weak reference, or null if it has been
 * cleared. The view type and the count both derive from the same list size, so the append tile is
 * always the last position.
 */
package com.iqiyi.acg.biz.cartoon.community.publish;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.biz.cartoon.imagepicker.bean.ImageItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FeedPublishImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static int MAX_IMAGE_COUNT = 9;

    private ArrayList<ImageItem> imageItems;
    private WeakReference<PublishViewHolderFactory.OnItemActionListener> listenerRef;

    private LayoutInflater mLayoutInflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent's context and reused for every later holder.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        return PublishViewHolderFactory.INSTANCE.createViewHolder(parent, viewType, mLayoutInflater);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PublishViewHolderFactory.BaseViewHolder) {
            ((PublishViewHolderFactory.BaseViewHolder) holder).bindItem(getImageItem(position), position,
                    listenerRef == null ? null : listenerRef.get());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Delegates to the base class, which falls back to the two-argument bind, so payloads
        // never cause a partial update.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        int imageCount = imageItems != null ? imageItems.size() : 0;
        // With 3 images the count is 4 and only position 3 is the append type. With 9 images there
        // is no append tile and every position shows a picture.
        return imageCount < MAX_IMAGE_COUNT && position == count - 1 ? PublishViewHolderFactory.ITEM_TYPE_PIC_APPEND
                : PublishViewHolderFactory.ITEM_TYPE_PIC_SHOW;
    }

    @Override
    public int getItemCount() {
        int imageCount = imageItems != null ? imageItems.size() : 0;
        int count = imageCount + (imageCount < MAX_IMAGE_COUNT ? 1 : 0);
        // Caps the total at nine, so once the list holds nine or more, only the first nine
        // pictures are shown.
        return count > MAX_IMAGE_COUNT ? MAX_IMAGE_COUNT : count;
    }

    private ImageItem getImageItem(int position) {
        ImageItem item = null;
        if(imageItems != null) {
            int len = imageItems.size() - 1;
            // Any position outside the list, including the append tile's position equal to the
            // size, yields null.
            if(len >= 0 && position <= len && position >= 0) { // 有照片
                item = imageItems.get(position);
            }
        }
        return item;
    }
}
