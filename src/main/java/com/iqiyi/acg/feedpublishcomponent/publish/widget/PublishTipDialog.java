/*
 * Dialog fragment that shows the first-publish tip layout, with its close icon bound to dismiss
 * the dialog and its window shifted upward.
 */
package com.iqiyi.acg.feedpublishcomponent.publish.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class PublishTipDialog extends BaseCustomizeDialogFragment{

    @Override
    protected void applyWindowOffset() {
        // Subtracting from y moves the inherited window up by half the status bar height.
        int margin = ScreenUtils.getStatusBarHeight(getActivity()) / 2;
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = params.y - margin;
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialogfragment_first_publish_tip, null);
        View closeButton = root.findViewById(R.id.icon_close);

        bindDismissClick(closeButton);
        return root;
    }
}
