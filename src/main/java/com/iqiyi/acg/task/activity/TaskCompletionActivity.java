/*
 * Hosts one of two dialogs in an activity and closes the activity when that dialog goes away.
 * start packs three texts and type 1000 into an Intent. onCreate reads the type and shows either
 * TaskCompleteFragment (1000) or EveryDayTaskDialogFragment (1100), each under its own fragment
 * tag. The activity registers itself as the dismiss listener of the shown fragment, so a dismissal
 * reaches onDismiss, which calls finish, and finish drops the exit animation. If the fragment
 * cannot be shown, the listener is removed and the activity finishes at once.
 */
package com.iqiyi.acg.task.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.view.EveryDayTaskDialogFragment;

/**
 * 任务达成提示弹窗，包含两种类型
 */
public class TaskCompletionActivity extends AcgBaseCompatActivity implements DialogInterface.OnDismissListener {

    /**
     * Launches the host with type 1000, so onCreate takes the task-complete path, and the three
     * strings become the fragment's top, center and bottom texts. A null context makes this a
     * no-op, and a failed launch is only logged.
     */
    public static void start(Context context, String top, String center, String bottom) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, TaskCompletionActivity.class);
        // A non-Activity context has no task to start into, so startActivity from it needs
        // NEW_TASK.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", 1000);
        intent.putExtra("top", top);
        intent.putExtra("center", center);
        intent.putExtra("bottom", bottom);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
    }

    /**
     * Shows the daily-task fragment and passes every Intent extra on as its arguments.
     */
    private void showEverydayTaskDialog() {
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_integral);

        // After recreation the fragment manager restores the fragment under its tag, but the
        // listener is a plain field and comes back unset. Re-attaching it keeps dismissal
        // finishing the activity, and returning here avoids a second copy and a second pingback.
        if (getSupportFragmentManager().findFragmentByTag("everyday") instanceof EveryDayTaskDialogFragment) {
            ((EveryDayTaskDialogFragment) getSupportFragmentManager().findFragmentByTag("everyday"))
                    .setOnDismissListener(this);
            return;
        }

        EveryDayTaskDialogFragment f = new EveryDayTaskDialogFragment();
        f.setArguments(getIntent().getExtras());
        f.setOnDismissListener(this);
        // On failure the listener is detached and the activity finishes at once, since no dialog
        // exists to dismiss it.
        try {
            f.showAllowingStateLoss(getSupportFragmentManager(), "everyday");
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
            f.setOnDismissListener(null);
            finish();
        }

        // Sent on each fresh show, even when showing failed above, because the catch does not
        // return; the restore path returns before it gets here.
        AcgTaskManager.INSTANCE.sendCustomizedPingback(RPageRegistry.taskCenter,
                "", "", "", "taskbuydone",
                null, null, null);
    }

    /**
     * Shows TaskCompleteFragment with the top, center and bottom extras that start placed in the
     * Intent.
     */
    private void showTaskCompleteDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_integral);

        // Same restore handling as the daily path, under the tag integral.
        if (getSupportFragmentManager().findFragmentByTag("integral") instanceof TaskCompleteFragment) {
            ((TaskCompleteFragment) getSupportFragmentManager().findFragmentByTag("integral"))
                    .setOnDismissListener(this);
            return;
        }

        TaskCompleteFragment taskCompleteFragment =
                TaskCompleteFragment.newInstance(getIntent().getStringExtra("top"),
                        getIntent().getStringExtra("center"),
                        getIntent().getStringExtra("bottom"));
        taskCompleteFragment.setOnDismissListener(this);

        try {
            // Unlike the daily path this uses plain show, which can throw once state has been
            // saved; the catch then detaches the listener and finishes.
            taskCompleteFragment.show(getSupportFragmentManager(), "integral");
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
            taskCompleteFragment.setOnDismissListener(null);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the close transition, so the dialog's own
        // animation is the only one seen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // With no Intent there is no type to dispatch on, so the activity closes immediately.
        if(getIntent() == null) {
            finish();
            return;
        }
        // 1000：任务达成提示；1100：每日任务弹窗
        int type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case 1000:
                showTaskCompleteDialog();
                break;

            case 1100:
                showEverydayTaskDialog();
                break;

            // Any other type shows nothing and leaves the activity open.
            default:
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Each dismissal of a hosted dialog ends the activity.
        finish();
    }

    /**
     * Dialog body for type 1000, with three text fields filled from its arguments and a close icon
     * that dismisses it.
     */
    public static class TaskCompleteFragment extends AcgBaseDialogFragment {

        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Arguments go in a Bundle rather than in fields, so they survive recreation of the
         * fragment.
         */
        public static TaskCompleteFragment newInstance(String top, String center, String bottom) {
            TaskCompleteFragment fragment = new TaskCompleteFragment();
            Bundle args = new Bundle();
            args.putString("top", top);
            args.putString("center", center);
            args.putString("bottom", bottom);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Not saved with the fragment; the host sets it again after recreation.
         */
        public void setOnDismissListener(DialogInterface.OnDismissListener l) {
            dismissListener = l;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Applies the enter and exit animation style to the dialog window before it is shown.
            dialog.getWindow().getAttributes().windowAnimations = R.style.cartoon_dialog_anim;
            return dialog;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflated without a parent, so layout params on the layout's root element are not
            // applied.
            return inflater.inflate(R.layout.dialogfragment_integral_task_complete, null);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The listener runs after the base dismissal handling, and only if one is set.
            super.onDismiss(dialog);
            if(dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            TextView titleTv = view.findViewById(R.id.tv_everyday_taskmain_title);
            TextView centerTv = view.findViewById(R.id.tv_everyday_taskadd_vitality_title);
            TextView extra = view.findViewById(R.id.tv_everyday_task_extra);
            // A missing key yields null, which the TextView shows as empty text.
            titleTv.setText(getArguments().getString("top"));
            centerTv.setText(getArguments().getString("center"));
            extra.setText(getArguments().getString("bottom"));

            view.findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing here triggers onDismiss above, which in turn finishes the host
                    // activity.
                    TaskCompleteFragment.this.dismiss();
                }
            });
        }
    }
}
