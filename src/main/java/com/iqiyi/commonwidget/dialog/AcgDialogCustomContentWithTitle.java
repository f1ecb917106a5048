/*
 * A dialog with a header image, a title, a close button and an empty container that subclasses
 * fill with their own content. initView inflates the layout, applies the stored title and header
 * resource and wires the close button to the base class's close flow. Both fields are read only
 * there: an empty title or a zero resource keeps what the layout shows.
 */
package com.iqiyi.commonwidget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

/**
 * 风格：背景图，标题，可配置内容，强制关闭按钮
 */
public class AcgDialogCustomContentWithTitle extends AcgBaseDialogFragment {

    private TextView titleView;
    /**
     * Protected so that subclasses can add their content views after initView has assigned it.
     */
    protected FrameLayout contentContainer;
    private ImageView closeButton;
    private ImageView headerBg;

    private String title;
    private int headerBgRes;

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.acg_dialog_custom_content_with_title, null);
        titleView = mDialogView.findViewById(R.id.dialog_title_txt);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        contentContainer = mDialogView.findViewById(R.id.dialog_custom_content_container);
        closeButton = mDialogView.findViewById(R.id.dialog_close_btn);
        // Closing goes through the base class's performClose rather than a plain dismiss.
        closeButton.setOnClickListener(view -> performClose());


        headerBg = mDialogView.findViewById(R.id.dialog_header_bg);
        if (headerBgRes != 0) {
            headerBg.setImageResource(headerBgRes);
        }
    }


    /**
     * Routes to setPriorityLevelSelf, which calls the base method directly, so there is no
     * recursion, and chained calls keep this type.
     */
    @Override
    public AcgBaseDialogFragment setPriorityLevel(int priority) {
        return setPriorityLevelSelf(priority);
    }

    /**
     * Same as setPriorityLevel, but returns this dialog type for chained calls.
     */
    public AcgDialogCustomContentWithTitle setPriorityLevelSelf(int level) {
        super.setPriorityLevel(level);
        return this;
    }

    @Override
    public String getRseat() {
        return null;
    }

    @Override
    public String getBlock() {
        return null;
    }

    /**
     * The lifecycle hooks below are intentionally empty; this dialog reacts only through the base
     * class's handling.
     */
    @Override
    public void onBackPressed() {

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
    public void onDismiss() {

    }
}
