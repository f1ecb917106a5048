/*
 * Shows a list of photos, each a PlayerDraweView inside a RelativeLayout, and lays a bottom-right
 * badge over it chosen by the item's "shape" value. Binding loads the image and then swaps the
 * badge: the badge added last time is found through a view tag on the parent and removed before
 * any new one is added, so a reused row never shows two badges. Photo clicks go to
 * PhotoClickListener.onItemClick3 with the layout position and the
 * PortraitFeedPhotosModel.ViewHolder given to the constructor, which every row holder shares.
 */
package com.iqiyi.qyplayercardview.view;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.model.feed.PortraitFeedPhotosModel;

import java.util.List;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedPhotosAdapter extends RecyclerView.Adapter<PortraitFeedPhotosAdapter.ViewHolder> {

    private ResourcesToolForPlugin mResourcesToolForPlugin;
    private List<_B> mItems;
    /**
     * Holds the row view inflated most recently; each inflateViewHolder call overwrites it.
     */
    private View view;
    private PhotoClickListener clickListener;
    /**
     * Owner holder handed to each row holder and passed back on every photo click.
     */
    public PortraitFeedPhotosModel.ViewHolder modelHolder;

    public PortraitFeedPhotosAdapter(List<_B> items, ResourcesToolForPlugin resourcesToolForPlugin, PhotoClickListener clickListener, PortraitFeedPhotosModel.ViewHolder modelHolder)
    {
        this.mItems = items;
        this.mResourcesToolForPlugin = resourcesToolForPlugin;
        this.clickListener = clickListener;
        this.modelHolder = modelHolder;
    }


    /**
     * Goes through recycleViewHolder, which only calls the base implementation.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        recycleViewHolder(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindPhotoHolder(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(mResourcesToolForPlugin.getResourceIdForLayout("player_portrait_feed_photo"), null);
        return new ViewHolder(view, mResourcesToolForPlugin, clickListener, modelHolder);
    }

    public void bindPhotoHolder(ViewHolder holder, int position) {
        // With a null or empty list nothing is bound and holder.position is not updated.
        if (mItems == null || mItems.size() == 0) {
            return;
        }

        final int size = mItems.size();

        // Set before the range check, so it is updated even for a position past the end; clicks
        // report getLayoutPosition instead of this field.
        holder.position = position;

        // Skips binding when the list has fewer entries than the position.
        if(position < size)
        {
            _B item = mItems.get(position);
            loadImage(holder.photo, item);
            addShapeMark(holder.photo, item);
        }
    }

    public void recycleViewHolder(ViewHolder holder) {
        super.onViewRecycled(holder);
    }


    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * The photo's parent must be a RelativeLayout or the cast fails. Shape is read from other's
     * "shape" entry with 0 as fallback: 5 or 6 adds longpicture_mark, 7 or 8 adds gif_mark, and
     * any other value leaves no badge once the old one is removed. For example shape "7" gives a
     * gif badge aligned to the photo's bottom and right edges.
     */
    private void addShapeMark(PlayerDraweView iv, _B item) {
        if (iv != null) {
            RelativeLayout rootLayout = (RelativeLayout) iv.getParent();
            removeShapeMark(rootLayout);
            int shape = 0;
            if (item != null && item.other != null) {
                shape = StringUtils.toInt(item.other.get("shape"), 0);
            }
            if (shape == 5 || shape == 6) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The alignment rules refer to the photo by id, so the photo needs an id in the
                // layout for the badge to land at its corner.
                params.addRule(RelativeLayout.ALIGN_BOTTOM, iv.getId());
                params.addRule(RelativeLayout.ALIGN_RIGHT, iv.getId());
                ImageView iconImage = new ImageView(rootLayout.getContext());
                iconImage.setBackgroundResource(R.drawable.longpicture_mark);
                // Remembering the badge on the parent lets removeShapeMark find and remove it at
                // the next bind.
                rootLayout.setTag(R.id.feed_single_photo_right_bottom_mark, iconImage);
                rootLayout.addView(iconImage, params);
            }
            if (shape == 7 || shape == 8) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, iv.getId());
                params.addRule(RelativeLayout.ALIGN_RIGHT, iv.getId());
                ImageView iconImage = new ImageView(rootLayout.getContext());
                iconImage.setBackgroundResource(R.drawable.gif_mark);
                rootLayout.setTag(R.id.feed_single_photo_right_bottom_mark, iconImage);
                rootLayout.addView(iconImage, params);
            }
        }
    }

    /**
     * Removes only the badge stored under the tag; other children of the layout are left alone.
     */
    private void removeShapeMark(RelativeLayout rootLayout) {
        Object iconTagObj = rootLayout.getTag(R.id.feed_single_photo_right_bottom_mark);
        if (iconTagObj instanceof ImageView) {
            ImageView lastIcon = (ImageView) iconTagObj;
            rootLayout.removeView(lastIcon);
        }
    }
    /**
     * Loads only when the item exists and has a non-empty img, so otherwise the photo keeps its
     * previous image.
     */
    private void loadImage(PlayerDraweView iv, _B item) {
        if (iv != null && item != null && !TextUtils.isEmpty(item.img)) {
            iv.setImageURI(item.img);
        }
    }

    /**
     * The holder listens on the photo view, not on the whole row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public PlayerDraweView photo;
        public int position;
        private PhotoClickListener clickListener;
        public PortraitFeedPhotosModel.ViewHolder modelHolder;

        public ViewHolder(View v, ResourcesToolForPlugin resourcesToolForPlugin, PhotoClickListener clickListener, PortraitFeedPhotosModel.ViewHolder modelHolder)
        {
            super(v);
            photo = (PlayerDraweView) v.findViewById(R.id.feed_photo);
            this.clickListener = clickListener;
            photo.setOnClickListener(this);
            this.modelHolder = modelHolder;
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is read at click time, so it reflects where the row is laid out
            // then.
            if(clickListener != null)
                clickListener.onItemClick3(v, getLayoutPosition(), modelHolder);
        }
    }
}
