/*
 * Shows three strings in a fragment inside an activity, which finishes when the fragment's close
 * icon is tapped. launch puts the strings into intent extras under "top", "center" and "bottom".
 * onCreate reads them and passes them to newInstance, which stores them in the fragment's
 * arguments, and onViewCreated puts them into three text views. On recreation the fragment is
 * found again by its "rank" tag rather than added twice. The close listener is set anew on each
 * create, because it is a plain field and is not saved with the fragment.
 */
package com.iqiyi.acg.integral;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.activity.BaseAppCompatActivity;
import com.iqiyi.video.download.filedownload.agent.ErrorReporter;

public class IntegralTaskActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_rank);

        // After recreation, the fragment manager restores the fragment under this tag. Reusing it
        // avoids adding a second copy.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("rank");
        boolean restored = fragment instanceof TaskCompleteFragment;
        if (!restored) {
            fragment = TaskCompleteFragment.newInstance(getIntent().getStringExtra("top"), getIntent().getStringExtra("center"), getIntent().getStringExtra("bottom"));
        }
        ((TaskCompleteFragment) fragment).setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A failing commit is reported instead of crashing the activity.
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            if (!restored) {
                // Added with a container id, so the fragment's view is placed inside
                // main_fragment.
                fragmentTransaction.add(R.id.main_fragment, fragment,
                        "rank").commit();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static void launch(Context context, String top, String center, String bottom) {
        // A null context makes launch do nothing.
        if (context != null) {
            Intent intent = new Intent(context, IntegralTaskActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("top", top);
            intent.putExtra("center", center);
            intent.putExtra("bottom", bottom);
            // Start failures are reported and swallowed, so the caller never sees them.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

    }

    public static class TaskCompleteFragment extends DialogFragment {
        /**
         * Not stored in the arguments, so it is lost when the fragment is recreated and the host
         * must set it again.
         */
        private View.OnClickListener closeListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Applies the window animation style to the dialog returned by the base class.
            dialog.getWindow().getAttributes().windowAnimations = R.style.cartoon_dialog_anim;

            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialogfragment_integral_task_complete, null);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            TextView topText = (TextView) view.findViewById(R.id.tv_everyday_taskmain_title);
            TextView centerText = (TextView) view.findViewById(R.id.tv_everyday_taskadd_vitality_title);
            TextView bottomText = (TextView) view.findViewById(R.id.tv_everyday_task_extra);

            // A missing extra arrives as null, and setText(null) shows empty text.
            topText.setText(getArguments().getString("top"));
            centerText.setText(getArguments().getString("center"));
            bottomText.setText(getArguments().getString("bottom"));

            view.findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then notifies the listener, passing null rather than the
                    // clicked view.
                    dismiss();
                    if (closeListener != null) {
                        closeListener.onClick(null);
                    }
                }
            });
        }

        public void setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
        }

        /**
         * The strings go into the arguments Bundle, so they are restored with the fragment on
         * recreation.
         */
        public static TaskCompleteFragment newInstance(String top, String center, String bottom) {

            Bundle args = new Bundle();
            args.putString("top", top);
            args.putString("center", center);
            args.putString("bottom", bottom);

            TaskCompleteFragment fragment = new TaskCompleteFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
