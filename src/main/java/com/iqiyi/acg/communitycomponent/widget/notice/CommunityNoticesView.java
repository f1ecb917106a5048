/*
 * Shows a vertical list of topic notices together with a line view whose visibility follows
 * whether the list has items. init inflates the layout into this LinearLayout, finds the list and
 * the line, and sets up a CommunityNoticesAdapter. The adapter's click callback first reports the
 * 1-based position to an optional NoticeViewClickListener and then routes the notice's click event
 * through ActionManager. setData passes the list to the adapter and then updates the line.
 */
package com.iqiyi.acg.communitycomponent.widget.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

import java.util.List;

public class CommunityNoticesView extends LinearLayout {

    private NoticeViewClickListener viewClickListener;
    private Context context;
    private RecyclerView recyclerView;
    private CommunityNoticesAdapter adapter;
    private View lineView;

    public CommunityNoticesView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public CommunityNoticesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CommunityNoticesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        inflate(context, R.layout.community_notices_view_layout, this);
        findViews();
        setupRecyclerView();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.notices_recycler_view);
        lineView = findViewById(R.id.notices_line);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new CommunityNoticesAdapter(context);
        // The lambda reads viewClickListener at tap time, so a listener set after construction
        // still receives clicks.
        adapter.setOnNoticeItemClickListener((clickEvent, position) -> {
            if (viewClickListener != null) {
                viewClickListener.onNoticeClick(position);
            }
            // Routing runs even when no view listener is set, so a tap always triggers the
            // notice's click event.
            ActionManager.getInstance().execRouter(context, clickEvent);
        });
        recyclerView.setAdapter(adapter);
        // The adapter starts with an empty list, so the line is hidden until setData brings items.
        updateLineVisibility();
    }

    private void updateLineVisibility() {
        // The line is hidden when the count is zero and visible for one or more items.
        if (adapter.getItemCount() <= 0) {
            lineView.setVisibility(GONE);
        } else {
            lineView.setVisibility(VISIBLE);
        }
    }

    public void setOnNoticeViewClickListener(NoticeViewClickListener listener) {
        viewClickListener = listener;
    }

    public void setData(@Nullable List<TopicNoticeBean> dataList) {
        adapter.setData(dataList);
        // This must run after adapter.setData, because it reads the item count that call just
        // changed. A null or empty list leaves zero items and hides the line.
        updateLineVisibility();
    }

    public interface NoticeViewClickListener {
        void onNoticeClick(int position);
    }
}
