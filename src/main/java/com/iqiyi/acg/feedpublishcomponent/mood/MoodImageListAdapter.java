/*
 * Shows a three-column grid of up to nine picked images, followed by an add tile, and keeps each
 * image as a clip in the shared DraftManager V2 draft. addImages and removeImage change the
 * in-memory list and the draft's clips together. syncStickiedPaths copies edited file paths from
 * the draft back onto the items. Clicks on images, the add tile and delete buttons go to a single
 * ItemActionListener, which may be absent.
 */
package com.iqiyi.acg.feedpublishcomponent.mood;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.capture.editorsaver.DraftManager;
import com.iqiyi.commonwidget.capture.editorsaver.draft.Draft;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftClip;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoodImageListAdapter extends RecyclerView.Adapter {

    /**
     * Callers get this list through getImages. removeImage matches items by reference, and other
     * methods match them by uniqueId against draft clip ids.
     */
    private ArrayList<ImageItem> images = new ArrayList<>(9);
    private ItemActionListener listener;
    /**
     * Cell edge in pixels. It is measured on the first onCreateViewHolder and reused after that; 0
     * means it has not been measured yet.
     */
    private int itemSize = 0;

    public MoodImageListAdapter() {
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void onAddClicked(){
        if (listener != null) {
            listener.onAddClick();
        }
    }

    /**
     * The draft's clips are indexed by id. Each non-null item whose uniqueId string matches a clip
     * with a non-empty file path then takes that path. Items with no such clip keep their current
     * path.
     */
    public void syncStickiedPaths() {
        // 这里需要根据当前草稿箱的记录重新初始化贴纸处理结果
        Map<String, DraftClip> clips = new HashMap<>();
        for (DraftClip clip : DraftManager.getInstance().getDraftV2().getClips()) {
            clips.put(clip.getClipId(), clip);
        }
        for(ImageItem item: images) {
            if(item != null) {
                // Clip ids are the uniqueId as a string, the same key addImages uses.
                DraftClip clip = clips.get("" + item.uniqueId);
                if(clip != null && !TextUtils.isEmpty(clip.getFilePath())) {
                    item.setStickiedPath(clip.getFilePath());
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * The add tile follows the images until nine images fill the grid. For example, 0 images give
     * 1 cell, 3 give 4, 8 give 9 with the add tile last, and 9 give 9 with no add tile.
     */
    @Override
    public int getItemCount() {
        if (images.size() < 1)
            return 1;
        else
            return Math.min(images.size() + 1, 9);
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the image count is the add tile (type 2). With nine images no
        // position reaches it, so every cell is an image (type 1).
        if (position == images.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ImageItem data = images.get(position);
            ((ImageViewHolder) holder).bind(data, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(itemSize < 1){
            int w = DisplayUtils.getScreenWidth(parent.getContext());
            int pl = parent.getResources().getDimensionPixelSize(R.dimen.mood_publish_content_padding);
            int ml = parent.getResources().getDimensionPixelSize(R.dimen.mood_publish_img_margin);
            // Three cells fit across after padding and margin are removed on both sides. For
            // example, a 1080 px screen with 30 px padding and 15 px margin gives (1080 - 60 - 30)
            // / 3 = 330 px.
            itemSize = (w - pl * 2 - ml * 2) / 3;
        }

        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mood_image_list_item_image, parent, false);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams)v.getLayoutParams();
            params.width = params.height = itemSize;
            v.setLayoutParams(params);
            return new ImageViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mood_image_list_item_add, parent, false);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams)v.getLayoutParams();
            params.width = params.height = itemSize;
            v.setLayoutParams(params);
            return new AddViewHolder(v);
        }
       return null;
    }

    public interface  ItemActionListener{
        void onImageClick(ImageItem img, int position);
        void onAddClick();
        void onImageRemoved(ImageItem img, int position);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;
        private ImageView deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }

        public void bind(ImageItem item, int position) {
            // The URI is set in a posted runnable, so it runs later from the view's message queue.
            // A null item leaves the view unchanged.
            image.post(() -> {
                if (item != null) {
                    image.setImageURI(Uri.fromFile(new File(item.getStickiedPath())));
                }
            });

            // getAdapterPosition is read at click time, so the reported position is still correct
            // after earlier removals have shifted this row.
            image.setOnClickListener(v ->  onItemClicked(item, getAdapterPosition()));

            deleteButton.setOnClickListener(v -> removeImage(item));
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(v -> onAddClicked());
        }

    }

    /**
     * For each non-null item with no clip under its id, a mood picture clip is added to the draft
     * from the AI-filtered path. If the clip already exists, its non-empty file path becomes the
     * stickied path instead. All items, nulls included, are then appended and the whole grid is
     * refreshed.
     */
    public void addImages(List<ImageItem> items) {
        Draft v2 = DraftManager.getInstance().getDraftV2();
        for(ImageItem item: items) {
            if(item != null) {
                DraftClip clip = v2.findClip("" + item.uniqueId);
                if(clip == null) {
                    v2.addClip(DraftClip.moodPic("" + item.uniqueId, "", item.getAIFilteredPath()));
                } else {
                    // 这里需要根据当前草稿箱的记录重新初始化贴纸处理结果
                    if(!TextUtils.isEmpty(clip.getFilePath())) {
                        item.setStickiedPath(clip.getFilePath());
                    }
                }
            }
        }
        images.addAll(items);
        this.notifyDataSetChanged();
    }

    public void onItemClicked(ImageItem item, int position){
        if (listener != null) {
            listener.onImageClick(item, position);
        }
    }

    /**
     * Finds the item by identity, not equals, and does nothing if it is absent. After removal, the
     * listener gets the old index, and the item's clip and stickers are dropped from the draft.
     */
    public void removeImage(ImageItem item) {
        int i = -1;
        for(int j = 0; j < images.size(); j++) {
            if(item == images.get(j)){
                i = j;
                break;
            }
        }
        if(i < 0)
            return;
        images.remove(i);
        // With eight or more images left, the cell count does not shrink. Going from 9 to 8 still
        // gives 9 cells because the add tile returns, so a single removal notice would not match
        // and the whole grid is refreshed.
        if (images.size() >= 8) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(i);
        }
        if (listener != null) {
            listener.onImageRemoved(item, i);
        }
        Draft draft = DraftManager.getInstance().getDraftV2();
        if(item != null) {
            // The clip to remove is built from the same id with empty paths.
            draft.removeClip(DraftClip.moodPic("" + item.uniqueId, "", ""));
            // Stickers are dropped when their id begins with the image uniqueId and an underscore.
            draft.setStickers(CollectionUtils.filter(draft.getStickers(), v -> !v.mStickerId.startsWith(item.uniqueId + "_")));
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it skip the draft and the adapter
     * notifications.
     */
    public ArrayList<ImageItem> getImages() {
        return images;
    }
}
