/*
 * Restyles a dialog fragment's window. Once the view exists, onViewCreated calls initWindow, which
 * stores the window, lifts it and sets the animation and a transparent background. onResume then
 * fixes the width at 325dp and wraps the height. Subclasses can call initClose to make a view
 * dismiss the dialog, and showAllowingStateLoss to display it.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class BaseCustomizeDialogFragment extends DialogFragment {

    protected Window mWindow;

    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(DisplayUtils.dip2px(getActivity(), 325.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void initWindow() {
        // mWindow must be assigned before this call, because initParamsTop reads it.
        mWindow = getDialog().getWindow();
        initParamsTop();
        mWindow.setWindowAnimations(R.style.cartoon_dialog_anim);
        // The background is transparent, so only the content layout shows.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected void initParamsTop(){
        int offset = DisplayUtils.dip2px(ComicsApplication.applicationContext, 60.0F);//窗口上移 60dp
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // The offset is subtracted from whatever y the window already has, so each call shifts the
        // window further.
        params.y -= offset;
        mWindow.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWindow();
    }

    protected void initClose(View root){
        // Any tap on the given view dismisses the dialog.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag){
        // The dialog is added with a tag and no container. commitAllowingStateLoss lets this run
        // after the host has saved its state, but the add may then be lost on restore.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
