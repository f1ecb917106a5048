/*
 * Binds a grid of images to a RecyclerView, with an optional camera cell in front of them. Whether
 * that camera cell exists is read once from the shared ImagePickerManager in the constructor, and
 * every position passed through getItem and the notify calls is shifted by one while it is on.
 * Selection state lives in the manager: checkbox taps check the selection limit, update the
 * manager's selected set and selectedDuration, and then notifyItemCornerMark sends a payload
 * change for each selected image. Those payload rebinds go through the three-argument
 * onBindViewHolder to bindItem with isNumberRefresh true, which renumbers the badges without
 * loading the thumbnails again.
 */
package com.iqiyi.acg.imagepicker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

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

/**
 * Describe: 图片展示列表
 */
public class ImageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; the camera type is used only for position 0 while
     * the camera is enabled.
     */
    private static final int ITEM_TYPE_CAMERA = 0; //第一个条目是相机
    private static final int ITEM_TYPE_NORMAL = 1; //第一个条目不是相机

    private LayoutInflater mInflater;
    /**
     * The list reference returned by the manager at construction; membership and badge numbers are
     * read from it with contains and indexOf.
     */
    private List<ImageItem> mSelectedImageList;//所有被选中的图片
    /**
     * Read only once, so a later change of the manager's camera setting does not move the
     * positions of this adapter.
     */
    private boolean enableCamera;
    private int mImageSize;
    private Activity mActivity;

    private ArrayList<ImageItem> mImageList;

    private OnImageItemClickListener mOnImageItemClickListener;
    private ImagePickerManager mImagePicker;

    public ImageRecyclerAdapter(Activity activity) {
        this.mActivity = activity;
        this.mImageList = new ArrayList<>();
        this.mImageSize = ImageSizeUtil.getImageSize(mActivity);
        mImagePicker = ImagePickerManager.getInstance();
        enableCamera = mImagePicker.isCameraEnabled();
        mSelectedImageList = mImagePicker.getSelectedImages();

        mInflater = LayoutInflater.from(activity);
    }

    /**
     * 显示选中的图片数字
     */
    private void notifyItemCornerMark() {
        // Renumbers the badge of every selected image that is in the current list, so the badges
        // stay a 1-based sequence after a selection changes.
        if (mImageList == null || mImageList.isEmpty()) {
            return;
        }
        //选中图片的角标都要更新
        List<ImageItem> selectedList = ImagePickerManager.getInstance().getSelectedImages();
        for (ImageItem image: selectedList) {
            if (image == null) {
                continue;
            }
            // An image that is selected but not in the current list gives -1 and is skipped; with
            // the camera on, image index 2 is notified at adapter position 3 with the payload "i".
            int position = mImageList.indexOf(image);
            if (position < 0 || position >= getItemCount()) {
                continue;
            }
            // 相机条目占据第一个位置
            notifyItemChanged(position + (enableCamera ? 1 : 0), "i");
        }
    }

    public ImageItem getItem(int position) {
        if (enableCamera) {
            // Position 0 is the camera cell and has no image; otherwise adapter position 3 maps to
            // list index 2.
            if (position == 0) return null;
            return mImageList.get(position - 1);
        }
        return mImageList.get(position);
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the camera cell, so with the camera on an empty list still
        // gives one item.
        return enableCamera ? mImageList.size() + 1 : mImageList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (enableCamera && position == 0) {
            return ITEM_TYPE_CAMERA;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Full binds are dispatched by holder type; the camera cell carries no image data.
        if (holder instanceof CameraViewHolder) {
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            cameraViewHolder.bindCameraView();
            return;
        }

        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.bindItemAt(position);
            return;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE_CAMERA) {
            return new CameraViewHolder(mInflater.inflate(R.layout.image_picker_adapter_camera_item, parent, false));
        }

        View itemView = mInflater.inflate(R.layout.adapter_image_list_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    public void refreshData(ArrayList<ImageItem> images) {
        if (images == null || images.isEmpty()) {
            // Null or empty input becomes a fresh empty list; otherwise the caller's list is
            // stored by reference and not copied.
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
        // With no payloads the base class falls back to the two-argument bind, so a full bind with
        // a thumbnail load happens.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Any non-empty payload on an image cell only refreshes its badge and checkbox; a
            // camera cell with a payload gets a full bind.
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                imageViewHolder.bindItem(position, true);
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbView;
        CircleCheckBox checkBox;
        ImageView hintGifView;

        ImageViewHolder(View view) {
            super(view);
            thumbView = (SimpleDraweeView) view.findViewById(R.id.iv_thumb);
            checkBox = (CircleCheckBox) view.findViewById(R.id.cb_check);
            hintGifView = view.findViewById(R.id.hint_gif);
            // Each cell gets a fixed height of mImageSize and the full width of its span.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImageSize));
        }

        /**
         * The click listeners are attached again on every bind, so each one captures the item and
         * adapter position of the latest bind.
         */
        void bindItem(int position, boolean isNumberRefresh) {
            final ImageItem item = getItem(position);

            thumbView.setOnClickListener(v -> {
                if (mOnImageItemClickListener != null) {
                    // The position passed on is the adapter position, which includes the camera
                    // offset.
                    mOnImageItemClickListener.onItemClick(item, position);
                }
            });

            checkBox.setOnClickListener(v -> {

                // The available selection is the select limit minus the loaded-image count: with a
                // limit of 9 and 3 loaded, a seventh pick is refused while 6 are already selected.
                int loadImageCount = mImagePicker.getLoadedImageCount();

                // 判断选取数量限制
                if (checkBox.isChecked() && mSelectedImageList.size() >= mImagePicker.getSelectLimit() - loadImageCount) {
                    ToastHelper.showToast(mActivity.getApplicationContext(), mActivity.getString(R.string.grid_select_limit,
                            String.valueOf(mImagePicker.getSelectLimit())));
                    // Reverts the checkbox so it matches the refused selection.
                    checkBox.setChecked(false);
                } else {
                    //改变图片选中状态
                    mImagePicker.setImageSelected(item, checkBox.isChecked());
                    //装载角标
                    checkBox.setNumberText(mSelectedImageList.indexOf(item) + 1);

                    // After a deselect indexOf returned -1, so the badge number set just above is
                    // 0; the selected duration is raised or lowered by the item's duration to
                    // match the new state.
                    if (checkBox.isChecked()) {
                        mImagePicker.selectedDuration += item.duration; //更新选中的总时长
                    } else {
                        mImagePicker.selectedDuration -= item.duration; //更新选中的总时长
                    }

                    // Other selected images can change number after a deselect, so all selected
                    // badges are refreshed.
                    notifyItemCornerMark(); //更新选中角标

                }
            });

            // The checkbox is shown only in multi mode, and its number is the item's 1-based index
            // in the selected list.
            if (mImagePicker.isMultiMode()) {
                checkBox.setVisibility(View.VISIBLE);
                if (mSelectedImageList.contains(item)) {
                    checkBox.setNumberText(mSelectedImageList.indexOf(item) + 1);  //装载角标
                    if (isNumberRefresh) {
                        // On a payload refresh the checkbox is redrawn so the new number shows
                        // even when its checked state stays the same.
                        checkBox.postInvalidate();//只更新角标的数字
                    }
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);

                }
            } else {

                checkBox.setVisibility(View.GONE);
            }

            // The thumbnail is loaded only on a full bind, so badge refreshes do not reload
            // images.
            if (!isNumberRefresh) {
                ImageLoaderUtil.display(mActivity, thumbView, item, mImageSize, mImageSize);
            }

            // A GIF hint marker is shown for items whose mime type MimeTypeUtils reports as GIF.
            if (MimeTypeUtils.isGif(item.mimeType)) {
                hintGifView.setVisibility(View.VISIBLE);
            } else {
                hintGifView.setVisibility(View.GONE);
            }

        }

        void bindItemAt(int position) {
            this.bindItem(position, false);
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
     * Callbacks from the grid: a tap on an image thumbnail, with its adapter position, and a tap
     * on the camera cell.
     */
    public interface OnImageItemClickListener {
        void onItemClick(ImageItem imageItem, int position);

        void onCameraClick();
    }

}
