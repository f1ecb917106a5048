package com.iqiyi.acg.usercenter.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.dataloader.beans.task.UserPointTask;

/**
 * The mine page's function list, FunctionAdapter's rows. The mine page hands it the user's task
 * answer, the activity state and asks for the invite and bubble info; no file gives the rows
 * (their tags, titles and icons) that these would update, so the list holds none yet and the
 * updates have no row to reach.
 */
public class MineFunctionFragment extends AcgBaseCompatFragment {
    private final FunctionAdapter mAdapter = new FunctionAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    public void getBubbleInfo() {
    }

    public void changeInviteFriend() {
    }

    public void changeReward(UserPointTask task) {
    }

    public void setActivityState(String historyActivity, String activityKey, boolean reload) {
    }
}
