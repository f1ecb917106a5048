/*
 * Shows one zoomable PhotoDraweeView per FeedContentsBean in a RecyclerView, loads each image with
 * Fresco and reports taps, long presses and load results to a PhotoBrowseListener. setData swaps
 * in a new list and sends the differences from a copy of the old list, so unchanged items keep
 * their views. bindData resets zoom, sets the listeners and builds a controller. A holder's
 * imageLoaded flag turns on only after a successful load and gates long presses. A successful load
 * calls onLoadEnd only for the item at mInitPosition, but a failed load calls it for any item.
 */
package com.iqiyi.acg.comicphotobrowser.adapter;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.comicphotobrowser.R;
import com.iqiyi.acg.comicphotobrowser.PhotoBrowserUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;
import com.iqiyi.commonwidget.photoview.listener.PhotoBrowseListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoViewListeners;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowserAdapter extends RecyclerView.Adapter<PhotoBrowserAdapter.ItemViewHolder> {

    /**
     * Read when each event fires rather than at bind time; while it is null, taps, presses and
     * load results are dropped.
     */
    private PhotoBrowseListener mPhotoListener;

    private final List<FeedContentsBean> mContentsBeans = new ArrayList<>();

    /**
     * Compared with each holder's bound position when its image finishes loading; it defaults to
     * 0.
     */
    private int mInitPosition;

    @Override
    public int getItemCount() {
        return mContentsBeans.size();
    }

    public void setData(List<FeedContentsBean> contentsBeans) {
        // A null or empty list clears the list and refreshes every item, with no diff.
        if (CollectionUtils.isEmpty(contentsBeans)) {
            mContentsBeans.clear();
            notifyDataSetChanged();
        } else {
            // Copied before the clear so the callback below can compare the old items with the new
            // ones.
            final List<FeedContentsBean> oldList = new ArrayList<>(mContentsBeans);
            synchronized (mContentsBeans) {
                mContentsBeans.clear();
                mContentsBeans.addAll(contentsBeans);
                // Items match by equals, and contents always count as the same, so only inserts,
                // removals and moves are sent and matched items are not rebound. Example: old [A,
                // B] and new [A, C, B] gives one insert at index 1.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return oldList.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return mContentsBeans.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        return oldList.get(oldItemPosition).equals(mContentsBeans.get(newItemPosition));
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        return true;
                    }
                });
                diffResult.dispatchUpdatesTo(PhotoBrowserAdapter.this);
            }
        }
    }

    public void setInitPosition(int position) {
        this.mInitPosition = position;
    }

    private FeedContentsBean getItemByPosition(int position) {
        // An out-of-range position gives null, which makes bindData return without changing the
        // holder.
        if (CollectionUtils.isEmpty(mContentsBeans) || position < 0 || position > mContentsBeans.size() - 1) {
            return null;
        }
        return mContentsBeans.get(position);
    }

    public void setPhotoListener(PhotoBrowseListener mPhotoListener) {
        this.mPhotoListener = mPhotoListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
        itemViewHolder.bindData(getItemByPosition(i), i);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_browser_horizontal_read_layout, viewGroup, false);
        return new ItemViewHolder(inflate);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set true only in onFinalImageSet; it is cleared at each bind and on failure, so a
         * recycled holder does not act on its previous image.
         */
        public boolean imageLoaded;

        PhotoDraweeView photoView;

        View rootView;

        ItemViewHolder(View itemView) {
            super(itemView);
            imageLoaded = false;
            rootView = itemView;
            photoView = itemView.findViewById(R.id.iv_image);
        }

        /**
         * Long press and download callbacks report the holder's current adapter position; the
         * load-end check uses the position this holder was bound at.
         */
        void bindData(FeedContentsBean bean, final int position) {
            // On a null bean, the holder keeps the image and listeners from its earlier bind.
            if (bean == null) {
                return;
            }

            imageLoaded = false;

            // 当前的scale与最小的scale不一致的话，重置为最小的scale
            if (photoView.getMinimumScale() != photoView.getScale()) {
                photoView.setScale(photoView.getMinimumScale());
            }

            photoView.setOnPhotoTapListener(new PhotoViewListeners.SimplePhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (mPhotoListener != null) {
                        mPhotoListener.onQuit();
                    }
                }

                @Override
                public void onLongPress(View view, int currentY) {
                    // Reads the holder's current position because diff updates may have moved it
                    // since bind; NO_POSITION means it is no longer in the list.
                    int currentPosition = getAdapterPosition();
                    if (mPhotoListener != null && imageLoaded && currentPosition != RecyclerView.NO_POSITION) {
                        mPhotoListener.onLongClick(currentPosition);
                    }
                }

                @Override
                public void onDoubleTap(View view) {
                    super.onDoubleTap(view);
                    if (mPhotoListener != null) {
                        mPhotoListener.onDoubleClick();
                    }
                }
            });

            // A tap outside the photo also quits the browser.
            rootView.setOnClickListener(v -> {
                if (mPhotoListener != null) {
                    mPhotoListener.onQuit();
                }
            });

            String url = PhotoBrowserUtils.pickImageUrl(bean);
            // A null url becomes an empty string before the request is built.
            String contentUrl = TextUtils.isEmpty(url) ? "" : url;
            // Passing the view's old controller lets Fresco reuse it instead of making a new one
            // for each rebind; animated images start playing on their own.
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(PhotoBrowserUtils.buildImageRequest(bean.width, bean.height, contentUrl))
                    .setOldController(photoView.getController())
                    .setAutoPlayAnimations(true);

            AbstractDraweeController controller = builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // With no image size known, the view is fitted to screen size, passed in the
                    // same height-then-width order as the success path.
                    PhotoBrowserUtils.fitPhotoView(photoView, ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
                    imageLoaded = false;
                    if (mPhotoListener != null) {
                        int currentPosition = getAdapterPosition();
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            // Download is disabled only when the holder still has a position, but
                            // onLoadEnd below is called on any failure, whatever the position.
                            mPhotoListener.onDisableDownload(currentPosition);
                        }
                        mPhotoListener.onLoadEnd();
                    }
                }

                @Override
                public void onRelease(String id) {
                    super.onRelease(id);
                }

                @Override
                public void onSubmit(String id, Object callerContext) {
                    super.onSubmit(id, callerContext);
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    int height = imageInfo.getHeight();
                    int width = imageInfo.getWidth();
                    PhotoBrowserUtils.fitPhotoView(photoView, height, width);
                    imageLoaded = true;
                    // Uses the position captured at bind, so if items shift before the load
                    // completes, the check uses the old index.
                    if (mPhotoListener != null && position == mInitPosition) {
                        mPhotoListener.onLoadEnd();
                    }
                }
            }).build();
            // Setting the controller starts the request; the listener above fires later, possibly
            // after the holder has been rebound.
            photoView.setController(controller);
        }

    }
}
