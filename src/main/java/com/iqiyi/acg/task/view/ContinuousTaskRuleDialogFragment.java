/*
 * Shows a fixed dialog with the continuous sign-in rules from its layout. Its close button
 * dismisses it, and setupWindow shifts the window by half the status bar height.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.task.R;

public class ContinuousTaskRuleDialogFragment extends BaseCustomizeDialogFragment {
    @Override
    protected void setupWindow() {
        int dialogHeight = ScreenUtils.getStatusBarHeight(getActivity());
        Window window = this.window;
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The y offset is reduced by half the status bar height, for example 24 px for a 48 px
        // bar.
        attributes.y -= dialogHeight / 2;
        window.setAttributes(attributes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogfragment_signrule_continuous,null);
        rootView.findViewById(R.id.signrule_continuous_close_btn)
                .setOnClickListener(v -> dismissAllowingStateLoss());
        return rootView;
    }
}
