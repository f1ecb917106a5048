/*
 * Exists only to host one dialog fragment and to finish when that dialog is dismissed. start and
 * startForTaskType build intents with type 1000 or 1100, and onCreate uses that type to pick which
 * dialog to show. The activity is the dialog's dismiss listener, so closing the dialog ends the
 * activity, and finish turns off the exit animation. After recreation, the fragment restored under
 * its tag gets the listener again, and no second dialog is added.
 */
package com.iqiyi.acg.integral;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.activity.BaseAppCompatActivity;
import com.iqiyi.acg.biz.cartoon.view.EveryDayTaskDialogFragment;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

public class TaskCompletionActivity extends BaseAppCompatActivity implements DialogInterface.OnDismissListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }

        // Any other value, including the -1 default for a missing extra, shows no dialog and does
        // not finish here.
        switch (getIntent().getIntExtra("type", -1)) {
            case 1000:
                showTaskCompleteDialog();
                break;
            case 1100:
                showEveryDayTaskDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero resources removes the exit transition, so the dialog's own animation is the
        // only one seen.
        overridePendingTransition(0, 0);
    }

    // type : 1000
    private void showTaskCompleteDialog() {
        // Android requires requestWindowFeature before content is added, so it must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the window finishes the activity directly, without going through the
        // dialog's dismiss callback.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_integral);

        // On recreation the fragment manager has already restored the dialog. It only needs the
        // listener again, because the listener field is not saved.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("integral");
        if (restored instanceof TaskCompleteFragment) {
            ((TaskCompleteFragment) restored).setOnDismissListener(this);
            return;
        }

        TaskCompleteFragment fragment = TaskCompleteFragment.newInstance(
                getIntent().getStringExtra("top"),
                getIntent().getStringExtra("center"),
                getIntent().getStringExtra("bottom"));
        fragment.setOnDismissListener(this);
        // show() can throw, for example after state is saved. The listener is then cleared so the
        // fragment no longer holds this activity, and the activity finishes.
        try {
            fragment.show(getSupportFragmentManager(), "integral");
        }catch (Exception e) {
            LogUtils.e(e);
            fragment.setOnDismissListener(null);
            finish();
        }
    }

    /**
     * 显示任务完成弹框的入口
     */
    public static void start(Context context, String top, String center, String bottom) {
        if (context == null) {
            return ;
        }
        Intent intent = new Intent(context, TaskCompletionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", 1000);
        intent.putExtra("top", top);
        intent.putExtra("center", center);
        intent.putExtra("bottom", bottom);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static class TaskCompleteFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Sets the enter and exit animation style on the dialog's window.
            dialog.getWindow().getAttributes().windowAnimations = R.style.cartoon_dialog_anim;
            return dialog;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialogfragment_integral_task_complete, null);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            TextView top = (TextView) view.findViewById(R.id.tv_everyday_taskmain_title);
            TextView center = (TextView) view.findViewById(R.id.tv_everyday_taskadd_vitality_title);
            TextView extra = (TextView) view.findViewById(R.id.tv_everyday_task_extra);

            // The texts come from the arguments set in newInstance, which the framework keeps
            // across recreation.
            top.setText(getArguments().getString("top"));
            center.setText(getArguments().getString("center"));
            extra.setText(getArguments().getString("bottom"));

            view.findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Forwards dismissal to the host activity, which then finishes. The listener is a
            // plain field, so a recreated host sets it again on the restored fragment.
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(dialog);
            }
        }

        private DialogInterface.OnDismissListener mOnDismissListener;
        public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            mOnDismissListener = dismissListener;
        }

        /**
         * Puts the three texts into arguments rather than fields, so a recreated fragment still
         * has them.
         */
        public static TaskCompleteFragment newInstance(String top, String center, String bottom) {
            TaskCompleteFragment f = new TaskCompleteFragment();
            Bundle bundle = new Bundle();
            bundle.putString("top", top);
            bundle.putString("center", center);
            bundle.putString("bottom", bottom);
            f.setArguments(bundle);
            return f;
        }
    }

    // type : 1100
    private void showEveryDayTaskDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_integral);
        Fragment restored = getSupportFragmentManager().findFragmentByTag("everyday");
        if (restored instanceof EveryDayTaskDialogFragment) {
            ((EveryDayTaskDialogFragment) restored).setOnDismissListener(this);
            return;
        }
        EveryDayTaskDialogFragment everyDayTaskDialogFragment = new EveryDayTaskDialogFragment();
        // The whole extras bundle is passed on: type, task_type and comic_id.
        everyDayTaskDialogFragment.setArguments(getIntent().getExtras());
        everyDayTaskDialogFragment.setOnDismissListener(this);

        try {
            everyDayTaskDialogFragment.show(getSupportFragmentManager(), "everyday");
        }catch (Exception e) {
            LogUtils.e(e);
            everyDayTaskDialogFragment.setOnDismissListener(null);
            finish();
        }

        // Sent after a new dialog is shown, and also after a failed show, but not on the restore
        // path, which returns earlier.
        PingbackSender.sendPingback(PingbackConstants.taskBuyPage, "", "", "", "taskbuydone", null, null, null);
    }

    /**
     * Same start rules as start: nothing happens on a null context, NEW_TASK is added outside an
     * Activity, and failures are logged.
     */
    public static void startForTaskType(Context context, int taskType, String comicId) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, TaskCompletionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", 1100);
        intent.putExtra("task_type", taskType);
        intent.putExtra("comic_id", comicId);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Every dismissal of either hosted dialog ends this activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
