/*
 * Dialog fragment that lists reader tasks and highlights the one at currentIndex. It is meant to
 * be opened through the static show method, which stores the task list, the index and a dismiss
 * callback on a new instance before showing it with showNow. onCreateView inflates the layout and
 * calls initView. initView sizes the list container from the task count and attaches an adapter
 * that reads the outer tasks and currentIndex fields directly.
 */
package com.iqiyi.acg.task.creader;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

public class CReaderTaskProgressDialog extends BaseTaskDialogFragment {

    private ViewGroup container;
    private RecyclerView recyclerView;
    private View closeButton;
    private TaskProgressAdapter adapter;


    /**
     * Set by show before the dialog is displayed. The sizing code, the adapter count and binding
     * all read this list, so a null list breaks the adapter.
     */
    private List<CReaderTask> tasks;
    private int currentIndex;
    /** The show() callback: the base dialog holds it only weakly. */
    private AcgBaseDialogFragment.DialogCallback dialogCallback;

    private void initView(View dialogView) {
        container = dialogView.findViewById(R.id.dialog_task_progress_container);
        try {
            int listHeight;
            // Above five tasks the height is fixed at 12.5 units of 15dp, the second child is
            // shown and 15dp of bottom padding is added. Otherwise each task takes 2 units: 3
            // tasks give 6 times the pixel size of 15dp, and 5 tasks give 10 times.
            if (tasks.size() > 5) {
                // 超过5项时固定列表高度
                listHeight = (int) ((10 + 2.5) * DensityUtils.dpToPx(AppContextHolder.context, 15.0F));
                // getChildAt(1) needs the container to have at least two children; this and any
                // other exception in the sizing block are only printed, which leaves the
                // container's layout unchanged.
                container.getChildAt(1).setVisibility(View.VISIBLE);
                container.setPadding(0 ,0 ,0 ,DensityUtils.dpToPx(AppContextHolder.context, 15.0F));
            } else {
                listHeight = ((tasks.size() * 2) * DensityUtils.dpToPx(AppContextHolder.context, 15.0F));
                container.getChildAt(1).setVisibility(View.GONE);
                container.setPadding(0, 0, 0, 0);
            }
            // The container's layout params are replaced with full width and the computed height.
            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
            container.setLayoutParams(listParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = dialogView.findViewById(R.id.dialog_task_progress_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(dialogView.getContext(),
                RecyclerView.VERTICAL, false));
        adapter = new TaskProgressAdapter();
        recyclerView.setAdapter(adapter);
        closeButton = dialogView.findViewById(R.id.dialog_task_progress_close);
        // Closing goes through closeTaskDialog from the base fragment rather than dismissing here.
        closeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                closeTaskDialog();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mDialogView is the base class field; it is inflated without a parent and passed to
        // initView before being returned.
        mDialogView = inflater.inflate(R.layout.dialogfragment_task_cread_progress, null);
        initView(mDialogView);
        return mDialogView;
    }

    public static void show(AppCompatActivity activity, List<CReaderTask> tasks,
                             int currentIndex, final DialogInterface.OnDismissListener dismissListener) {
        CReaderTaskProgressDialog progressDialog = new CReaderTaskProgressDialog();
        progressDialog.tasks = tasks;
        progressDialog.currentIndex = currentIndex;
        // Of the callback methods, only onDismiss acts: it forwards to the caller's listener with
        // a null dialog argument, so the listener must not rely on that argument.
        progressDialog.setDialogCallback(progressDialog.dialogCallback = new AcgBaseDialogFragment.DialogCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss(null);
                }
            }

            @Override
            public void onConfirm2() {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onClose() {

            }
        });
        try {
            // showNow commits the fragment at once. Any exception it throws is printed and
            // swallowed, so the caller gets no signal that the dialog did not appear.
            progressDialog.showNow(activity.getSupportFragmentManager(), "CReaderTaskProgressDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class TaskProgressAdapter extends RecyclerView.Adapter<TaskItemHolder>  {

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        @Override
        public void onBindViewHolder(@NonNull TaskItemHolder holder, int position) {
            // Each row receives its position and the shared currentIndex so it can decide on its
            // own whether it is the highlighted row.
            holder.bind(position, currentIndex, tasks.get(position));
        }

        @NonNull
        @Override
        public TaskItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TaskItemHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.view_task_cread_progress_item, parent, false));
        }
    }

    private class TaskItemHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contentView;
        private TextView endView;

        public TaskItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.creader_task_progress_item_title);
            contentView = itemView.findViewById(R.id.creader_task_progress_item_content);
            endView = itemView.findViewById(R.id.creader_task_progress_item_end);
        }

        /**
         * The title shows the 1-based position: position 0 displays "1". Background, content color
         * and end-label color each pick between two values depending on whether pos equals
         * current. The end label is chosen with finished checked before waiting, and any other
         * task takes the last branch.
         */
        public void bind(int pos, int current, CReaderTask task) {
            itemView.setBackgroundColor(pos == current ? Color.parseColor("") : Color.WHITE);
            titleView.setText((pos + 1) + "");
            contentView.setText(task.getFullRewardNotify());
            contentView.setTextColor(pos == current ? Color.parseColor("") :
                    Color.parseColor("")) ;
            if (task.isFinished()) {
                endView.setText("");
            } else if (task.isWaiting()) {
                endView.setText("");
            } else {
                endView.setText("");
            }
            endView.setTextColor(pos == current ? Color.parseColor("") :
                    Color.parseColor("")) ;
        }
    }
}
