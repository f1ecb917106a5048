package com.velreren.zt.live.room.liveroom.achieve.holder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.AchievementTask;
import com.velreren.zt.live.room.liveroom.achieve.AchieveDetailListener;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.ViewUtils2;

/**
 * One achievement task's row: its progress bar toward the task's value, the rate row under or beside it
 * (the subclasses fill it), the status label and its mark. A tap hands the task to the listener.
 */
public abstract class AchieveDetailHolder extends RecyclerView.ViewHolder {
    private static final int PROGRESS_MAX = 1000;

    protected final Context context;
    /** The portrait (themed) look; else white text on the landscape panel. */
    protected final boolean darkMode;
    protected final ViewGroup contentLayout;
    protected final ProgressBar progressView;
    protected final TextView statusView;
    protected final View markView;
    protected AchievementTask task;
    private AchieveDetailListener listener;

    public AchieveDetailHolder(@NonNull View itemView, boolean darkMode) {
        super(itemView);
        this.context = itemView.getContext();
        this.darkMode = darkMode;
        contentLayout = itemView.findViewById(R.id.container_progress_rate);
        progressView = itemView.findViewById(R.id.progress_view);
        progressView.setMax(PROGRESS_MAX);
        statusView = itemView.findViewById(R.id.tv_status);
        markView = itemView.findViewById(R.id.iv_mark);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && task != null) {
                    listener.onTaskClick(task);
                }
            }
        });
    }

    /** Shows the task: no status until a subclass sets one; the progress once the bar is measured. */
    public void bindTask(AchievementTask task) {
        this.task = task;
        statusView.setVisibility(View.GONE);
        markView.setVisibility(View.GONE);
        progressView.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(1f);
            }
        });
    }

    /** Moves the bar to the task's progress; speed scales the move's time (0: at once). */
    public void updateProgress(float speed) {
        if (task == null) {
            return;
        }
        int value = task.taskValue <= 0 ? 0 : (int) Math.min(PROGRESS_MAX, task.progress * PROGRESS_MAX / task.taskValue);
        ObjectAnimator animator = ObjectAnimator.ofInt(progressView, "progress", value);
        animator.setDuration((long) (300 * speed));
        animator.start();
    }

    public void setItemClickListener(AchieveDetailListener listener) {
        this.listener = listener;
    }

    protected String formatValue(long value) {
        return NumberFormatUtils.formatCount(context, value);
    }

    /** The stage being worked toward: opaque on a ring of the theme's brand colour. */
    protected void applyHighlight(SimpleDraweeView icon) {
        icon.setAlpha(1f);
        if (icon.getHierarchy() != null && ViewUtils2.getTheme() != null) {
            com.facebook.drawee.generic.RoundingParams params = com.facebook.drawee.generic.RoundingParams.asCircle();
            params.setBorder(ViewUtils2.getTheme().getBrandColor(), context.getResources().getDisplayMetrics().density * 1.5f);
            icon.getHierarchy().setRoundingParams(params);
        }
    }
}
