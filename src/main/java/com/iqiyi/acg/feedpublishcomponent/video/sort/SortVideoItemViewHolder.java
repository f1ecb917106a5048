/*
 * One cell in the sort list, showing a video thumbnail, its duration, and an overlay while the
 * item is selected or dragged. bind() stores the bean that the click and refresh logic read. Touch
 * moves are reported through DragListener, which the adapter uses to start a drag. Clicks report
 * the bean's selection flag through SortVideoItemListener.
 */
package com.iqiyi.acg.feedpublishcomponent.video.sort;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.video.edit.MusessImageBean;

import java.text.DecimalFormat;

public class SortVideoItemViewHolder extends RecyclerView.ViewHolder{

    private FrameLayout itemBox;
    private ImageView background;
    private SimpleDraweeView thumbnail;
    private TextView durationText;
    private MusessImageBean item;
    private DragListener dragListener;
    private SortVideoItemListener clickListener;
    /**
     * One decimal digit; a duration of 2500 ms shows as "2.5s".
     */
    DecimalFormat durationFormat = new DecimalFormat("0.0");

    @SuppressLint("ClickableViewAccessibility")
    public SortVideoItemViewHolder(View itemView) {
        super(itemView);
        itemBox = itemView.findViewById(R.id.sort_video_item);
        background = itemView.findViewById(R.id.sort_video_item_bg);
        thumbnail = itemView.findViewById(R.id.sort_video_item_icon);
        durationText = itemView.findViewById(R.id.sort_video_item_time);

        // Touches fall through to the click handling. ACTION_MOVE repeats during a gesture, so onDrag()
        // may fire many times for one drag.
        itemBox.setOnTouchListener((view, motionEvent)->{
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && dragListener != null){
                dragListener.onDrag();
            }
            return false;
        });
        // Does nothing before a non-null bean is bound; the item name is always passed empty.
        itemBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null && item != null) {
                    clickListener.onItemBoxClick("", item.isSelected());
                }
            }
        });
    }

    public void setOnItemClickListener(SortVideoItemListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows or hides the overlay according to the bean's own selection flag.
     */
    public void refreshBackground(){
        if (item != null) {
            background.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    /**
     * A null bean returns early, so the holder keeps showing its previous content. The duration is
     * in milliseconds, and the thumbnail path becomes a file URI.
     */
    public void bind(@Nullable final MusessImageBean item, final int position) {
        if (item == null) {
            return;
        }
        this.item = item;
        durationText.setText(durationFormat.format(this.item.getDuration() / 1000.0) + "s");
        thumbnail.setImageURI("file:///" + this.item.getThumb());
        refreshBackground();
    }

    /**
     * Sets the overlay from the given state regardless of the bean's flag; the touch callback uses
     * it during a drag. It has no effect until a bean is bound.
     */
    public void setSelectedState(boolean isSelected) {
        if (item != null) {
            background.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fired on each touch move over the cell.
     */
    public interface DragListener {
        void onDrag();
    }
}
