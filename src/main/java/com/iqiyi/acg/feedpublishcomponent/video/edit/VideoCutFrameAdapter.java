/*
 * Supplies the thumbnail strip of the cut editor. Each cell is an ImageView sized so that eight
 * cells fill the screen width minus 20dp on both sides, and it shows the key frame at its index or
 * nothing. Frames are appended one at a time through addKeyFrame, updateFrameCount sets the number
 * of cells from the video length, and getFrameAt picks a frame by presentation time.
 * VideoCutSeekBar uses getFrameWidth and getTotalWidth as the pixel scale that maps the strip to
 * time.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel;

import java.util.ArrayList;
import java.util.List;

public class VideoCutFrameAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 16 cells until updateFrameCount sets the real count.
     */
    private int itemCount = 8*2;
    private int frameWidth;
    private int frameHeight;
    private List<FrameImageModel> keyFrames;
    private boolean landscape;

    public VideoCutFrameAdapter(Context context) {
        frameWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPxSafe(context, 20) * 2) / 8;
        frameHeight = DisplayUtils.dpToPxSafe(context, 60);
    }

    public int getFrameWidth()
    {
        return frameWidth;
    }

    public synchronized boolean addKeyFrame(FrameImageModel image)
    {
        if (keyFrames == null) {
            keyFrames = new ArrayList<>();
        }
        // Only the newly appended cell is rebound. The return value tells the caller the strip is
        // full once as many frames as cells have arrived.
        if (keyFrames.add(image)) {
            notifyItemChanged(keyFrames.size() - 1);
        }
        return keyFrames.size() == getItemCount();
    }

    public float getTotalWidth()
    {
        return getItemCount() * frameWidth;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder != null && holder.itemView instanceof ImageView) {
            if (CollectionUtils.isEmpty(keyFrames) || position >= keyFrames.size()) {
                ((ImageView) holder.itemView).setImageBitmap(null);
            } else if (keyFrames.get(position) != null) {
                ((ImageView) holder.itemView).setImageBitmap(keyFrames.get(position).mBitmap);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(landscape ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(frameWidth, frameHeight));
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    public void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
        notifyDataSetChanged();
    }

    public void updateFrameCount(int duration)
    {
        //90秒(duration是毫秒)以内显示8帧，超出按比例增加帧数
        if (duration <= 6000 * 15)
        {
            itemCount = 8;
        }
        else
        {
            // Longer videos grow in proportion to 8 cells per 90 seconds, rounded up: 120000 ms
            // gives 120000/90000*8 = 10.67, so 11 cells.
            itemCount = (int) (Math.ceil((float)duration/(6000*15f)*8));
        }
        notifyDataSetChanged();
    }

    public FrameImageModel getFrameAt(int time)
    {
        if (!CollectionUtils.isEmpty(keyFrames)) {
            int previousIndex = 0;
            // Assumes frames are in ascending mPts order. An exact match is returned, otherwise
            // the last frame before the first later one: for pts 0, 1000, 2000 and time 1500 that
            // is the 1000 frame. A time before the first frame returns index 0, and a time past
            // every frame falls through to null.
            for (int i = 0; i < keyFrames.size(); i++) {
                if (keyFrames.get(i) != null) {
                    if (keyFrames.get(i).mPts < time) {
                        previousIndex = i;
                    } else if (keyFrames.get(i).mPts == time){
                        return keyFrames.get(i);
                    } else if (keyFrames.get(i).mPts > time) {
                        return keyFrames.get(previousIndex);
                    }
                }
            }
        }
        return null;
    }
}
