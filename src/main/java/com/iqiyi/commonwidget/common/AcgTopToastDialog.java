/*
 * Shows a short message, with an icon if iconRes is nonzero, in a frameless, undimmed window
 * pinned to the top of an activity, and dismisses it after durationMillis. create stores the
 * activity and message; display tries showToast and hands the dialog to ToastQueue when it cannot
 * be shown yet. The dismiss timer starts in onAttach, and onDismiss asks ToastQueue for the next
 * dialog, so toasts that share a tag appear one after another. onStart and a listener on the
 * activity's decor view adjust the system UI flags around the toast window.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.commonwidget.R;

public class AcgTopToastDialog extends DialogFragment {

    /**
     * Serves as both the fragment tag and the log tag; showToast fills in a default when it is
     * empty, so it is set before the fragment attaches and the dismiss timer logs with it.
     */
    private String tag;

    private int iconRes;
    private String message;
    private View.OnClickListener clickListener;
    /**
     * Time in milliseconds from attach until the dialog dismisses itself; the default is 2000.
     */
    private long durationMillis = 2000;

    /**
     * The host activity given to create; if it is null, showToast fails and the dialog is queued,
     * and onStart skips the window setup.
     */
    private FragmentActivity activity;
    private ImageView iconView;
    private TextView messageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AcgDialogBlackTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_acg_top_toast, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconView = view.findViewById(R.id.iv_top_toast_icon);
        messageView = view.findViewById(R.id.tv_top_toast_message);

        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Whenever the host activity's system UI visibility changes, the listener reapplies the
        // immersive flags; applyImmersiveFlags acts only when IMMERSIVE is already set.
        View decorView = getActivity().getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                visibility -> applyImmersiveFlags(decorView));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The timer starts when the fragment attaches, before its view exists, so durationMillis
        // counts from attach and not from when the window appears.
        scheduleDismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window == null || activity == null || activity.getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.dimAmount = 0f;
        // This assignment replaces the window's existing flags. NOT_TOUCH_MODAL lets touches
        // outside the toast reach the activity behind it, and dimAmount 0 keeps the activity from
        // being darkened.
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // In landscape the width comes from getScreenHeight, and in portrait from getScreenWidth.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = DisplayUtils.getScreenHeight(activity);
        } else {
            lp.width = DisplayUtils.getScreenWidth(activity);
        }
        lp.windowAnimations = R.style.AcgTopToastTheme;
        window.setAttributes(lp);

        View activityDecorView = activity.getWindow().getDecorView();
        if (activityDecorView != null) {
            // LAYOUT_STABLE is OR-ed into the activity's current flags, so flags that are already
            // set are kept.
            int systemUiVisibility = activityDecorView.getWindowSystemUiVisibility();
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            activityDecorView.setSystemUiVisibility(systemUiVisibility | flag);
        }

        View decorView = window.getDecorView();
        if (decorView != null) {
            // FULLSCREEN on the dialog's own decor view hides the status bar for the toast window.
            int systemUiVisibility = decorView.getSystemUiVisibility();
            int flag = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(systemUiVisibility | flag);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, timed or not, triggers the next queued toast.
        ToastQueue.getInstance().showNext();
    }

    private void scheduleDismiss() {
        MainThreadHandler.getInstance().postDelayed(() -> {
            // The toast may already be gone, so the delayed task checks isAdded first;
            // dismissAllowingStateLoss avoids failing after the activity has saved its state, and
            // any other exception is only logged.
            if (!isAdded()) {
                return;
            }
            try {
                AcgTopToastDialog.this.dismissAllowingStateLoss();
            } catch (Exception e) {
                AcgLog2.logThrowable(AcgTopToastDialog.this.tag, e);
            }
        }, durationMillis);
    }

    /** A top toast of message over activity (shown by showToast or display). */
    public static AcgTopToastDialog create(FragmentActivity activity, String message) {
        AcgTopToastDialog dialog = new AcgTopToastDialog();
        dialog.activity = activity;
        dialog.message = message;
        return dialog;
    }

    /** Shows the toast now, or after the one that is showing (ToastQueue). */
    public void display() {
        // A false result covers an already added dialog, a tag that is in use and a failed
        // transaction; in each case the dialog waits in ToastQueue.
        if (!showToast()) {
            ToastQueue.getInstance().add(this);
        }
    }

    public boolean showToast() {
        if (TextUtils.isEmpty(tag)) {
            tag = "AcgTopToastDialog";
        }

        if (isAdded()) { //already added
            return false;
        }

        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Every instance uses the default tag unless tag was set beforehand, so while one
            // toast is showing, a second one finds it under the same tag and returns false.
            if (!isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
                transaction.add(AcgTopToastDialog.this, tag);
                transaction.commitAllowingStateLoss();
                // Running the transaction right away makes isAdded and findFragmentByTag reflect
                // this dialog before showToast returns.
                fragmentManager.executePendingTransactions();
                return true;
            }
        } catch (Exception e) {
            // Failures, including those from a null activity, are logged and reported as false.
            AcgLog2.logThrowable(tag, e);
        }

        return false;
    }

    private void applyImmersiveFlags(View decorView) {
        if (decorView == null) {
            return;
        }
        int visibilityFlags = decorView.getSystemUiVisibility();
        // Only a window that is already immersive is changed; LAYOUT_STABLE, HIDE_NAVIGATION,
        // LAYOUT_HIDE_NAVIGATION and FULLSCREEN are added to its flags.
        if ((visibilityFlags & View.SYSTEM_UI_FLAG_IMMERSIVE) == View.SYSTEM_UI_FLAG_IMMERSIVE) {
            int newVisibilityFlags = visibilityFlags;
            newVisibilityFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            newVisibilityFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            newVisibilityFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            newVisibilityFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            newVisibilityFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE;

            // Skips the call when every flag is already present.
            if (newVisibilityFlags != visibilityFlags) {
                decorView.setSystemUiVisibility(newVisibilityFlags);
            }
        }
    }
}
