/*
 * Renders one entry of an album detail list in one of two modes. Normal mode shows the entry's
 * order index. Select mode swaps the index for a check box and a drag handle. bindData sets the
 * mode and the bean. The click handlers read both to report a box toggle or an item open to an
 * AlbumItemEventListener, and movement on the drag handle notifies a DragStartListener. Listeners
 * may be set before or after binding, because each callback checks for null at event time.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumItemEventListener;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;

public class AlbumViewHolder extends RecyclerView.ViewHolder {

    /**
     * Updated on each bindData; it decides whether a title tap toggles selection or opens the
     * feed.
     */
    private boolean inSelectMode = false;
    private TextView titleView;
    private ImageView dragImage;
    private ImageView checkBox;
    private LinearLayout wrapLayout;
    private TextView indexView;

    private AlbumDetailPageDataBean pageData;
    private DragStartListener dragListener;
    private AlbumItemEventListener itemListener;

    public void setItemListener(AlbumItemEventListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Redraws the check icon from the bound bean's isSelect flag; it does nothing before the first
     * non-null bind.
     */
    public void updateCheckBox(){
        if(pageData != null){
            if(pageData.isSelect())
                this.checkBox.setImageResource(R.drawable.ic_selected_purple);
            else
                this.checkBox.setImageResource(R.drawable.ic_unselected_white);
        }
    }

    public interface DragStartListener{
        void onDragStart();
    }

    @SuppressLint("ClickableViewAccessibility")
    public AlbumViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.album_item_text);
        dragImage = itemView.findViewById(R.id.album_item_drag_img);
        checkBox = itemView.findViewById(R.id.check_box);
        this.wrapLayout = itemView.findViewById(R.id.item_wrap_layout);
        this.indexView = itemView.findViewById(R.id.album_item_index);
        // Calls onDragStart on every ACTION_MOVE event, so a single drag gesture can invoke it
        // many times.
        dragImage.setOnTouchListener((v, event) -> {
            if (event.getAction() ==
                    MotionEvent.ACTION_MOVE) {
                if(dragListener != null)
                    dragListener.onDragStart();
            }
            // Returning true consumes every event on the handle, including ACTION_DOWN, which is
            // what lets the handle receive the following MOVE events.
            return true;
        });

        checkBox.setOnClickListener(v -> {
            if (itemListener != null && pageData != null) {
                // Reports the selection state as it stands before the tap. This holder never flips
                // isSelect itself, so the icon changes only on a later updateCheckBox or rebind.
                itemListener.onItemBoxClick(pageData.getFeedId(),  pageData.isSelect());
            }
        });

        titleView.setOnClickListener(v -> {
            if(inSelectMode) {
                if (itemListener != null && pageData != null) {
                    itemListener.onItemBoxClick(pageData.getFeedId(), pageData.isSelect());
                }
            }else{
                if (itemListener != null && pageData != null && pageData.getFeedModel() != null){
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the item is being
                    // removed when it is tapped.
                    itemListener.onItemClick(pageData.getFeedModel(), getAdapterPosition());
                }
            }
        });
    }

    public void setDragListener(DragStartListener dragListener) {
        this.dragListener = dragListener;
    }

    public void bindData(@Nullable AlbumDetailPageDataBean pageData, boolean inSelectmode){
        // A null bean leaves the previous data, mode and views untouched.
        if(pageData == null)
            return;
        this.pageData = pageData;
        this.inSelectMode = inSelectmode;
        titleView.setText(pageData.getAlbumDesc());
        // Appending "" turns the order into a String, so setText receives text rather than a
        // number it could read as a resource id.
        indexView.setText(pageData.getAlbumOrder() + "");
        if(!inSelectmode){
            checkBox.setVisibility(View.GONE);
            dragImage.setVisibility(View.GONE);
            indexView.setVisibility(View.VISIBLE);
        }else{
            checkBox.setVisibility(View.VISIBLE);
            dragImage.setVisibility(View.VISIBLE);
            indexView.setVisibility(View.GONE);
            updateCheckBox();
        }
    }

    public void setWrapElevation(float value){
        // View.setElevation exists only from API 21, so older devices skip it and show no
        // elevation change.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            wrapLayout.setElevation(value);
        }
    }
}
