/*
 * RecyclerView adapter listing daily point tasks. Each row's title, subtitle, icon and button come
 * from the task type and its progress counters. The button turns into a claim button once a limit
 * is reached, and into a "got" icon that cannot be clicked once the reward has been taken. Clicks
 * go to MyDailyTaskAdapter$MyViewHolder$1. That listener and its callbacks share three
 * package-private fields: mDisposable for the success timer, mListener to be told of a claim, and
 * mProduceImageDialog for the loading dialog.
 */
package com.iqiyi.acg.usercenter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.runtime.pingback.PingbackManager;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MyDailyTaskAdapter extends RecyclerView.Adapter<MyDailyTaskAdapter.MyViewHolder>{
    /**
     * setData replaces this list wholesale and may set it to null, which getItemCount and
     * updateData both guard against.
     */
    private List<UserPointTask.DataBean.DailyTaskBean> mData = new ArrayList<>();

    Disposable mDisposable;
    TaskRewardListener mListener;
    LoadingDialog mProduceImageDialog;

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setData(List<UserPointTask.DataBean.DailyTaskBean> firstTask) {
        // The list is stored by reference, and notifyDataSetChanged rebinds every row.
        this.mData = firstTask;
        notifyDataSetChanged();
    }

    public void setTaskReceiveAwardListener(TaskRewardListener taskRewardListener) {
        this.mListener = taskRewardListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.updateData(i);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(R.layout.item_daily_task_layout, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever its position does.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        // The owning adapter, reached from the click listener classes.
        final MyDailyTaskAdapter adapter = MyDailyTaskAdapter.this;

        private TextView titleView;
        private TextView subTitleView;
        private TextView buttonView;

        private LinearLayout contentLayout;
        private ImageView iconView;

        MyViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.view_title);
            subTitleView = itemView.findViewById(R.id.view_sub);
            buttonView = itemView.findViewById(R.id.view_btn);

            contentLayout = itemView.findViewById(R.id.view_conent);
            iconView = itemView.findViewById(R.id.view_icon);
        }

        void updateData(int postion) {
            // A null list or a null entry returns early, leaving the recycled row's old text, icon
            // and listener in place.
            if (mData == null || mData.get(postion) == null) {
                return;
            }
            final UserPointTask.DataBean.DailyTaskBean bean = mData.get(postion);

            titleView.setText(bean.getDesc());
            subTitleView.setText(bean.getSub_title());

            // A reached limit means the reward can be claimed.
            boolean dailyAlreadyed = bean.getLimitPerDay() > 0 && bean.getLimitPerDay() == bean.getProcessCount();
            bean.getProcessCount();
            bean.getGetRewardDayCount();
            // Same test on the totals. For example, a limit of 3 with a total count of 3 gives
            // true, and a limit of 0 always gives false.
            boolean welfareAlreadyed = bean.getLimit_total() > 0 && bean.getProcess_total_count() == bean.getLimit_total();
            bean.getProcess_total_count();
            bean.getGetRewardTotalCount();

            // Every switch branch, default included, overwrites this label.
            String text = "领取奖励";
            // Types 11 and 12 and the default use the total flag, and every other type uses the
            // daily flag. Types 11 and 12 also append the progress, so a total count of 2 with a
            // limit of 5 ends the label in "2/5".
            switch (bean.getTask_type()) {
                case 2:
                    text = dailyAlreadyed ? "领取奖励" : "去阅读";
                    iconView.setBackground(itemView.getResources().getDrawable(R.drawable.daily_10));
                    break;
                case 3:
                    text = dailyAlreadyed ? "领取奖励" : "去阅读";
                    iconView.setBackground(itemView.getResources().getDrawable(R.drawable.daily_10));
                    break;
                case 4:
                    text = dailyAlreadyed ? "领取奖励" : "去关注";
                    iconView.setBackground(itemView.getResources().getDrawable(R.drawable.daily_follow));
                    break;
                case 5:
                    text = dailyAlreadyed ? "领取奖励" : "去分享";
                    iconView.setBackground(itemView.getResources().getDrawable(R.drawable.daily_share));
                    break;
                case 11:
                case 12:
                    text = welfareAlreadyed ? "领取奖励" :"去关注 " + bean.getProcess_total_count() + "/" +bean.getLimit_total();
                    iconView.setBackground(itemView.getResources().getDrawable(R.drawable.daily_commit));
                    break;
                case 15:
                    text = dailyAlreadyed ? "领取奖励" :"去评论";
                    iconView.setBackground(itemView.getResources().getDrawable(R.drawable.daily_commit));
                    break;
                case 16:
                    text = dailyAlreadyed ? "领取奖励" : "去发布";
                    iconView.setBackground(itemView.getResources().getDrawable(R.drawable.daily_fend));
                    break;
                case 18:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                    text = dailyAlreadyed ? "领取奖励" : "去阅读";
                    iconView.setBackground(itemView.getResources().getDrawable(R.drawable.daily_10));
                    break;
                default:
                    text = welfareAlreadyed ? "领取奖励" : "去阅读";
                    iconView.setBackground(itemView.getResources().getDrawable(R.drawable.daily_10));
                    break;
            }

            buttonView.setText(text);
            // The filled style is used when either limit is reached, even if the label used the
            // other flag.
            buttonView.setBackground(dailyAlreadyed || welfareAlreadyed ?
                    itemView.getResources().getDrawable(R.drawable.btn_violet_finish_bg) :
                    itemView.getResources().getDrawable(R.drawable.btn_violet_bg));
            buttonView.setTextColor(dailyAlreadyed || welfareAlreadyed ? 0xFFFFFFFF :
                    Color.parseColor("#8A61FF"));

            // Rows already claimed get the icon and become unclickable. setOnClickListener in the
            // other branch makes the button clickable again, so a recycled row switches back
            // correctly.
            if (isDailyAlreadyed(bean)) {
                buttonView.setText("");
                buttonView.setBackground(itemView.getResources().getDrawable(R.drawable.ic_task_got));
                buttonView.setClickable(false);
            } else {
                if (isWelfareAlreadyed(bean)) {
                    buttonView.setText("");
                    buttonView.setBackground(itemView.getResources().getDrawable(R.drawable.ic_task_got));
                    buttonView.setClickable(false);
                } else {
                    buttonView.setOnClickListener(
                            new MyDailyTaskAdapter$MyViewHolder$1(this, bean, dailyAlreadyed, welfareAlreadyed));
                }
            }
        }
    }

    /**
     * The daily limit must be reached and the rewarded count must match it. With a limit of 3,
     * process count 3 and reward count 3 the result is true; with a reward count of 2 it is false,
     * so the row stays a claim button.
     */
    final boolean isDailyAlreadyed(UserPointTask.DataBean.DailyTaskBean bean) {
        return (bean.getLimitPerDay() > 0
                && bean.getLimitPerDay() == bean.getProcessCount())
                && bean.getProcessCount() == bean.getGetRewardDayCount();
    }

    /**
     * Same rule for the totals: the total limit is reached and the total reward count equals the
     * total progress.
     */
    final boolean isWelfareAlreadyed(UserPointTask.DataBean.DailyTaskBean bean) {
        return (bean.getLimit_total() > 0
                && bean.getProcess_total_count() == bean.getLimit_total())
                && bean.getProcess_total_count() == bean.getGetRewardTotalCount();
    }

    /**
     * Sent on every qualifying tap, before the login check, with the task's channel code as the
     * seat.
     */
    final void pingBackClick(String channelcode) {
        PingbackManager.PingbackBuilder builder = PingbackManager.getInstance().newBuilder();
        builder.setType("20");
        builder.setPage("my");
        builder.setBlock("tasklist");
        builder.setSeat(channelcode);
        builder.send();
    }

    /**
     * On the success path it is called on the main thread after the one-second timer.
     */
    public interface TaskRewardListener {
        void onRewardReceived();
    }
}
