package com.velreren.zt.live.widgets.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velreren.zt.live.widgets.R;

/**
 * The live room's dialogs: a subclass gives its layout, finds and fills its views, and sets the
 * window's place and size in {@link #onConfigWindow}. Unless it says otherwise, the dialog keeps
 * the full-screen room's system bars hidden.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getContentViewID();

    protected abstract void findViews(View view);

    protected abstract void initView();

    private Context attachedContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    /** The dialog's context, or the one it was attached to once it is detached. */
    protected Context getSafeContext() {
        Context context = getContext();
        return context != null ? context : attachedContext;
    }

    /** Sets the window's gravity, size, dim and animation; the style's stand otherwise. */
    protected void onConfigWindow(WindowManager.LayoutParams params) {
    }

    /** Whether the dialog hides the system bars while it shows. */
    public boolean hideSystemUI() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BackgroundDimDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentViewID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        onConfigWindow(params);
        window.setAttributes(params);
        if (hideSystemUI()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    protected void setCanceledOnTouchOutside(boolean cancel) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /** Only after onCreateView has returned the view. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(int id) {
        if (getView() == null) {
            throw new IllegalStateException("View has not created yet");
        }
        return (V) getView().findViewById(id);
    }
}
