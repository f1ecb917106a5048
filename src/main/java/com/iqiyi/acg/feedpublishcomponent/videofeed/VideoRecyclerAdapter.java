/*
 * Grid adapter for picker videos, with a camera tile at adapter position 0 when the
 * VideoPickerManager camera flag is set at construction. With that tile, adapter positions sit one
 * above list indices, and getItem, getItemCount, getItemViewType and the repaint helpers each
 * apply that offset. Tapping a thumbnail reports the list index to the listener, then repaints the
 * old and new selected positions with payload "i". The payload route leads to bindWithSelection
 * with showIndex true, which refreshes the highlight without reloading the thumbnail. Tile height
 * is worked out once from the screen metrics.
 */
package com.iqiyi.acg.feedpublishcomponent.videofeed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.utils.VideoUtils;
import com.iqiyi.acg.feedpublishcomponent.video.edit.NleController;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.dataloader.beans.videopicker.VideoItem;
import com.iqiyi.muses.model.VideoConfig;

import java.util.ArrayList;
import java.util.List;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<VideoItem> mVideoList;
    private OnVideoItemClickListener mOnVideoItemClickListener;
    private VideoPickerManager mVideoPicker;

    /**
     * Tile height in pixels, set once in the constructor and applied to every tile.
     */
    private int mVideoSize;

    public interface OnVideoItemClickListener {
        void onVideoItemClick(View view, VideoItem VideoItem, int position);

        void onCameraItemClick();
    }

    /**
     * A null or empty list is replaced by a new list, and a non-empty one is kept by reference;
     * the camera flag is read once here, so later changes in the manager do not affect this
     * adapter.
     */
    VideoRecyclerAdapter(Activity activity, List<VideoItem> videoList) {
        if (videoList != null && !videoList.isEmpty()) {
            mVideoList = videoList;
        } else {
            mVideoList = new ArrayList<>();
        }
        mVideoSize = getVideoItemWidth(activity);
        mVideoPicker = VideoPickerManager.getInstance();
        enableCamera = mVideoPicker.isCameraEnabled();
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * With the camera tile, position 0 yields null and others shift down, e.g. position 3 maps to
     * list index 2.
     */
    private VideoItem getItem(int position) {
        if (enableCamera) {
            if (position == 0) {
                return null;
            }
            return mVideoList.get(position - 1);
        } else {
            return mVideoList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        // The camera tile adds one, e.g. 5 videos give 6 items.
        int count = mVideoList.size();
        if (enableCamera) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (enableCamera && position == 0) {
            return ITEM_TYPE_CAMERA;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Full bind; the three-argument override below routes here when there is no payload.
        if (holder instanceof CameraViewHolder) {
            ((CameraViewHolder) holder).bind();
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CAMERA) {
            return new CameraViewHolder(mInflater.inflate(R.layout.adapter_camera_item, parent, false));
        } else {
            return new VideoViewHolder(mInflater.inflate(R.layout.adapter_video_list_item, parent, false));
        }
    }

    private static final int ITEM_TYPE_CAMERA = 0;  //相机条目
    private static final int ITEM_TYPE_NORMAL = 1;  //视频条目
    private boolean enableCamera;

    // 获取Item宽度
    private int getVideoItemWidth(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        // Columns are screen width divided by densityDpi, with at least 4. E.g. width 1080 px,
        // densityDpi 480, density 3.0: span 2 becomes 4, the gap is (int)(3.0*2)=6 px, and (1080 -
        // 6*3)/4 = 1062/4 = 265 px after integer division.
        int span = width / activity.getResources().getDisplayMetrics().densityDpi;
        if (span < 4) {
            // 最小是4列
            span = 4;
        }
        return (width - (int) (activity.getResources().getDisplayMetrics().density * 2.0F) * (span - 1)) / span;
    }

    /**
     * Applies the same empty-list rule as the constructor, then redraws every item.
     */
    void refreshData(List<VideoItem> videoList) {
        if (videoList != null && !videoList.isEmpty()) {
            mVideoList = videoList;
        } else {
            mVideoList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {
        View cameraView;

        CameraViewHolder(View itemView) {
            super(itemView);
            cameraView = itemView;
        }

        void bind() {
            // Height is reapplied on every bind, and the tap goes to onCameraItemClick when a
            // listener is set.
            cameraView.setLayoutParams(new AbsListView.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, mVideoSize));
            cameraView.setTag(null);
            cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVideoItemClickListener != null) {
                        mOnVideoItemClickListener.onCameraItemClick();
                    }
                }
            });
        }
    }

    void setOnVideoItemClickListener(OnVideoItemClickListener listener) {
        this.mOnVideoItemClickListener = listener;
    }

    /**
     * 视频的ViewHolder
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbView;
        TextView durationView;
        View rootView;

        VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbView = itemView.findViewById(R.id.iv_thumb);
            durationView = itemView.findViewById(R.id.tv_duration);
            // Height is fixed once when the holder is created.
            itemView.setLayoutParams(new AbsListView.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, mVideoSize));
        }

        /**
         * With showIndex true (payload repaints) the thumbnail is not reloaded, but the click
         * listener, duration text and selected state are all refreshed; a null item, the camera
         * slot, binds nothing.
         */
        void bindWithSelection(final int position, boolean showIndex) {
            final VideoItem item = getItem(position);
            if (item == null) {
                return;
            }

            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVideoItemClickListener != null) {
                        // Read before the listener runs, because the activity's handler stores the
                        // new selection in the manager.
                        int oldIndex = mVideoPicker.getSelectedIndex();
                        // When the camera tile is at 0, position - 1 turns the adapter position
                        // into a list index. Stored indices are list
                        // indices, so the repaints then add 1.
                        mOnVideoItemClickListener.onVideoItemClick(rootView, item, enableCamera ? position - 1 : position);
                        // Repaints the previous selection to clear its highlight, skipped when the
                        // index is -1.
                        if (oldIndex >= 0) {
                            notifyItemChanged(enableCamera ? oldIndex + 1 : oldIndex, "i");
                        }
                        // Then repaints the new selection so its highlight appears.
                        notifyItemCornerMark();
                    }
                }
            });
            if (!showIndex) {
                Uri uri = Uri.parse("file:///" + item.path);
                AbstractDraweeController controller = Fresco
                        .newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(false)
                        .setOldController(thumbView.getController())
                        .build();
                thumbView.setController(controller);
            }
            durationView.setText(VideoUtils.formatDuration(item.duration));
            // Highlight follows VideoItem equality with the manager's selection, so stale
            // highlights clear on any rebind.
            if (item.equals(mVideoPicker.getSelectedVideo())) {
                rootView.setSelected(true);
            } else {
                rootView.setSelected(false);
            }
        }

        void bind(final int position) {
            bindWithSelection(position, false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Without payloads the default path calls the full bind; with payloads, video holders get
        // the lighter selection-only bind and camera holders still bind fully.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).bindWithSelection(position, true);
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }
    }

    private void notifyItemCornerMark() {
        // Adds 1 with the camera tile to turn the stored list index into an adapter position;
        // skipped when the index is -1.
        if (mVideoPicker.getSelectedIndex() >= 0) {
            notifyItemChanged(enableCamera ? mVideoPicker.getSelectedIndex() + 1 : mVideoPicker.getSelectedIndex(), "i");
        }
    }

    /**
     * Rejects, with a toast each, a file NleController cannot open or that reports no video size,
     * a duration of 1000 ms or less, and a duration above 1800900 ms; it returns true only when
     * all pass.
     */
    private boolean verifyVideo(Context context, VideoItem item) {
        VideoConfig videoConfig = NleController.createProject(item.path);
        if (videoConfig == null || videoConfig.videoSize == null) {
            ToastHelper.showToast(context, "不支持当前视频");
            return false;
        }

        if (item.duration <= 1000) {
            ToastHelper.showToastRes(context, R.string.video_over_short_toast);
            return false;
        }

        if (item.duration > 1800900) {
            ToastHelper.showToastRes(context, R.string.video_over_long_toast);
            return false;
        }
        return true;
    }
}
