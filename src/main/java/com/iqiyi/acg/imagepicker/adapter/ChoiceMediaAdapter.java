/*
 * Backs a RecyclerView grid of media items, with an optional camera cell at adapter position 0
 * whenever ImagePickerManager reports isShowCamera. While that cell shows, adapter positions are
 * shifted by one against the image list, and getItem, getItemCount, getItemViewType and selectItem
 * all apply that shift. Selection is not stored here: each bind looks the item up in the manager's
 * selected list and shows its 1-based order on the check box. Thumbnail, check box and camera
 * clicks are forwarded to the OnImageItemClickListener.
 */
package com.iqiyi.acg.imagepicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.util.ImageLoaderUtil;
import com.iqiyi.acg.imagepicker.util.ImageSizeUtil;
import com.iqiyi.acg.imagepicker.view.CircleCheckBox;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;

public class ChoiceMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ImageItem> mImageList;
    private OnImageItemClickListener mOnImageItemClickListener;
    private static final int ITEM_TYPE_CAMERA = 0;
    private static final int ITEM_TYPE_NORMAL = 1;

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.mOnImageItemClickListener = listener;
    }

    // 返回-1表示没选中，否则返回该图片在选中列表中的下标
    private int checkedPosition(int position) {
        if(CollectionUtils.isEmpty(ImagePickerManager.getInstance().getSelectedImages())) {
            return -1;
        }
        // getItem returns null for the camera cell, so that cell is never shown as checked.
        ImageItem image = getItem(position);
        if(null == image) {
            return -1;
        }
        // Matching uses indexOf, so it follows ImageItem.equals. The index is the item's order
        // within the selection.
        return ImagePickerManager.getInstance().getSelectedImages().indexOf(image);
    }

    /**
     * Formats a duration as mm:ss, or as hh:mm:ss once it reaches an hour, and drops leftover
     * milliseconds. For example, 65,000 ms gives "01:05", and 3,725,000 ms is 3725 s, i.e. 1 h 2
     * min 5 s, giving "01:02:05". Hours of 100 or more are printed without padding.
     */
    public static String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder builder = new StringBuilder();
        if(hours > 0) {
            if (hours < 10) {
                builder.append('0');
            }
            builder.append(hours).append(':');
        }
        if (minutes < 10) {
            builder.append('0');
        }
        builder.append(minutes).append(':');
        if (seconds < 10) {
            builder.append('0');
        }
        builder.append(seconds);

        return builder.toString();
    }

    public ImageItem getItem(int position) {
        // Returns null for an out-of-range position and for the camera cell. With the camera
        // shown, position 3 maps to list index 2.
        if(position < 0 || position >= getItemCount()) {
            return null;
        }
        if(ImagePickerManager.getInstance().isShowCamera()) {
            if(position == 0) {
                return null;
            }
            return mImageList.get(position - 1);
        } else {
            return mImageList.get(position);
        }
    }

    @Override
    public int getItemCount() {
        // With the camera shown, this count is at least 1 even when the list is null or empty.
        return getOriginItemCount() + (ImagePickerManager.getInstance().isShowCamera() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return (ImagePickerManager.getInstance().isShowCamera() && position == 0) ? ITEM_TYPE_CAMERA : ITEM_TYPE_NORMAL;
    }

    /**
     * Counts list items only, without the camera cell.
     */
    public int getOriginItemCount() {
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Camera holders have nothing to bind.
        if(holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(getItem(position), checkedPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM_TYPE_CAMERA) {
            return new CameraViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_picker_adapter_camera_item, parent, false));
        } else {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_picker_item_image_list, parent, false));
        }
    }

    public void refreshData(ArrayList<ImageItem> images) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list appear
        // on the next bind.
        this.mImageList = images;
        notifyDataSetChanged();
    }

    public void selectItem(ImageItem image) {
        if (image == null) {
            return ;
        }
        if (mImageList == null || mImageList.isEmpty()) {
            return ;
        }
        // The list index becomes an adapter position by adding the camera offset. An image not in
        // the list gives -1 and nothing is refreshed. Otherwise only that cell is redrawn, and it
        // re-reads its checked state from the manager.
        int index = mImageList.indexOf(image);
        if (index >= 0 && index < getItemCount()) {
            notifyItemChanged(index + (ImagePickerManager.getInstance().isShowCamera() ? 1 : 0));
        }
    }

    public interface OnImageItemClickListener {
        void onItemClick(ImageItem item, int position);

        void setItemSelected(ImageItem item, int position, boolean checked);

        void onTakePhotoClick();
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CameraViewHolder(View itemView) {
            super(itemView);
            // The camera cell's height is set to the image cell width so it matches the square
            // image cells.
            int size = ImageSizeUtil.getImageItemWidth(itemView.getContext());
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnImageItemClickListener != null) {
                mOnImageItemClickListener.onTakePhotoClick();
            }
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView thumbView;
        CircleCheckBox checkBox;
        ImageView gifHint; //动图显示
        TextView durationView; // 视频时长显示
        private ImageItem item;
        private int itemSize;

        ImageViewHolder(View itemView) {
            super(itemView);
            itemSize = ImageSizeUtil.getImageItemWidth(itemView.getContext());
            // Cells are square with itemSize on both sides, and the same size is passed to
            // ImageLoaderUtil.display in bind.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            thumbView = (SimpleDraweeView) itemView.findViewById(R.id.iv_thumb);
            checkBox = (CircleCheckBox) itemView.findViewById(R.id.cb_check);
            gifHint = (ImageView) itemView.findViewById(R.id.hint_gif);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);

            // Only the thumbnail and the check box forward clicks; the rest of the cell does not.
            thumbView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        void bind(ImageItem image, int checkPosition) {
            item = image;
            if(item == null) {
                return;
            }
            ImageLoaderUtil.display(itemView.getContext(), thumbView, item, itemSize, itemSize);
            if(checkPosition >= 0) {
                // checkPosition is 0-based, so the first selected image shows 1.
                checkBox.setNumberText(checkPosition + 1);
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            if(MimeTypeUtils.isGif(item.mimeType)) {
                gifHint.setVisibility(View.VISIBLE);
            } else {
                gifHint.setVisibility(View.GONE);
            }

            // sourceType 1 is a video
            if(item.sourceType == 1) {
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);
            }
            durationView.setText(stringForTime(item.duration));
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }
            if (v.getId() == R.id.iv_thumb) {
                if (mOnImageItemClickListener != null) {
                    // getAdapterPosition includes the camera offset, so listeners get adapter
                    // positions, not list indices.
                    mOnImageItemClickListener.onItemClick(item, getAdapterPosition());
                }
            } else if (v.getId() == R.id.cb_check) {
                if (mOnImageItemClickListener != null) {
                    // The listener gets the check box state as read before the next line flips it,
                    // so true means the item was checked when tapped. The box is flipped only when
                    // a listener is set.
                    mOnImageItemClickListener.setItemSelected(item, getAdapterPosition(), checkBox.isChecked());
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        }
    }
}
