/*
 * Wraps a horizontal RecyclerView of works cards, backed by CircleWorksListAdapter, inside a
 * FrameLayout inflated from its own layout. Every constructor runs init, which inflates the layout
 * into this view, looks up the child views and sets up the list with spacing and a new adapter.
 * setData shows the list for a non-empty input and hides the whole view otherwise. A click
 * listener set on this view is forwarded to the adapter.
 */
package com.iqiyi.acg.communitycomponent.widget.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;

import java.util.List;

public class CircleWorksListView extends FrameLayout {

    private TextView titleView;
    private TextView updateView;
    private ImageView tagView;
    private SimpleDraweeView coverView;
    private RecyclerView recyclerView;
    private CircleWorksListAdapter adapter;
    private FrameLayout singleCardLayout;
    private Context context;
    private WorksItemClickListener listener;

    public CircleWorksListView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public CircleWorksListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CircleWorksListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // With this view passed as the root, the inflated layout is attached as this FrameLayout's
        // children, so findViewById below can find them.
        inflate(context, R.layout.circle_works_list_view_layout, this);
        findViews();
        setupRecyclerView();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.works_list_recycler_view);
        singleCardLayout = findViewById(R.id.single_card_layout);
        // The single-card layout starts hidden, and each non-empty setData hides it again, so only
        // the list is shown.
        singleCardLayout.setVisibility(GONE);
        titleView = findViewById(R.id.works_title);
        updateView = findViewById(R.id.works_update);
        tagView = findViewById(R.id.works_tag);
        coverView = findViewById(R.id.works_img);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Adds spacing between cards from 12 dp, converted to pixels for this context.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0,
               DisplayUtils.dpToPxSafe(context, 12.0F), 2));
        adapter = new CircleWorksListAdapter(context);
        // During construction listener is still null, so this sets no listener.
        // setOnWorksItemClickListener passes the real one later.
        adapter.setOnWorksItemClickListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public void setOnWorksItemClickListener(WorksItemClickListener listener) {
        // The listener is kept in a field as well as being handed to the adapter.
        this.listener = listener;
        if (adapter != null) {
            adapter.setOnWorksItemClickListener(listener);
        }
    }

    public void setData(@Nullable List<CircleWorksItemBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            setVisibility(VISIBLE);
            // A non-empty list always ends with this view and the list visible and the single card
            // hidden, whatever state came before.
            singleCardLayout.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            adapter.setData(dataList);
        } else {
            // A null or empty list only hides this view. The adapter's previous list is not
            // cleared.
            setVisibility(GONE);
        }
    }
}
