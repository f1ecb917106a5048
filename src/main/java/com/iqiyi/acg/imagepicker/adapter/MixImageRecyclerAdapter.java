/*
 * Binds a grid of images and timed media items, with an optional camera cell at position 0. Unlike
 * a cached flag, every count, type and position lookup asks ImagePickerManager whether the camera
 * is enabled at the moment of the call. Each image holder keeps the item it last bound and handles
 * thumbnail and checkbox taps itself. The selection limit here is a total duration, maxDuration
 * minus selectedDuration, and a deselect calls checkImage, which posts Boolean payload changes
 * that reach updateCheckState without loading the thumbnail again. Items whose sourceType is 1
 * also show their duration, formatted by stringForTime.
 */
package com.iqiyi.acg.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class MixImageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_CAMERA = 0; //第一个条目是相机
    private static final int ITEM_TYPE_NORMAL = 1; //第一个条目不是相机

    private ArrayList<ImageItem> mImageList;
    private OnImageItemClickListener mOnImageItemClickListener;
    private int mImageSize;

    public MixImageRecyclerAdapter(Context context) {
        mImageList = new ArrayList<>();
        this.mImageSize = ImageSizeUtil.getImageSize(context);
    }

    /**
     * 若不超过1h，则返回00:00格式时间
     * 若超过1h，则返回00:00:00格式的时间
     */
    public static String stringForTime(long timeMs) {
        // Partial seconds are dropped, so 1999 ms counts as 1 second.
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        StringBuilder sb = new StringBuilder();
        // Hours appear only when nonzero: 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and
        // 5 seconds, so "01:02:05"; 65000 ms gives "01:05".
        if (hours > 0) {
            if (hours < 10)
                sb.append("0");
            sb.append(hours).append(":");
        }
        if (minutes < 10) sb.append("0");
        sb.append(minutes).append(":");
        if (seconds < 10) sb.append("0");
        sb.append(seconds);
        return sb.toString();
    }

    /**
     * 更新条目的选中状态，取消选中时同时更新其他选中图片的角标
     */
    public void checkImage(ImageItem item, boolean checked) {
        // Does nothing for a null item, an empty list, or an item that is not in the list.
        if (item == null) {
            return;
        }

        if (mImageList == null || mImageList.isEmpty()) {
            return;
        }

        //图片数据发生改变，更新界面
        int position = mImageList.indexOf(item);
        // indexOf gives -1 for an item that is not shown, which the lower bound rejects.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // The payload is a Boolean, which the three-argument onBindViewHolder routes to
        // updateCheckState whether it is true or false.
        notifyItemChanged(position + (ImagePickerManager.getInstance().isCameraEnabled() ? 1 : 0), checked); //只刷新选中的状态

        // Badge numbers come from indexOf in the selected list, so after a deselect every
        // remaining selected item is refreshed to show its current number.
        if (!checked) {
            //选中图片的角标都要更新
            List<ImageItem> selectedList = ImagePickerManager.getInstance().getSelectedImages();
            for (ImageItem image : selectedList) {
                if (image == null) {
                    continue;
                }
                int pos = mImageList.indexOf(image);
                if (pos < 0 || pos >= mImageList.size()) {
                    continue;
                }
                // The camera offset is added again, as for the item itself.
                notifyItemChanged(pos + (ImagePickerManager.getInstance().isCameraEnabled() ? 1 : 0), true);
            }
        }
    }

    public ImageItem getItem(int position) {
        // Position 0 is the camera cell while the camera is enabled, and getItem returns null for
        // it.
        if (ImagePickerManager.getInstance().isCameraEnabled()) {
            if (position == 0) return null;
            return mImageList.get(position - 1);
        }
        return mImageList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and an enabled camera adds one slot.
        return (mImageList == null ? 0 : mImageList.size()) + (ImagePickerManager.getInstance().isCameraEnabled() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (ImagePickerManager.getInstance().isCameraEnabled() && position == 0) {
            return ITEM_TYPE_CAMERA;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CameraViewHolder) {
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            cameraViewHolder.bindCameraView();
            return;
        }

        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // For the camera slot getItem gives null, and bindItem then returns before binding
            // anything.
            imageViewHolder.bindItem(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE_CAMERA) {
            return new CameraViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_picker_adapter_camera_item, parent, false));
        }

        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_list_item, parent, false));
    }

    public void refreshData(ArrayList<ImageItem> images) {
        if (images == null || images.isEmpty()) {
            mImageList = new ArrayList<>();
        } else {
            mImageList = images;
        }
        notifyDataSetChanged();
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.mOnImageItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads the base class falls back to the two-argument bind, which loads the
        // thumbnail again.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                // Only the first payload is inspected; a non-Boolean payload on an image cell
                // leaves the cell unchanged.
                if (payloads.get(0) instanceof Boolean) { // 只更新选中状态
                    imageViewHolder.updateCheckState();
                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

    }

    /**
     * Thumbnail and checkbox listeners are attached once in the constructor, and onClick reads
     * currentItem at tap time, so a recycled holder always acts on the item it shows now.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView thumbView;
        CircleCheckBox checkBox;
        ImageView hintGifView;
        TextView durationView;
        /**
         * Null until bindItem runs, or when it is bound to the camera slot; every method that uses
         * it returns early on null.
         */
        private ImageItem currentItem;

        ImageViewHolder(View view) {
            super(view);
            thumbView = (SimpleDraweeView) view.findViewById(R.id.iv_thumb);
            checkBox = (CircleCheckBox) view.findViewById(R.id.cb_check);
            hintGifView = view.findViewById(R.id.hint_gif);
            durationView = view.findViewById(R.id.tv_duration);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImageSize));

            thumbView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        /**
         * Reads membership and the 1-based badge number from the manager's selected list, and
         * hides the checkbox outside multi mode.
         */
        private void updateCheckState() {
            if (currentItem == null) return;
            if (ImagePickerManager.getInstance().isMultiMode()) {
                checkBox.setVisibility(View.VISIBLE);
                if (ImagePickerManager.getInstance().getSelectedImages().contains(currentItem)) {
                    checkBox.setChecked(true);
                    checkBox.setNumberText(ImagePickerManager.getInstance().getSelectedImages().indexOf(currentItem) + 1);
                } else {
                    checkBox.setChecked(false);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (currentItem == null) return;

            if (v.getId() == R.id.iv_thumb) {  // 点击预览大图

                if (mOnImageItemClickListener != null) {
                    // getBindingAdapterPosition includes the camera offset and can be NO_POSITION
                    // when the holder is not currently bound.
                    mOnImageItemClickListener.onItemClick(currentItem, getBindingAdapterPosition());
                }

            } else if (v.getId() == R.id.cb_check) {
                // Whether the tap selects or deselects is decided by the manager's selection
                // state, not by the checkbox's own state.
                if (ImagePickerManager.getInstance().isSelected(currentItem)) {// if已经选中
                    ImagePickerManager.getInstance().setImageSelected(currentItem, false);
                    ImagePickerManager.getInstance().selectedDuration -= currentItem.duration;
                    checkImage(currentItem, false);
                } else {
                    // With a max of 60000 ms and 45000 ms already selected, a 20000 ms item
                    // exceeds the 15000 ms left and is refused; the toast shows the max in
                    // seconds, here 60.
                    if (currentItem.duration > ImagePickerManager.getInstance().maxDuration - ImagePickerManager.getInstance().selectedDuration) {
                        ToastHelper.showToast(itemView.getContext(),
                                itemView.getContext().getString(R.string.grid_select_duration_limit,
                                        String.valueOf(ImagePickerManager.getInstance().maxDuration / 1000)));
                        checkBox.setChecked(false);// 因为按下checkbox之后，会产生了check变化，所以要更新
                        return;
                    }
                    ImagePickerManager.getInstance().setImageSelected(currentItem, checkBox.isChecked());
                    // The badge shows the item's 1-based position in the selected list after the
                    // add.
                    checkBox.setNumberText(ImagePickerManager.getInstance().getSelectedImages().indexOf(currentItem) + 1);
                    ImagePickerManager.getInstance().selectedDuration += currentItem.duration; //更新选中的总时长
                }
            }
        }

        void bindItem(ImageItem item) {
            this.currentItem = item;
            if (currentItem == null) {
                return;
            }

            // On a full bind the thumbnail is loaded at the fixed cell size in both dimensions.
            ImageLoaderUtil.display(itemView.getContext(), thumbView, currentItem, mImageSize, mImageSize);

            updateCheckState();

            if (MimeTypeUtils.isGif(currentItem.mimeType)) {
                hintGifView.setVisibility(View.VISIBLE);
            } else {
                hintGifView.setVisibility(View.GONE);
            }

            // Only items whose sourceType is 1 show a duration label; all others hide it, so
            // recycled cells do not keep an old label.
            if (currentItem.sourceType == 1) {
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(stringForTime(currentItem.duration));
            } else {
                durationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The camera cell has no data of its own; it only forwards taps to the listener.
     */
    private class CameraViewHolder extends RecyclerView.ViewHolder {
        View cameraView;

        CameraViewHolder(View view) {
            super(view);
            cameraView = view;
        }

        void bindCameraView() {
            // Sizing the camera cell here gives it the same height as the image cells.
            cameraView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImageSize));
            cameraView.setTag(null);
            cameraView.setOnClickListener(v -> {
                if (mOnImageItemClickListener != null) {
                    mOnImageItemClickListener.onCameraClick();
                }
            });

        }
    }

    /**
     * Callbacks from the grid: a thumbnail tap with its adapter position, and a tap on the camera
     * cell.
     */
    public interface OnImageItemClickListener {
        void onItemClick(ImageItem item, int position);

        void onCameraClick();
    }


}
