/*
 * Adapter for a three-column grid of square image cells, keeping each ImageItem tied to a clip in
 * the DraftManager draft through its uniqueId. addImages creates a clip for each new image or
 * copies an existing clip's file path into the item. syncDraftPaths later copies updated clip
 * paths back into the items. bind loads each cell from the item's stickied path, and clicks go to
 * the listener with the item and its position.
 */
package com.iqiyi.acg.feedpublishcomponent.share;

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

public class ShareToCommunityAdapter extends RecyclerView.Adapter {
    private final ArrayList<ImageItem> images = new ArrayList<>(9);
    /**
     * Zero means not yet computed; it is set once, on the first onCreateViewHolder.
     */
    private int imageSize = 0;
    private OnImageClickListener listener;

    public interface OnImageClickListener {
        void onItemClick(ImageItem item, int position);
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    // 对齐草稿箱中滤镜图的地址
    public void syncDraftPaths() {
        // Indexing by clip id lets each image be matched in a single lookup.
        Map<String, DraftClip> clipMap = new HashMap<>();
        Draft draft = DraftManager.getInstance().getDraftV2();
        for (DraftClip clip : draft.getClips()) {
            clipMap.put(clip.getClipId(), clip);
        }
        for (ImageItem item : images) {
            // The string form of uniqueId matches the clip id used when addImages creates the
            // clip.
            DraftClip draftClip = clipMap.get("" + item.uniqueId);
            if (draftClip == null) {
                continue;
            }
            // An empty clip path leaves the item's current path unchanged.
            if (!TextUtils.isEmpty(draftClip.getFilePath())) {
                item.setStickiedPath(draftClip.getFilePath());
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            final ImageItem item = images.get(position);
            ((ImageViewHolder) holder).bind(item, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Screen width minus twice the padding and twice the margin, split in three: with 1080, 30
        // and 10 px this gives (1080 - 60 - 20) / 3 = 333.
        if (imageSize < 1) {
            int decoration = parent.getResources().getDimensionPixelSize(R.dimen.mood_publish_content_padding) * 2;
            int margin = parent.getResources().getDimensionPixelSize(R.dimen.mood_publish_img_margin) * 2;
            imageSize = (DisplayUtils.getScreenWidth(parent.getContext()) - decoration - margin) / 3;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mood_image_list_item_image, parent, false);
        // The cast assumes the RecyclerView uses a GridLayoutManager.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        params.width = params.height = imageSize;
        // 做方形处理
        view.setLayoutParams(params);
        return new ImageViewHolder(view);
    }

    public void addImages(List<ImageItem> items) {
        Draft draft = DraftManager.getInstance().getDraftV2();
        for (ImageItem item : items) {
            // A new image gets a clip with an empty stickied path and the item's AI-filtered path;
            // an existing clip's non-empty path overrides the item's path.
            DraftClip clip = draft.findClip("" + item.uniqueId);
            if (clip == null) {
                String stickiedPath = "";
                String aiFilteredPath = item.getAIFilteredPath();

                clip = DraftClip.moodPic("" + item.uniqueId, stickiedPath, aiFilteredPath);
                draft.addClip(clip);
            } else {
                String filePath = clip.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    item.setStickiedPath(filePath);
                }
            }
        }
        // Items are appended only after the draft is updated, and the whole list is then redrawn.
        images.addAll(items);
        notifyDataSetChanged();
    }

    public void dispatchItemClick(ImageItem item, int position) {
        if (listener != null) {
            listener.onItemClick(item, position);
        }
    }

    public ArrayList<ImageItem> getImages() {
        // Returns the adapter's own list rather than a copy.
        return images;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;
        private ImageView deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            // The delete button is always hidden in this grid.
            deleteButton.setVisibility(View.GONE);
        }

        /**
         * 不直接设置Uri
         */
        public void bind(ImageItem imageItem, int position) {
            // The URI is set from a Runnable posted to the view's queue instead of during binding.
            image.post(new Runnable() {
                @Override
                public void run() {
                    // Expects getStickiedPath to hold a local file path.
                    image.setImageURI(Uri.fromFile(new File(imageItem.getStickiedPath())));
                }
            });
            // The position is captured at bind time and passed to the listener as is.
            image.setOnClickListener(v -> dispatchItemClick(imageItem, position));
        }
    }
}
