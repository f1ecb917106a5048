/*
 * Shows one zoomable image per FeedContentsBean in a horizontal photo browser, using Fresco for
 * loading. setData swaps in the new list and dispatches a DiffUtil result computed against a copy
 * of the old list. ItemViewHolder.bind resets leftover zoom and routes tap, long-press, double-tap
 * and click events to the shared PhotoListener. It then starts a Fresco request whose callbacks
 * resize the view, record whether the image loaded and report load end. On success, load end is
 * reported only for the item at the position given to setInitPosition.
 */
package com.iqiyi.acg.comicphotobrowser.adapter;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.comicphotobrowser.PhotoUtils;
import com.iqiyi.acg.comicphotobrowser.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;
import com.iqiyi.commonwidget.photoview.listener.DoubleTapListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoTapListener;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemViewHolder> {
    private final List<FeedContentsBean> mContentsBeans = new ArrayList<>();
    private PhotoListener mPhotoListener;
    private int mInitPosition;

    /**
     * Returns null for an empty list or any position outside 0..size-1. bind then returns without
     * touching the view.
     */
    private FeedContentsBean getItemByPosition(int position) {
        if (CollectionUtils.isEmpty(mContentsBeans)
                || position < 0 || position > mContentsBeans.size() - 1) {
            return null;
        }
        return mContentsBeans.get(position);
    }

    @Override
    public int getItemCount() {
        return mContentsBeans.size();
    }

    public void setData(List<FeedContentsBean> data) {
        // A null or empty list clears everything and uses a full refresh instead of a diff.
        if (CollectionUtils.isEmpty(data)) {
            // 清空
            mContentsBeans.clear();
            notifyDataSetChanged();
            return;
        }


        // The snapshot is taken before the clear because the diff callback needs the old items
        // after mContentsBeans has been refilled.
        List<FeedContentsBean> oldList = new ArrayList<>(mContentsBeans);
        synchronized (mContentsBeans) {
            // 更新数据
            mContentsBeans.clear();
            mContentsBeans.addAll(data);

            //通过DiffUtil计算差异进行局部刷新
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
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
                    // Beans are matched with equals. For old [A, B] and new [B, C], DiffUtil
                    // reports A removed and C inserted, and keeps B's holder.
                    return oldList.get(oldItemPosition).equals(mContentsBeans.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Matched items are always treated as unchanged, so DiffUtil never issues a
                    // change notification and they are not rebound.
                    return true;
                }
            }).dispatchUpdatesTo(RecyclerAdapter.this);
        }
    }

    public void setInitPosition(int position) {
        mInitPosition = position;
    }

    public void setPhotoListener(PhotoListener photoListener) {
        mPhotoListener = photoListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        PhotoDraweeView photoView;
        /**
         * Set only by the Fresco callbacks below. It gates long-press, so onLongClick cannot fire
         * for an image that has not loaded or has failed.
         */
        public boolean imageLoaded = false;

        ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            photoView = itemView.findViewById(R.id.iv_image);
        }

        void bind(FeedContentsBean entity, final int position) {
            if (entity == null) {
                return;
            }
            if(photoView.getMinimumScale() != photoView.getScale()){
                //解决复用是，会保留之前的缩放倍数问题
                photoView.setScale(photoView.getMinimumScale());
            }
            photoView.setOnPhotoTapListener(new PhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (mPhotoListener != null) {
                        mPhotoListener.onQuit();
                    }
                }

                @Override
                public void onLongTap(int i) {
                    // position is read from the holder when the tap arrives.
                    if(mPhotoListener != null && imageLoaded){
                        // The position is read when the tap arrives rather than captured at bind
                        // time, so it follows any moves made by later diffs.
                        getAdapter().mPhotoListener.onLongClick(getAdapterPosition());
                    }
                }
            });
            photoView.setOnDoubleTapListener(new DoubleTapListener(photoView.getAttacher()) {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if(mPhotoListener != null){
                        mPhotoListener.onDoubleClick();
                    }
                    // Calling super keeps the default double-tap zoom after the listener is
                    // notified.
                    return super.onDoubleTap(e);
                }
            });
            photoView.setOnViewDragListener(new PhotoDragListener(this));
            rootView.setOnClickListener(view -> {
                if (mPhotoListener != null) {
                    mPhotoListener.onQuit();
                }
            });

            // A null or empty URL is passed on as "".
            String originUrl = PhotoUtils.getImageUrl(entity);

            // setOldController lets Fresco reuse the recycled view's previous controller instead
            // of building a fresh one.
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(PhotoUtils.buildImageRequest(entity.width, entity.height, TextUtils.isEmpty(originUrl) ? "" : originUrl))
                    .setOldController(photoView.getController())
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            // When loading fails, the view is sized to the full screen and the
                            // item is marked not loaded. The listener is told to disable download
                            // for this position and that loading ended, whatever the initial
                            // position is.
                            PhotoUtils.adjustViewSize(photoView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                            imageLoaded = false;
                            if (mPhotoListener != null) {
                                getAdapter().mPhotoListener.onDisableDownload(getAdapterPosition());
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
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            int height = imageInfo.getHeight();
                            int width = imageInfo.getWidth();
                            PhotoUtils.adjustViewSize(photoView, width, height);
                            imageLoaded = true;
                            // Only the image at the initial position reports a successful load
                            // end. Images loaded around it while swiping do not.
                            if (mPhotoListener != null && getAdapterPosition() == mInitPosition) {
                                mPhotoListener.onLoadEnd();
                            }
                        }
                    })
                    .build();
            photoView.setController(draweeController);
        }

        final RecyclerAdapter getAdapter() {
            return RecyclerAdapter.this;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        FeedContentsBean item = getItemByPosition(position);
        holder.bind(item, position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_browser_horizontal_read_layout, parent, false));
    }
}
