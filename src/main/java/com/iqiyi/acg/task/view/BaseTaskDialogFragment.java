/*
 * Gives the task dialogs a common parent that implements every AcgBaseDialogFragment callback as
 * empty, so subclasses override only the ones they need. closeTaskDialog closes through the base
 * class's closeDialog, passing true.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;

// 任务弹窗父类
public class BaseTaskDialogFragment extends AcgBaseDialogFragment {


    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {
    }

    public void closeTaskDialog() {
        super.closeDialog(true);
    }
}
