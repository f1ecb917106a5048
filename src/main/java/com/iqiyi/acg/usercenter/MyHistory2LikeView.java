/*
 * Home-page block that inflates view_mine_history_layout, fills its RecyclerView with a
 * MyHistory2LikeAdapter and opens the full history page through the router when the view-all
 * control is tapped. The adapter is created in the constructor, so setData works any time after
 * construction and forwards non-null lists to it.
 */
package com.iqiyi.acg.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.Router;

import java.util.List;

public class MyHistory2LikeView extends FrameLayout {

    private MyHistory2LikeAdapter adapter;
    private RecyclerView recyclerView;

    public MyHistory2LikeView(@NonNull Context context) {
        this(context, null);
    }

    public MyHistory2LikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHistory2LikeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_mine_history_layout, this, true);
        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.view_recyclerView);
        // Spacing of 6dp is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dpToPx(getContext(), 6f), 3));
        adapter = new MyHistory2LikeAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.view_all).setOnClickListener(v->{
            // The route is given a null bundle, so the history page opens with no arguments.
            Router.route(getContext(), "mine_history", null);
        });
    }

    public void setData(List<ComicHistoryOperationDBean> data) {
        // A null list is ignored, leaving the rows already shown in place.
        if (adapter != null && data != null) {
            adapter.setData(data);
        }
    }
}
