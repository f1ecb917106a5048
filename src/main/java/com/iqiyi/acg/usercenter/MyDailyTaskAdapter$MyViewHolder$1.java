/*
 * Click handler for a daily-task row's button. It ignores taps on tasks whose reward is fully
 * claimed, records a click pingback, and sends logged-out users to login. Otherwise it either
 * claims a reward through a March task while a loading dialog shows, or routes to a page where the
 * task can be done. The loading dialog is stored on the adapter so the reply callbacks can close
 * it through dismissProgress.
 */
package com.iqiyi.acg.usercenter;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import org.velreren.context.QyContext;

class MyDailyTaskAdapter$MyViewHolder$1 implements View.OnClickListener {
    final MyDailyTaskAdapter.MyViewHolder holder;
    final UserPointTask.DataBean.DailyTaskBean bean;
    /**
     * These two flags are captured at bind time and not recomputed on click. The claimed checks in
     * onClick, by contrast, reread the bean.
     */
    final boolean dailyAlreadyed;
    final boolean welfareAlreadyed;

    MyDailyTaskAdapter$MyViewHolder$1(MyDailyTaskAdapter.MyViewHolder holder, UserPointTask.DataBean.DailyTaskBean bean,
                                      boolean dailyAlreadyed, boolean welfareAlreadyed) {
        this.holder = holder;
        this.bean = bean;
        this.dailyAlreadyed = dailyAlreadyed;
        this.welfareAlreadyed = welfareAlreadyed;
    }

    @Override
    public void onClick(View v) {
        // A task whose limit is reached and whose reward count has caught up does nothing when
        // tapped.
        if (holder.adapter.isWelfareAlreadyed(bean)) {
            return;
        }
        if (holder.adapter.isDailyAlreadyed(bean)) {
            return;
        }
        // The pingback is sent before the login check, so taps by logged-out users are also
        // counted.
        holder.adapter.pingBackClick(bean.getChannelCode());
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(holder.itemView.getContext());
            return;
        }
        // A reached limit claims the reward; otherwise open the page where the task is done.
        if (dailyAlreadyed) {
            requestReward(1);
            return;
        }

        // The daily flag is tested first, so when both limits are reached the claim uses type 1.
        if (welfareAlreadyed) {
            requestReward(2);
            return;
        }

        // Only types 5, 15 and 16 go to "community". Every other type, listed or not, goes to
        // "home_page".
        switch (bean.getTask_type()) {
            case 2:
            case 3:
            case 4:
            case 12:
            case 18:
                Router.route(holder.itemView.getContext(), "home_page", null);
                break;
            case 5:
            case 15:
            case 16:
                Router.route(holder.itemView.getContext(), "community", null);
                break;
            case 11:
                Router.route(holder.itemView.getContext(), "home_page", null);
                break;
            case 26:
            case 27:
            case 28:
                Router.route(holder.itemView.getContext(), "home_page", null);
                break;
            case 29:
            case 30:
            case 31:
                Router.route(holder.itemView.getContext(), "home_page", null);
                break;
            default:
                Router.route(holder.itemView.getContext(), "home_page", null);
                break;
        }
    }

    /**
     * Type 1 claims the daily reward and type 2 the total reward. It is sent as
     * KEY_GET_TASK_REWARD_TASK_TYPE.
     */
    private void requestReward(int type) {
        showProgressDialog();
        sendRewardRequest(bean.getChannelCode(), type);
    }

    private void showProgressDialog() {
        // Each claim replaces the adapter's dialog reference, so dismissProgress closes only the
        // latest dialog.
        holder.adapter.mProduceImageDialog = new LoadingDialog(holder.itemView.getContext());
        holder.adapter.mProduceImageDialog.setMessage("领取中，请稍等...");
        holder.adapter.mProduceImageDialog.show();
    }


    /**
     * The task runs with the application context, and its reply goes to
     * MyDailyTaskAdapter$MyViewHolder$1$1.
     */
    private void sendRewardRequest(String channelCode, int taskType) {
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        params.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_GET_COMMON_TASK_REWARD");
        params.putString("KEY_GET_TASK_REWARD_CHANNEL_CODE", channelCode);
        params.putInt("KEY_GET_TASK_REWARD_TASK_TYPE", taskType);
        March.getTask("ACG_TASK_COMPONENT")
                .setContext(QyContext.getAppContext())
                .setParams(params)
                .build()
                .execute(new MyDailyTaskAdapter$MyViewHolder$1$1(this));
    }

    final void dismissProgress() {
        // Null until the first claim on this adapter creates a dialog.
        if (holder.adapter.mProduceImageDialog != null) {
            holder.adapter.mProduceImageDialog.dismiss();
        }
    }
}
