/*
 * Shows a frameless, dimmed dialog fragment with a line of tip text, and adds it to the stored
 * activity's fragment manager through its own show() rather than DialogFragment's. newInstance
 * stores the activity and the cancelable flag. setTip can be called before or after the view
 * exists: the text is kept in a field and applied again when onCreateView inflates the layout.
 */
package com.iqiyi.acg.feedpublishcomponent.videofeed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;

public class VideoEncodeDialog extends DialogFragment {
    private CustomProgressBar progressBar;
    private FragmentActivity activity;
    private String tag;
    private String tip;
    private TextView tipView;

    public static VideoEncodeDialog newInstance(FragmentActivity activity, boolean cancelable) {
        VideoEncodeDialog dialog = new VideoEncodeDialog();
        dialog.setActivity(activity);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setProgress(int progress) {

    }

    /**
     * An empty or null tip is stored but leaves the shown text unchanged. Before inflation tipView
     * is null, so only the field changes.
     */
    public void setTip(String tip) {
        this.tip = tip;
        if (!TextUtils.isEmpty(tip) && tipView != null) {
            tipView.setText(tip);
        }
    }

    public void show() {
        // tag is assigned nowhere else in this class, so the fragment is always added under this
        // fixed default tag.
        if (TextUtils.isEmpty(tag)) {
            tag = "AcgCommonDialog";
        }

        if(isAdded()) {
            return;
        }
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Checked again once the manager is at hand. Any fragment already registered under the
            // same tag makes the call a no-op, so at most one dialog is added per tag.
            if (isAdded() || fm.findFragmentByTag(tag) != null) {
                return;
            }
            fragmentTransaction.add(this,tag);
            // commitAllowingStateLoss lets show run after the activity has saved its state without
            // throwing. executePendingTransactions then performs the add at once, so isAdded is
            // true when show returns.
            fragmentTransaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        } catch (Exception e) {
            // Any exception, including one from a null activity when setActivity was never called,
            // is logged and the dialog is not shown.
            AcgLog2.printException(tag,e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame, so the theme and the layout draw the
        // whole window.
        setStyle(STYLE_NO_FRAME, R.style.AcgDialogBlackTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Dims the content behind the dialog to 60 percent.
            dialog.getWindow().setDimAmount(0.60f);
        }

        View rootView = inflater.inflate(R.layout.fragment_video_encode, container, false);
        tipView = rootView.findViewById(R.id.tip);
        setTip(this.tip);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.ring);
    }
}
