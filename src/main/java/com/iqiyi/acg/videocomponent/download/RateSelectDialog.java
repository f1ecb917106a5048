/*
 * A bottom-anchored dialog fragment that lets the user pick one of five download qualities and
 * reports the choice through a listener. It is built with create or createDefault and configured
 * with the chained setters for the listener, cancel handler and current rate. It is then shown
 * with showSafely, which adds it to the activity's fragment manager under a tag. The setters have
 * to run before the view is created. onViewCreated reads the stored rate once to highlight the
 * current option, and it attaches each option's DownloadRate as that view's tag, which onClick
 * reads back to report the selection.
 */
package com.iqiyi.acg.videocomponent.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.common.DownloadConst.DownloadRate;

public class RateSelectDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The host activity whose support fragment manager showSafely uses. create sets it, and it
     * must be set before showSafely is called.
     */
    private FragmentActivity activity;
    private TextView slView;
    private TextView view360;
    private TextView view480;
    private TextView view720;
    private TextView view1080;
    private TextView cancelView;
    private OnRateSelectListener rateListener;
    private OnCancelClickListener cancelListener;
    /**
     * Captured in onAttach so that onStart can size the window to the screen width.
     */
    private Context context;
    /**
     * The preselected quality. When it is null, every option keeps its default color.
     */
    private DownloadRate rate;
    private String tag;

    public interface OnRateSelectListener {
        void onRateSelected(DownloadRate rate);
    }

    public interface OnCancelClickListener {
        void onCancelClick(Dialog dialog);
    }

    /**
     * Only stores the host and whether back or outside taps dismiss the dialog. Nothing is shown
     * until showSafely or show is called.
     */
    public static RateSelectDialog create(FragmentActivity activity, boolean cancelable) {
        RateSelectDialog dialog = new RateSelectDialog();
        dialog.setActivity(activity);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static RateSelectDialog createDefault(FragmentActivity activity) {
        return create(activity, true);
    }

    /**
     * Uses commitAllowingStateLoss so that showing after the activity saved its state does not
     * throw. executePendingTransactions then attaches the fragment right away. The repeated
     * isAdded check and the tag lookup keep a second call, or another fragment under the same tag,
     * from adding a duplicate. Any exception is logged, not rethrown.
     */
    public void showSafely() {
        // Falls back to a fixed tag when none was set. The tag serves both the duplicate lookup
        // and logging.
        if (TextUtils.isEmpty(tag)) {
            tag = "RateSelectDialog";
        }
        if (!isAdded()) {
            try {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                if (!isAdded() && fm.findFragmentByTag(tag) == null) {
                    ft.add(this, tag);
                    ft.commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            } catch (Exception e) {
                LogUtils.error(tag, e);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // When a cancel listener is set, dismissal is left to it and it receives the dialog.
        // Otherwise the dialog dismisses itself.
        if (v == cancelView) {
            if (cancelListener != null) {
                cancelListener.onCancelClick(getDialog());
            } else {
                dismiss();
            }
        } else {
            // Option views carry their DownloadRate as the view tag set in onViewCreated. With no
            // rate listener, tapping an option does nothing and the dialog stays open.
            Object viewTag = v.getTag();
            if (viewTag instanceof DownloadRate) {
                if (rateListener != null) {
                    rateListener.onRateSelected((DownloadRate) viewTag);
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame so the layout's own background is what
        // shows.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AcgDialogBlackTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Dims the content behind the dialog by a factor of 0.6.
            dialog.getWindow().setDimAmount(0.6f);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate_select, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Layout is applied here because the dialog window only exists after onCreateDialog. The
        // window is stretched to the full screen width, pinned to the bottom, and given the
        // theme's window animations.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.AcgDialogBlackTheme;
            window.setLayout(DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelView = view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        slView = view.findViewById(R.id.tv_sl);
        slView.setTag(DownloadRate.SUPER_FAST);
        slView.setOnClickListener(this);
        view360 = view.findViewById(R.id.tv_360);
        view360.setTag(DownloadRate.FAST_360P);
        view360.setOnClickListener(this);
        view480 = view.findViewById(R.id.tv_480);
        view480.setTag(DownloadRate.HIGH_480P);
        view480.setOnClickListener(this);
        view720 = view.findViewById(R.id.tv_720);
        view720.setTag(DownloadRate.SUPER_HIGHT_720P);
        view720.setOnClickListener(this);
        view1080 = view.findViewById(R.id.tv_1080);
        view1080.setTag(DownloadRate.BLUE_RAY_1080P);
        view1080.setOnClickListener(this);
        // Colors only the option that matches the preselected rate. Because rate is read only
        // here, calling setRate after the view exists does not move the highlight.
        if (rate != null) {
            switch (rate) {
                case SUPER_FAST:
                    slView.setTextColor(Color.parseColor("#8A61FF"));
                    break;

                case FAST_360P:
                    view360.setTextColor(Color.parseColor("#8A61FF"));
                    break;

                case HIGH_480P:
                    view480.setTextColor(Color.parseColor("#8A61FF"));
                    break;

                case SUPER_HIGHT_720P:
                    view720.setTextColor(Color.parseColor("#8A61FF"));
                    break;

                case BLUE_RAY_1080P:
                    view1080.setTextColor(Color.parseColor("#8A61FF"));
                    break;
            }
        }
    }

    /**
     * Removes this fragment from the manager before showing it again; failures are only printed.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Both commits are queued in order, so the removal is applied before the add that
            // super.show commits.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RateSelectDialog setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Invokes the DialogFragment cancel callback directly with the given interface, without any
     * user action, and returns this for chaining.
     */
    public RateSelectDialog notifyCancel(DialogInterface dialog) {
        onCancel(dialog);
        return this;
    }

    public RateSelectDialog setOnRateSelectListener(OnRateSelectListener rateListener) {
        this.rateListener = rateListener;
        return this;
    }

    /**
     * Once a listener is set, the cancel button no longer dismisses automatically, so the listener
     * must dismiss the dialog it receives.
     */
    public RateSelectDialog setCancelListener(String text, OnCancelClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public RateSelectDialog setRate(DownloadRate rate) {
        this.rate = rate;
        return this;
    }
}
