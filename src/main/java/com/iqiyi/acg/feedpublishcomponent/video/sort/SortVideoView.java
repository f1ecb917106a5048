/*
 * Panel for reordering a video list, with close and confirm buttons above a horizontal
 * RecyclerView. init() inflates the layout, wires the buttons, and builds the adapter and an
 * ItemTouchHelper whose callback moves items through the adapter. The view itself receives drag
 * events from cells and starts drags directly. SortVideoViewCallback receives the list on confirm
 * or close, each order change through the adapter, and visibility changes.
 */
package com.iqiyi.acg.feedpublishcomponent.video.sort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.video.edit.MusessImageBean;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;

import java.util.List;

public class SortVideoView extends LinearLayout implements SortVideoItemListener {

    private Context context;
    private ImageView closeButton;
    private ImageView okButton;
    private RecyclerView recyclerView;
    private SortVideoListAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private SortVideoViewCallback callback;

    /**
     * Every constructor routes into init().
     */
    public SortVideoView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public SortVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SortVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // Attaches the layout's children to this view, so the lookups below can find them.
        inflate(context, R.layout.view_sort_video, this);

        closeButton = findViewById(R.id.sort_video_close);
        okButton = findViewById(R.id.sort_video_ok);

        // Hides the panel only when a callback is set. The list handed over is the adapter's own,
        // so it already holds any reordering.
        closeButton.setOnClickListener((v)-> {
            if (callback != null) {
                setVisibility(View.GONE);
                callback.onClose(adapter.getVideoBeanList());
            }
        });

        // Always hides the panel, and reports only when both a callback and an adapter exist.
        okButton.setOnClickListener((v)-> {
            setVisibility(View.GONE);
            if (callback != null && adapter != null) {
                callback.onConfirm(adapter.getVideoBeanList());
            }
        });

        recyclerView = findViewById(R.id.sort_video_list_view);
        setupRecyclerView();
    }

    /**
     * Called from init(), before any callback can be set; setOnSortVideoViewCallback() forwards
     * the callback to the adapter later.
     */
    private void setupRecyclerView() {
        adapter = new SortVideoListAdapter(context);
        adapter.setOnSortVideoItemClickListener(this);
        if (callback != null) {
            adapter.setOnSortVideoViewCallback(callback);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManagerWorkaround(context);
        // HORIZONTAL resolves to LinearLayout's constant, which has the same value, 0, as
        // RecyclerView's.
        layoutManager.setOrientation(HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The adapter is the move listener, so drags reorder its list.
        itemTouchHelper = new ItemTouchHelper(new SortVideoItemTouchCallBack(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Clicks have no effect here.
     */
    @Override
    public void onItemBoxClick(String itemName, boolean isSelected) {

    }

    /**
     * Lets a move gesture start a drag without a long press; cells call this on each touch move.
     */
    @Override
    public void onItemDrag(RecyclerView.ViewHolder item) {
        if (itemTouchHelper != null){
            itemTouchHelper.startDrag(item);
        }
    }

    /**
     * Also runs when an ancestor's visibility changes, passing that ancestor's value.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (callback != null) {
            callback.onVisibilityChange(visibility);
        }
    }

    /**
     * The adapter copies the entries.
     */
    public void setData(List<MusessImageBean> list) {
        adapter.setDataBeanList(list);
    }

    public void setOnSortVideoViewCallback(SortVideoViewCallback callback) {
        this.callback = callback;
        if (adapter != null) {
            adapter.setOnSortVideoViewCallback(callback);
        }
    }

    /**
     * onOrderChanged fires once for each step of a drag.
     */
    public interface SortVideoViewCallback {
        void onConfirm(List<MusessImageBean> dataBeanList);
        void onOrderChanged(List<MusessImageBean> dataBeanList);
        void onClose(List<MusessImageBean> dataBeanList);
        void onVisibilityChange(int visibility);
    }
}
