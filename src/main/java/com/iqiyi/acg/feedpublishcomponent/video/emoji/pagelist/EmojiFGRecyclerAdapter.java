/*
 * Shows a grid of sticker covers for one emoji page and overlays each cell with its download
 * state. setData copies the list and redraws everything. notifyDataDownloadState swaps in an
 * updated sticker and posts the new state as a payload, so the payload bind path changes only the
 * overlay icons and does not reload the cover. Clicks go to the EmojiItemClickListener with the
 * bound position and the item found there at click time, and clear() cuts that listener off.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.muses.resource.sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class EmojiFGRecyclerAdapter extends RecyclerView.Adapter<EmojiFGRecyclerAdapter.EmojiViewHolder> {
    /**
     * These state values are also the Integer payloads passed to notifyItemChanged.
     * updateDownloadState treats any value other than DOWNLOADING or DOWNLOADED the same as INIT.
     */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_INIT = 0;
    private final static int PAYLOAD_INIT = 0;
    private final static int PAYLOAD_DOWNLOADING = 1;
    private final static int PAYLOAD_DOWNLOADED = 2;
    private final static int PAYLOAD_UNSELECTED = 3;
    private final static int PAYLOAD_SELECTED = 4;

    private EmojiItemClickListener mCallback;

    private List<StickerItem> mData;
    private LayoutInflater mInflater;
    private int mImageSize;
    /**
     * Last clicked position, or -1 before any click; only the click listener writes it.
     */
    private volatile int mSelectPos = -1;

    public EmojiFGRecyclerAdapter(Context context, EmojiItemClickListener callback) {
        mInflater = LayoutInflater.from(context);
        this.mCallback = callback;
        // Covers are decoded as a 50 dp square through Fresco ResizeOptions, so each bitmap
        // matches its cell size.
        mImageSize = DisplayUtils.dpToPxSafe(context, 50);
    }

    /**
     * Returns null for null or empty data, a negative index, or an index at or past the end, so
     * bind and the click handler can pass any position.
     */
    private StickerItem getItemByIndex(int pos) {
        if (CollectionUtils.isEmpty(mData) || mData.size() <= pos || pos < 0) {
            return null;
        }
        return mData.get(pos);
    }

    /**
     * Drops the listener so later clicks reach no one, and empties the list without notifying the
     * RecyclerView.
     */
    public void clear() {
        mCallback = null;
        if (mData != null) {
            mData.clear();
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mData) ? 0 : mData.size();
    }

    public void notifyDataDownloadState(int pos, StickerItem sticker, int state) {
        // Replaces the stored sticker only when that slot still holds one with the same id, so a
        // position that went stale after setData does not overwrite a different sticker.
        if (sticker != null && !CollectionUtils.isEmpty(mData) && pos >= 0 && pos < mData.size() && mData.get(pos) != null && mData.get(pos).getStickerId() == sticker.getStickerId()) {
            mData.set(pos, sticker);
        }
        // The redraw is posted whether or not the item was replaced, with state as the payload;
        // for example, state 1 shows the spinner for that cell.
        notifyItemChanged(pos, state);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show up
     * here; null or empty input leaves zero items.
     */
    public void setData(List<StickerItem> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();
        if (!CollectionUtils.isEmpty(data)) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.layout_emoji_fragment_item_view, parent, false);
        return new EmojiViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
        holder.bind(getItemByIndex(position), position);
    }

    /**
     * Empty payloads mean a full bind. An Integer last payload updates only the overlay, so the
     * cover is not reloaded. Earlier coalesced payloads are superseded by the last one.
     */
    @Override
    public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
        } else if (payloads.get(payloads.size() - 1) instanceof Integer) {
            holder.updateDownloadState(position, (Integer) payloads.get(payloads.size() - 1));
        }
    }

    class EmojiViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private SimpleDraweeView image;
        private View downloadTag;
        private View downloadingImage;
        private Animation animation;

        EmojiViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = itemView.findViewById(R.id.muses_emoji_image);
            downloadTag = itemView.findViewById(R.id.muses_emoji_download_tag);
            downloadingImage = itemView.findViewById(R.id.muses_emoji_downloading_img);
        }

        /**
         * Full bind: loads the cover, sets the overlay from the cached flag and installs a click
         * listener that captures this position. A null item, which getItemByIndex returns for an
         * out-of-range position, leaves the recycled view as it was.
         */
        void bind(StickerItem sticker, final int position) {
            if (sticker == null) {
                return;
            }

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(sticker.getCoverOuterUrl()))
                    .setResizeOptions(new ResizeOptions(mImageSize, mImageSize))
                    .build();
            // Passing the old controller lets Fresco reuse it when a recycled holder is rebound.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(image.getController())
                    .setImageRequest(request)
                    .build();
            image.setController(controller);

            // A cached sticker shows no overlay; otherwise the download tag appears.
            // updateDownloadState first stops any spinner left over from an earlier state.
            if (sticker.getCached()) {
                updateDownloadState(position, STATE_DOWNLOADED);
            } else {
                updateDownloadState(position, STATE_INIT);
            }

            // The listener looks the item up again at click time, so it sees any sticker that
            // notifyDataDownloadState swapped in after this bind.
            itemView.setOnClickListener((view) -> {
                if (mSelectPos != position) {
                    mSelectPos = position;
                }

                if (mCallback != null) {
                    mCallback.onItemClick(position, getItemByIndex(position));
                }
            });
        }

        void updateDownloadState(int pos, int state) {
            // 重置动画效果
            if (animation != null && animation.hasStarted()) {
                animation.cancel();
                animation = null;
            }

            if (state == STATE_DOWNLOADING) {
                downloadTag.setVisibility(View.GONE);
                downloadingImage.setVisibility(View.VISIBLE);

                // 开启加载效果
                animation = new RotateAnimation(0, 360,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                // The spinner turns once every 500 ms about the view centre at constant speed, and
                // repeats until the next updateDownloadState cancels it.
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatMode(Animation.RESTART);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setFillAfter(false);
                animation.setDuration(500);
                downloadingImage.startAnimation(animation);
            } else if (state == STATE_DOWNLOADED) {
                downloadTag.setVisibility(View.GONE);
                downloadingImage.setVisibility(View.GONE);
            } else {
                downloadTag.setVisibility(View.VISIBLE);
                downloadingImage.setVisibility(View.GONE);
            }
        }
    }

    public interface EmojiItemClickListener {
        void onItemClick(int pos, StickerItem sticker);
    }
}
