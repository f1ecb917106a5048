/*
 * Builds a task panel with two vertical lists, one for daily tasks and one for one-off tasks, each
 * driven by its own MyDailyTaskAdapter inside the inflated layout. setData fills both lists from
 * one UserPointTask.DataBean. It drops one-off tasks whose run limit is reached and fully
 * rewarded, and hides the one-off section when nothing remains. A reward claimed in either list is
 * forwarded to the single listener given to setTaskReceiveAwardListener. The forwarding lambdas
 * read that field when they fire, so the listener can be set at any time after construction.
 */
package com.iqiyi.acg.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.task.UserPointTask;

import java.util.ArrayList;
import java.util.List;

public class MyDailyTaskView extends FrameLayout {
    private LinearLayout dailyLayout;
    private LinearLayout welfareLayout;
    private MyDailyTaskAdapter dailyAdapter;
    private MyDailyTaskAdapter oneoffAdapter;
    private MyDailyTaskAdapter.TaskRewardListener awardListener;

    public MyDailyTaskView(@NonNull Context context) {
        this(context, null);
    }

    public MyDailyTaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDailyTaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching the inflated layout to this view must come before initRecycler, because every
        // findViewById there looks up children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_daily_task_layout, this, true);
        initRecycler();
    }

    private void initRecycler() {
        RecyclerView recyclerView = findViewById(R.id.view_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        dailyAdapter = new MyDailyTaskAdapter();
        recyclerView.setAdapter(dailyAdapter);
        // Both lists have nested scrolling turned off, so neither runs its own nested scroll
        // inside the panel.
        recyclerView.setNestedScrollingEnabled(false);

        dailyLayout = (LinearLayout) findViewById(R.id.view_daily_layout);
        welfareLayout = (LinearLayout) findViewById(R.id.view_welfare_layout);
        RecyclerView taskRecycler = (RecyclerView) findViewById(R.id.view_recyclerView_task);

        LinearLayoutManager oneoffLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        taskRecycler.setLayoutManager(oneoffLayoutManager);
        oneoffAdapter = new MyDailyTaskAdapter();
        taskRecycler.setAdapter(oneoffAdapter);
        taskRecycler.setNestedScrollingEnabled(false);
        // Both adapters forward to the same outer listener, which is checked for null on each
        // call, so a claim made before any listener is set is dropped.
        oneoffAdapter.setTaskReceiveAwardListener(() -> {
            if (awardListener != null) {
                awardListener.onRewardReceived();
            }
        });
        dailyAdapter.setTaskReceiveAwardListener(() -> {
            if (awardListener != null) {
                awardListener.onRewardReceived();
            }
        });
    }

    public void setData(UserPointTask.DataBean data) {
        // A null bean leaves both lists and both sections as they were.
        if (dailyAdapter != null && oneoffAdapter != null && data != null) {
            dailyAdapter.setData(data.getDaily_task());
            // The daily section is made visible on every call, even when the daily list is empty
            // or null.
            dailyLayout.setVisibility(View.VISIBLE);
            List<UserPointTask.DataBean.DailyTaskBean> oneoffTasks = filterTasks(data.getOneoff_task());
            if (oneoffTasks == null || oneoffTasks.isEmpty()) {
                welfareLayout.setVisibility(View.GONE);
            } else {
                welfareLayout.setVisibility(View.VISIBLE);
                oneoffAdapter.setData(filterTasks(data.getOneoff_task()));
            }
        }
    }

    /**
     * Returns null for a null list, and otherwise a new list without null entries and without
     * tasks that are both done and fully rewarded; setData treats null and empty alike.
     */
    private List<UserPointTask.DataBean.DailyTaskBean> filterTasks(List<UserPointTask.DataBean.DailyTaskBean> taskList) {
        if (taskList == null) {
            return null;
        }
        List<UserPointTask.DataBean.DailyTaskBean> result = new ArrayList<>();
        for (UserPointTask.DataBean.DailyTaskBean bean : taskList) {
            if (bean == null) {
                continue;
            }
            // limit_total>0表示这个任务是有做所次数上限的，同时，当前做任务的次数和上限次数一样表示日常任务做满了limit_total次
            boolean isTaskDone = bean.getLimit_total() > 0 && (bean.getProcess_total_count() == bean.getLimit_total());
            // 当前做任务的次数和领取了积分次数一样
            boolean isPointGet = bean.getProcess_total_count() == bean.getGetRewardTotalCount();
            // Example: limit_total 3, process count 3 and reward count 3 drops the task; with
            // reward count 2 it stays, so the reward can still be claimed; with limit_total 0 the
            // task is never dropped here.
            if (isTaskDone && isPointGet) {
                continue;
            }
            result.add(bean);
        }
        return result;
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setTaskReceiveAwardListener(MyDailyTaskAdapter.TaskRewardListener listener) {
        awardListener = listener;
    }
}
