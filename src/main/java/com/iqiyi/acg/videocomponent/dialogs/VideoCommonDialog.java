/*
 * Provides a bottom-anchored dialog with a shared title, content area and cancel button, and
 * leaves the content to subclasses. onCreate applies a frameless style. onCreateDialog pins the
 * window to the bottom at full width without dimming, and onCreateView inflates the common layout.
 * Once the view exists, initView caches the title, content and cancel views, wires cancel to
 * closeDialog, and finally calls initContent with the content container, so subclasses can already
 * use setTitle there.
 */
package com.iqiyi.acg.videocomponent.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.iqiyi.acg.videocomponent.R;

public abstract class VideoCommonDialog extends DialogFragment {

    protected TextView titleView;
    protected FrameLayout contentLayout;
    protected TextView cancelView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_style_full_screen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // A dim amount of zero leaves the content behind the dialog undarkened.
            window.setDimAmount(0);
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                params.windowAnimations = R.style.bottom_dialog_anim;
                window.setAttributes(params);
            }
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_dialog_common, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    private void initView(View view) {
        titleView = view.findViewById(R.id.tv_title_video_dialog);

        contentLayout = view.findViewById(R.id.layout_content_video_dialog);

        cancelView = view.findViewById(R.id.tv_cancle_video_dialog);

        cancelView.setOnClickListener(v -> closeDialog());

        // Runs last so that titleView and the other fields are assigned before subclass code
        // touches them.
        initContent(contentLayout);
    }

    protected void setTitle(String title) {
        // Calls made before the view is created are dropped rather than remembered, so a title
        // must be set from initContent or later.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * 子类需要在某些情况下关闭dialog时，可以调用此方法
     */
    protected void closeDialog() {
        // Allowing state loss avoids the exception a plain dismiss raises after the host has saved
        // its state.
        dismissAllowingStateLoss();
    }

    /**
     *
     * @param container 装载对话框需要展示的内容
     */
    public abstract void initContent(FrameLayout container);
}
