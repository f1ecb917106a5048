/*
 * Backs a photo grid whose optional first cell is a camera tile, while every other cell shows one
 * ImageItem thumbnail with a numbered check box. Whether the camera tile exists, the multi-select
 * mode, the selection limit and the ordered selection are all read from the ImagePickerManager
 * singleton on each call, so position math and check numbers follow its current state. Taps are
 * only forwarded to the registered listener; the caller reports selection changes back through
 * checkImage, which sends Boolean payload updates that redraw check boxes without reloading
 * thumbnails.
 */
package com.iqiyi.acg.imagepicker.mood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.util.ImageLoaderUtil;
import com.iqiyi.acg.imagepicker.util.ImageSizeUtil;
import com.iqiyi.acg.imagepicker.view.CircleCheckBox;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageMoodRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_CAMERA = 0;
    private static final int ITEM_TYPE_NORMAL = 1;
    /**
     * Never null after the constructor or refreshData, which substitute a new empty list for null
     * or empty input; a non-empty list is kept by reference.
     */
    private List<ImageItem> mImageList;
    /**
     * Pixel size used as each cell's height and as the decode width and height passed to the
     * thumbnail loader.
     */
    private int mImageSize;
    private OnImageItemClickListener mOnImageItemClickListener;

    public ImageMoodRecyclerAdapter(Context context, List<ImageItem> list) {
        if (list != null && !list.isEmpty()) {
            this.mImageList = list;
        } else {
            this.mImageList = new ArrayList();
        }
        this.mImageSize = ImageSizeUtil.getImageItemSize(context);
    }

    /**
     * Finds the item by equality in the grid list and ignores items that are not in it. When an
     * item is unchecked, every still-selected item in the grid is redrawn too, because removing
     * one from the middle of the ordered selection renumbers the ones after it.
     */
    public void checkImage(ImageItem imageItem, boolean checked) {
        List<ImageItem> list;
        if (imageItem != null && (list = this.mImageList) != null && !list.isEmpty()) {
            int index = this.mImageList.indexOf(imageItem);
            if (index >= 0 && index < getItemCount()) {
                // Positions shift by one when the camera item occupies position 0
                notifyItemChanged(index + (ImagePickerManager.getInstance().isShowCamera() ? 1 : 0), Boolean.valueOf(checked));
                // Checking adds an item, so the other items' numbers stay the same and a single
                // redraw is enough.
                if (checked) {
                    return;
                }
                // Refresh the remaining selected items so their order numbers update
                for (ImageItem selectedItem : ImagePickerManager.getInstance().getSelectedImages()) {
                    if (selectedItem != null && (index = this.mImageList.indexOf(selectedItem)) >= 0 && index < this.mImageList.size()) {
                        notifyItemChanged(index + (ImagePickerManager.getInstance().isShowCamera() ? 1 : 0), Boolean.valueOf(true));
                    }
                }
            }
        }
    }

    /**
     * Maps an adapter position to a list index. With the camera tile shown, position 0 returns
     * null and position 3 returns list element 2; out-of-range positions also return null.
     */
    public ImageItem getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            if (ImagePickerManager.getInstance().isShowCamera()) {
                if (position != 0) {
                    return this.mImageList.get(position - 1);
                }
                return null;
            }
            return this.mImageList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // For example, five images with the camera shown give six cells.
        return ImagePickerManager.getInstance().isShowCamera() ? this.mImageList.size() + 1 : this.mImageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The values 0 and 1 match ITEM_TYPE_CAMERA and ITEM_TYPE_NORMAL, which onCreateViewHolder
        // relies on to pick the layout.
        return (ImagePickerManager.getInstance().isShowCamera() && position == 0) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CameraViewHolder) {
            ((CameraViewHolder) viewHolder).bind();
        } else if (viewHolder instanceof ImageViewHolder) {
            ((ImageViewHolder) viewHolder).bindItem(getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == 0 ?
                new CameraViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_picker_adapter_camera_item, viewGroup, false)) :
                new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_image_list_item, viewGroup, false));
    }

    /**
     * Replaces the whole list and rebinds every cell, reloading all thumbnails, unlike the payload
     * path used by checkImage.
     */
    public void refreshData(List<ImageItem> list) {
        if (list != null && !list.isEmpty()) {
            this.mImageList = list;
        } else {
            this.mImageList = new ArrayList();
        }
        notifyDataSetChanged();
    }

    public void setOnImageItemClickListener(OnImageItemClickListener onImageItemClickListener) {
        this.mOnImageItemClickListener = onImageItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, which the base class routes to the two-argument
        // onBindViewHolder.
        if (!payloads.isEmpty()) {
            if (viewHolder instanceof ImageViewHolder) {
                // The Boolean value itself is not read, since updateCheckState re-reads the
                // selection from the manager; any other payload on an image cell is dropped.
                if (payloads.get(0) instanceof Boolean) {
                    ((ImageViewHolder) viewHolder).updateCheckState();
                    return;
                }
                return;
            }
            // Camera cells have no partial update, so any payload leads to a full bind.
            super.onBindViewHolder(viewHolder, position, payloads);
            return;
        }
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    public interface OnImageItemClickListener {
        void onCameraClick();

        void onCheckClick(ImageItem imageItem, int position);

        void onItemClick(ImageItem imageItem, int position);
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {
        View cameraView;

        CameraViewHolder(View view) {
            super(view);
            this.cameraView = view;
        }

        void bind() {
            // The height matches image cells so the grid stays square.
            this.cameraView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ImageMoodRecyclerAdapter.this.mImageSize));
            this.cameraView.setTag(null);
            this.cameraView.setOnClickListener(v -> {
                // The limit applies only when more than one image may be picked. With a limit of 9
                // and 9 selected, a toast shows and the listener is not called; with a limit of 1
                // the camera always opens.
                if (ImagePickerManager.getInstance().getSelectImageCount() >= ImagePickerManager.getInstance().getSelectLimit() && ImagePickerManager.getInstance().getSelectLimit() > 1) {
                    ToastHelper.showToast(itemView.getContext(), itemView.getContext().getString(R.string.grid_select_limit, String.valueOf(ImagePickerManager.getInstance().getSelectLimit())));
                    return;
                }
                if (ImageMoodRecyclerAdapter.this.mOnImageItemClickListener != null) {
                    ImageMoodRecyclerAdapter.this.mOnImageItemClickListener.onCameraClick();
                }
            });
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        CircleCheckBox checkBox;
        ImageView hintGifView;
        private ImageItem item;
        SimpleDraweeView thumbView;

        ImageViewHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(R.id.iv_thumb);
            this.checkBox = view.findViewById(R.id.cb_check);
            this.hintGifView = view.findViewById(R.id.hint_gif);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ImageMoodRecyclerAdapter.this.mImageSize));
            // The bound item may be null here; the position passed on is the live binding
            // position, which includes the camera offset.
            this.thumbView.setOnClickListener(v -> {
                if (ImageMoodRecyclerAdapter.this.mOnImageItemClickListener != null) {
                    ImageMoodRecyclerAdapter.this.mOnImageItemClickListener.onItemClick(this.item, getBindingAdapterPosition());
                }
            });
            this.checkBox.setOnClickListener(v -> {
                // Unlike a thumbnail tap, a check tap is dropped while no item is bound.
                if (ImageMoodRecyclerAdapter.this.mOnImageItemClickListener != null && this.item != null) {
                    ImageMoodRecyclerAdapter.this.mOnImageItemClickListener.onCheckClick(this.item, getBindingAdapterPosition());
                }
            });
        }

        private void updateCheckState() {
            if (this.item == null) {
                return;
            }
            if (ImagePickerManager.getInstance().isMultiMode()) {
                this.checkBox.setVisibility(View.VISIBLE);
                if (ImagePickerManager.getInstance().getSelectedImages().contains(this.item)) {
                    this.checkBox.setChecked(true);
                    // Numbers are 1-based and follow selection order: the second selected image
                    // shows 2.
                    this.checkBox.setNumberText(ImagePickerManager.getInstance().getSelectedImages().indexOf(this.item) + 1);
                } else {
                    this.checkBox.setChecked(false);
                }
            } else {
                this.checkBox.setVisibility(View.GONE);
            }
        }

        private void bindItem(ImageItem imageItem) {
            this.item = imageItem;
            // The null is still stored so that later check-box taps are ignored.
            if (imageItem == null) {
                return;
            }
            ImageLoaderUtil.display(this.itemView.getContext(), this.thumbView, this.item, ImageMoodRecyclerAdapter.this.mImageSize, ImageMoodRecyclerAdapter.this.mImageSize);
            if (MimeTypeUtils.isGif(this.item.mimeType)) {
                this.hintGifView.setVisibility(View.VISIBLE);
            } else {
                this.hintGifView.setVisibility(View.GONE);
            }
            updateCheckState();
        }
    }
}
