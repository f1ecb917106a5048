/*
 * Builds the upload prompt dialog and routes its clicks. initView inflates the layout and sends
 * clicks on the root, cover, confirm and close views to onClick. Confirming runs the caller's
 * callback and then closes. The close button and the root view just close, while clicks on the
 * cover are ignored. The lifecycle hooks add no behavior.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.virtualvideo.R;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;

public class VideoChoiceUploadDialog extends AcgBaseDialogFragment implements View.OnClickListener{
    private View confirmButton;
    private View closeButton;
    /**
     * Set by the caller before showing, and may be null, in which case confirming only closes.
     */
    private Runnable confirmCallback;
    private View coverView;

    public void setConfirmCallback(Runnable confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    /**
     * These hook overrides are empty, so back presses and show, close, dismiss and confirm events
     * get no handling from this class.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mDialogView is inherited from the base dialog, and it is assigned here before its
        // children are looked up.
        mDialogView = inflater.inflate(R.layout.video_choice_upload_dialog_layout, null);
        closeButton = mDialogView.findViewById(R.id.video_choice_list_upload_dialog_button_close);
        confirmButton = mDialogView.findViewById(R.id.video_choice_list_upload_dialog_button);
        coverView = mDialogView.findViewById(R.id.video_choice_list_upload_dialog_cover);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        mDialogView.setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_choice_list_upload_dialog_cover) {
            // clicks on the cover itself keep the dialog open
        } else if (v.getId() == R.id.video_choice_list_upload_dialog_button) {
            if (confirmCallback != null) {
                // The callback runs before performClose, so it is invoked while the dialog is
                // still open.
                confirmCallback.run();
            }
            performClose();
        } else if (v.getId() == R.id.video_choice_list_upload_dialog_button_close) {
            performClose();
        } else {
            // Any other registered view, in practice the dialog root, also closes the dialog.
            performClose();
        }
    }
}
