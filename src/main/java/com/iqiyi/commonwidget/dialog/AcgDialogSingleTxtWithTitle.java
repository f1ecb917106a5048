/*
 * Builds a dialog fragment with a title, a body text and a close button, and no confirm button.
 * Chained setters store the title, content, content gravity and header image, and initView later
 * copies them into the inflated views, so the setters must be called before the view is created.
 * The close click goes to performClose of the base fragment.
 */
package com.iqiyi.commonwidget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

public class AcgDialogSingleTxtWithTitle extends AcgBaseDialogFragment {
    private TextView titleTxt;
    private TextView contentTxt;
    private ImageView closeBtn;
    private ImageView headerBg;

    private String title;
    private String content;
    private int headerImageRes;
    /**
     * Defaults to START, and initView always applies it, so the layout's own gravity is never
     * used.
     */
    private int contentGravity = Gravity.START;

    @Override
    public String getBlock() {
        return null;
    }

    @Override
    public String getRseat() {
        return null;
    }

    public AcgDialogSingleTxtWithTitle setTitle(String title) {
        this.title = title;
        return this;
    }

    public AcgDialogSingleTxtWithTitle setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Takes Gravity constants; the value is read only in initView.
     */
    public AcgDialogSingleTxtWithTitle setContentGravity(int gravity) {
        this.contentGravity = gravity;
        return this;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.acg_dialog_single_txt_with_title, null);
        titleTxt = mDialogView.findViewById(R.id.dialog_title_txt);
        // A null or empty title or content leaves the layout's text.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        contentTxt = mDialogView.findViewById(R.id.dialog_content_txt);
        // Gravity is set even when the content is empty, so text set on the view later also uses
        // it.
        contentTxt.setGravity(contentGravity);
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setText(content);
        }
        closeBtn = mDialogView.findViewById(R.id.dialog_close_btn);
        closeBtn.setOnClickListener(v -> {
            performClose();
        });
        headerBg = mDialogView.findViewById(R.id.dialog_header_bg);
        // 0 means no custom image, and the layout's header image stays.
        if (headerImageRes != 0) {
            headerBg.setImageResource(headerImageRes);
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public AcgBaseDialogFragment setPriorityLevel(int priorityLevel) {
        return setPriorityLevelInternal(priorityLevel);
    }

    public AcgDialogSingleTxtWithTitle setPriorityLevelInternal(int priorityLevel) {
        super.setPriorityLevel(priorityLevel);
        return this;
    }
}
