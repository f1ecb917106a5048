/*
 * Shows a help dialog for connection failures, anchored to the bottom of the screen, with a close
 * button. The fragment lifecycle drives it in order: onCreate sets a no-title style, onCreateView
 * inflates the layout, onViewCreated binds and wires the close button, and onStart sizes the
 * window. onAttach records the activity weakly, and both dismiss paths do nothing once the dialog
 * or that activity is gone. show replaces any fragment already under the same tag and commits
 * while allowing state loss.
 */
package com.velreren.zt.live.room.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.R;

import java.lang.ref.WeakReference;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 *  关于重试的帮助窗
 */
public class ConnectFailureHelpDialogFragment extends DialogFragment {
    private ImageView closeButton;
    /**
     * Weak so the fragment does not keep the activity alive; it is read only by the dismiss
     * guards.
     */
    private WeakReference<Activity> activityRef;

    public static void showHelp(FragmentManager manager) {
        new ConnectFailureHelpDialogFragment().show(manager, ConnectFailureHelpDialogFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BackgroundDimDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext())
                .inflate(getContentViewID(),container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window may not exist yet, in which case sizing is skipped instead of
        // throwing.
        if(getDialog() != null
                &&getDialog().getWindow() !=null){
            WindowManager.LayoutParams params =  getDialog().getWindow().getAttributes();
            if(params !=null) {
                onConfigWindow(params);
                // The edited attributes are written back so the window applies them.
                getDialog().getWindow().setAttributes(params);
            }
        }
    }

    protected void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Uses the listener's panel height when positive, otherwise 457 dp in pixels; a panel
        // height of 0 falls back to 457 dp.
        params.height = ChatRoomManager.getEventListener().getPanelHeight() > 0 ?
                ChatRoomManager.getEventListener().getPanelHeight() : DensityUtils.dpToPx(457);
    }

    @Override
    public void dismiss() {
        // Plain dismiss is redirected to dismissAllowingStateLoss, so dismissing after the state
        // is saved does not throw.
        if (getDialog() == null) {
            return;
        }
        Activity activity = activityRef.get();
        // If the activity has been collected, the dismissal is skipped.
        if (activity != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getDialog() == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity != null) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * The cast is unchecked, so the caller's declared type must match the view; findViews runs
     * from onViewCreated, when getView already returns the inflated view.
     */
    protected <V extends View> V findViewById(int id) {
        if (getView() == null) {
            throw new IllegalStateException("View has not created yet");
        }
        return (V) getView().findViewById(id);
    }


    protected void findViews(View view) {
        closeButton = findViewById(R.id.close_btn);
    }

    protected int getContentViewID() {
        return R.layout.zt_chat_dialog_chat_connect_failure_help;
    }

    /**
     * 初始化view
     */
    protected void initView() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the guarded override, so a tap after the activity is gone does
                // nothing.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null or destroyed manager means the dialog is silently not shown.
        if (manager == null || manager.isDestroyed()) {
            return;
        }

        // Removing any fragment under the same tag in the same transaction keeps a single dialog
        // per tag; committing with state loss lets it show even after the state is saved.
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
