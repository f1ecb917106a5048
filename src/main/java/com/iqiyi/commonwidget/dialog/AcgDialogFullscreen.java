/*
 * A dialog that turns on full-screen mode in its constructor and inflates a fixed layout in
 * initView. Every lifecycle hook and tracking value is left empty or null.
 */
package com.iqiyi.commonwidget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

/**
 * 全屏 dialog
 */
public class AcgDialogFullscreen extends AcgBaseDialogFragment {
    /**
     * Full screen is enabled at construction, before the base class builds any view.
     */
    public AcgDialogFullscreen(){
        enableFullScreen(true);
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.acg_dialog_fullscreen, null);
    }

    @Override
    public String getRseat() {
        return null;
    }

    @Override
    public String getBlock() {
        return null;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDismiss() {

    }
}
