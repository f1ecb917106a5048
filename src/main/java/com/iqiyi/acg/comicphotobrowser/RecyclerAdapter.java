/*
 * Backs a horizontal photo browser in which each page is a PhotoViewHolder. Its PhotoDraweeView
 * loads one FeedContentsBean through a Fresco controller and is resized to the decoded image.
 * Taps, double taps, long presses and load results all go to one PhotoBrowserListener. Long
 * presses are reported only after the image has loaded. On success, the load-finished callback
 * fires only for the page equal to currentPosition. setData swaps the list and sends DiffUtil
 * updates, and the caller keeps currentPosition current through setCurrentPosition.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.graphics.drawable.Animatable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;
import com.iqiyi.commonwidget.photoview.listener.DefaultOnDoubleTapListener;
import com.iqiyi.commonwidget.photoview.listener.OnViewTapListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoBrowserListener;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Compared with each holder's bound position when its image finishes loading.
     */
    private int currentPosition;

    private PhotoBrowserListener browserListener;

    /**
     * The field is final, so the synchronized block in setData always locks the same object.
     */
    private final List<FeedContentsBean> dataList = new ArrayList<>();

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoDraweeView photoView;
        /**
         * True only between a successful final image and the next bind or failure. It gates the
         * long-press callback.
         */
        boolean loaded = false;
        View itemView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.photoView = itemView.findViewById(R.id.iv_image);
        }

        void bind(final FeedContentsBean data, final int position) {
            // Reset before the null check, so a recycled holder without data does not report long
            // presses for its previous image.
            loaded = false;
            if (data == null) {
                return;
            }
            // Clears any zoom left from the image this recycled holder showed before.
            if (photoView.getMinimumScale() != photoView.getScale()) {
                photoView.setScale(photoView.getMinimumScale());
            }
            // All listeners set here capture the position passed to this bind.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (browserListener != null && loaded) {
                        browserListener.onPhotoLongClick(position);
                    }

                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View v, float x, float y) {
                    if (browserListener != null) {
                        browserListener.onPhotoTap();
                    }
                }
            });
            photoView.setOnDoubleTapListener(new DefaultOnDoubleTapListener(photoView.getAttacher()) {
                @Override
                public boolean onDoubleTap(MotionEvent ev) {
                    if (browserListener != null) {
                        browserListener.onPhotoDoubleTap();
                    }
                    // Calling super keeps the base listener's double-tap handling after notifying
                    // the browser.
                    return super.onDoubleTap(ev);
                }
            });
            // A tap on the item outside the photo view also counts as a photo tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (browserListener != null) {
                        browserListener.onPhotoTap();
                    }
                }
            });

            String clarity = PhotoImageUtils.getImageUrl(data);
            // A null URL becomes an empty string, so buildImageRequest is never given null.
            if (TextUtils.isEmpty(clarity)) {
                clarity = "";
            }
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            // setOldController lets Fresco reuse the recycled view's existing controller.
            // Auto-play starts animated images once they are set.
            AbstractDraweeController controller = controllerBuilder
                    .setImageRequest(PhotoImageUtils.buildImageRequest(data.width, data.height, clarity))
                    .setOldController(photoView.getController())
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            // Height comes before width to match the parameter order of
                            // resizeView.
                            int height = imageInfo.getHeight();
                            int width = imageInfo.getWidth();
                            PhotoImageUtils.resizeView(photoView, height, width);
                            loaded = true;
                            // Only the page at currentPosition reports the finish on success, so
                            // neighbouring pages loading off-screen do not trigger it.
                            if (getAdapter().browserListener != null && (position == currentPosition)) {
                                getAdapter().browserListener.onImageLoadFinished();
                            }
                        }

                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            super.onSubmit(id, callerContext);
                        }

                        @Override
                        public void onRelease(String id) {
                            super.onRelease(id);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            // On failure the view is sized to the full screen. Failure and finish
                            // are both reported whatever the currentPosition is.
                            PhotoImageUtils.resizeView(photoView, ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
                            loaded = false;
                            if (getAdapter().browserListener != null) {
                                browserListener.onImageLoadFailed(position);
                                browserListener.onImageLoadFinished();
                            }
                        }
                    }).build();
            photoView.setController(controller);
        }

        /**
         * Gives the callbacks the outer adapter instance.
         */
        RecyclerAdapter getAdapter() {
            return RecyclerAdapter.this;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPhotoViewHolder creates every holder.
        bindPhotoViewHolder((PhotoViewHolder)holder, position);
    }

    void setBrowserListener(PhotoBrowserListener browserListener) {
        this.browserListener = browserListener;
    }

    void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setData(List<FeedContentsBean> newData) {
        // A null or empty list clears the data and does a full refresh without a diff.
        if (CollectionUtils.isEmpty(newData)) {
            this.dataList.clear();
            notifyDataSetChanged();
            return;
        }
        // The snapshot is taken before clearing, so the diff compares the previous list with the
        // new one.
        final List<FeedContentsBean> oldList = new ArrayList<>(dataList);
        synchronized (dataList) {
            dataList.clear();
            dataList.addAll(newData);

            DiffUtil.Callback callback = new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return dataList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Items match by FeedContentsBean.equals. For example, old [A, B] and new [B,
                    // C] give a removal of A and an insert of C, and B is kept.
                    return oldList.get(oldItemPosition).equals(dataList.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Matched items never count as changed, so kept pages are not rebound and keep
                    // their loaded image.
                    return true;
                }
            };
            // The diff is computed on the calling thread and sent straight to the adapter, so
            // setData has to run where adapter notifications are allowed.
            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this);
        }
    }

    @NonNull
    public PhotoViewHolder createPhotoViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_browser_horizontal_read_layout, parent, false);
        return new PhotoViewHolder(view);
    }

    public void bindPhotoViewHolder(@NonNull PhotoViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    private FeedContentsBean getItem(int position) {
        // An out-of-range position returns null, and bind then stops after resetting loaded.
        if (CollectionUtils.isEmpty(dataList) || position < 0 || position > (dataList.size() - 1)) {
            return null;
        } else {
            return dataList.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
