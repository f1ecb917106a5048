/*
 * A frame view that lists the current achievement tasks from LiveRoomDataManager in a vertical
 * RecyclerView, wrapped in a ProgressContent. It loads once while being built. It loads again when
 * NID_UPDATE_ACHIEVEMENT is posted while the view is attached, or when the user taps the error or
 * empty state. Task taps go straight to the adapter's listener, which is set through
 * setItemClickListener.
 */
package com.velreren.zt.live.room.liveroom.achieve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.AchievementTaskData;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.widget.ProgressContent;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;

public class AchieveDetailView extends FrameLayout implements ProgressContent.ClickListener,
                                                              NotificationCenter.NotificationObserver {
    ProgressContent progressContent;
    RecyclerView recyclerView;
    AchieveDetailAdapter adapter;
    LinearLayoutManager layoutManager;

    public AchieveDetailView(@NonNull Context context) {
        this(context, null);
    }

    public AchieveDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchieveDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating and loading happen at construction, so tasks show before attach, while
        // observer registration waits for attach.
        initViews();

    }

    private void initViews() {
        LayoutInflater.from(getContext())
                      .inflate(R.layout.zt_layout_achieve_detail, this, true);
        progressContent = findViewById(R.id.progress_content);
        recyclerView = findViewById(R.id.rv_content);

        adapter = new AchieveDetailAdapter();
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        progressContent.setProgressItemClickListener(this);
        loadData();
    }

    private void loadData() {
        // The content state is shown every time, even when the task list is null or empty.
        progressContent.showContent();
        AchievementTaskData taskData = LiveRoomDataManager.getInstance()
                                                          .getAchievementTaskData();
        // A null tasks list leaves the adapter's earlier rows in place.
        adapter.setData(taskData.tasks);
    }


    @Override
    public void onErrorClick() {
        // loadData runs synchronously and calls showContent, so this loading state is replaced at
        // once.
        progressContent.showLoading();
        loadData();
    }

    @Override
    public void didReceivedNotification(int type, Map<String, Object> obj) {
        if (type == R.id.NID_UPDATE_ACHIEVEMENT) {
            loadData();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; the removal on detach stops the NotificationCenter
        // singleton from notifying a detached view.
        NotificationCenter.getInstance()
                          .addObserver(this, R.id.NID_UPDATE_ACHIEVEMENT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance()
                          .removeObserver(this, R.id.NID_UPDATE_ACHIEVEMENT);
    }

    @Override
    public void onEmptyClick() {
        progressContent.showLoading();
        loadData();
    }

    public void setItemClickListener(AchieveDetailListener listener) {
        // Rows already bound keep their old listener until they are bound again.
        adapter.setItemClickListener(listener);
    }

}
