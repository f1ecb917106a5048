package com.iqiyi.acg.commentcomponent.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.commentcomponent.R;

/**
 * The tip shown once per user before the first danmu is sent: the tip text and a confirm button that
 * tells the caller's listener and closes the dialog.
 */
public class PublishDanmuTipDialog extends BaseCustomizeDialogFragment {
    private View.OnClickListener confirmClickListener;

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialogfragment_first_publish_danmu_tip, null);
        root.findViewById(R.id.danmu_tip_confirm).setOnClickListener(v -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(v);
            }
            dismissAllowingStateLoss();
        });
        return root;
    }
}
