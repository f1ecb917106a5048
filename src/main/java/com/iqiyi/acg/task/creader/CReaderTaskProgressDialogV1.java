/*
 * Shows a dialog listing the day's reading tasks, one row per task, each with a status label and
 * one row highlighted. show() creates the fragment, puts the task list and highlight index
 * straight into its fields, attaches a callback that only passes on dismissal, and shows the
 * dialog at once. onCreateView then inflates the layout. initView sizes the list container,
 * chooses the title and close icon from whether every task is finished or pending finish, and
 * attaches an adapter. The adapter reads the dialog's highlightIndex while binding rows, so both
 * fields must be set before the view is created, which show() does.
 */
package com.iqiyi.acg.task.creader;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.model.AppContextHolder;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.creader.bean.CReaderTask;
import com.iqiyi.acg.task.view.BaseTaskDialogFragment;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;

import java.util.ArrayList;
import java.util.List;

public class CReaderTaskProgressDialogV1 extends BaseTaskDialogFragment {
    private ViewGroup container;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    /**
     * Set by show() before the view exists. If it is null, the size() call in initView throws, the
     * catch treats the tasks as completed, and the adapter shows no rows.
     */
    private List<CReaderTask> tasks;
    /**
     * Zero-based row to highlight. A value with no matching row, such as -1, highlights nothing.
     */
    private int highlightIndex;
    private TaskProgressAdapter adapter;
    /** The show() callback: the base dialog holds it only weakly. */
    private AcgBaseDialogFragment.DialogCallback dialogCallback;

    private void initView(View root) {
        container = root.findViewById(R.id.dialog_task_progress_container);
        titleView = root.findViewById(R.id.dialog_content_title);

        // Starts as true, so an empty list, where the loop below never runs, counts as completed.
        boolean completed = true;

        try {
            final int height;
            // One unit is 15dp in pixels and each row uses two units. With five tasks or fewer the
            // container fits them exactly: three tasks at 45px per unit give 270px. Above five the
            // height is fixed at 12.5 units (562px at 45px per unit), the container's second child
            // is made visible and one unit of bottom padding is added.
            if (tasks.size() > 5) {
                height = (int) (DensityUtils.dipToPx(AppContextHolder.appContext, 15) * (10 + 2.5));
                container.getChildAt(1).setVisibility(View.VISIBLE);
                container.setPadding(0, 0, 0, DensityUtils.dipToPx(AppContextHolder.appContext, 15));
            } else {
                height = tasks.size() * 2 * DensityUtils.dipToPx(AppContextHolder.appContext, 15);
                container.getChildAt(1).setVisibility(View.GONE);
                container.setPadding(0, 0, 0, 0);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            container.setLayoutParams(params);

            for (int i = 0; i < tasks.size(); i++) {
                CReaderTask task = tasks.get(i);
                // A task that is pending finish (its time has reached its duration but it is not
                // yet marked finished) counts as done for the title and icon.
                if (!task.isFinished() && !task.isPendingFinish()) {
                    completed = false;
                    break;
                }
            }
        } catch (Exception e) {
            // On failure the title and icon fall back to the completed look, and the rest of the
            // setup still runs.
            e.printStackTrace();
            completed = true;
        }

        if (completed) {
            titleView.setText("今日阅读任务已完成");
        } else {
            titleView.setText("有奖阅读正在进行中");
        }

        recyclerView = root.findViewById(R.id.dialog_task_progress_list);
        // Rows are vertical and in natural order, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(root.getContext(), RecyclerView.VERTICAL, false));

        adapter = new TaskProgressAdapter(tasks);
        recyclerView.setAdapter(adapter);

        closeButton = root.findViewById(R.id.dialog_task_progress_close);

        // The close icon uses the same completion flag as the title, so the two always agree.
        if (completed) {
            closeButton.setImageResource(R.drawable.creader_task_progress_bottom_selected);
        } else {
            closeButton.setImageResource(R.drawable.creader_task_progress_bottom_unselected);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CReaderTaskProgressDialogV1.this.closeTaskDialog();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent leaves the layout params of the XML root unapplied. The
        // result is stored in the base class's mDialogView field.
        mDialogView = inflater.inflate(R.layout.dialogfragment_task_cread_progress, null);
        initView(mDialogView);
        return mDialogView;
    }

    public static void show(AppCompatActivity activity, List<CReaderTask> tasks, int highlightIndex, final DialogInterface.OnDismissListener listener) {
        CReaderTaskProgressDialogV1 dialog = new CReaderTaskProgressDialogV1();
        dialog.tasks = tasks;
        dialog.highlightIndex = highlightIndex;
        // Storing the callback in the field while passing it keeps a strong reference for as long
        // as the dialog exists. Only onDismiss does anything: it calls the listener with a null
        // DialogInterface, so listeners must not use that argument.
        dialog.setDialogCallback(dialog.dialogCallback = new AcgBaseDialogFragment.DialogCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onConfirm2() {

            }

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss(null);
                }
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onClose() {

            }
        });

        try {
            // showNow commits the fragment synchronously. If it throws, for example because the
            // fragment manager's state is already saved, the error is printed, nothing is shown
            // and the dismiss listener is never called.
            dialog.showNow(activity.getSupportFragmentManager(), "CReaderTaskProgressDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class TaskProgressAdapter extends RecyclerView.Adapter<TaskProgressViewHolder> {

        /**
         * The adapter takes its own copy of the list, so later adds or removes on the caller's
         * list do not change the row count.
         */
        private final List<CReaderTask> mTasks = new ArrayList<>();

        private TaskProgressAdapter(List<CReaderTask> tasks) {
            if (tasks != null) {
                mTasks.addAll(tasks);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull TaskProgressViewHolder holder, int position) {
            holder.bind(position, highlightIndex, mTasks.get(position));
        }

        @Override
        public int getItemCount() {
            return mTasks.size();
        }

        @NonNull
        @Override
        public TaskProgressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TaskProgressViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_task_cread_progress_item, parent, false));
        }
    }

    private class TaskProgressViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView endView;

        public TaskProgressViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.creader_task_progress_item_title);
            contentView = itemView.findViewById(R.id.creader_task_progress_item_content);
            endView = itemView.findViewById(R.id.creader_task_progress_item_end);
        }

        public void bind(int i, int highlightIndex, CReaderTask task) {
            // Only the row whose position equals highlightIndex gets the tinted background and
            // purple text. Every other row is white with grey text.
            itemView.setBackgroundColor(i == highlightIndex ? Color.parseColor("#468A61FF") : 0xffffffff);

            // Row numbers start at 1 for display, while positions start at 0.
            titleView.setText("" + (i + 1));

            contentView.setText(task.getFullRewardNotify());
            contentView.setTextColor(i == highlightIndex ? Color.parseColor("#8A61FF") : Color.parseColor("#666666"));

            // Finished is checked first, then waiting (no time recorded yet). Every other case,
            // including pending finish, shows the in-progress label.
            if (task.isFinished()) {
                endView.setText("已完成");
            } else if (task.isWaiting()) {
                endView.setText("未开始");
            } else {
                endView.setText("进行中");
            }
            endView.setTextColor(i == highlightIndex ? Color.parseColor("#8A61FF") : Color.parseColor("#666666"));
        }
    }
}
