/*
 * A confirm dialog with a header image, a title, a content text and either one confirm button or a
 * cancel-and-confirm pair. Text and flags are stored in fields, and initView reads them to fill
 * and wire the inflated layout. The setters also update the live views when they already exist, so
 * they work both before and after the view is built. Confirm runs the base class's performConfirm
 * and cancel runs performClose.
 */
package com.iqiyi.commonwidget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

/**
 * 风格：背景图，标题，可配置内容，可关闭，确认
 */
public class AcgDialogNoCloseBtnWithConfirmBlock extends AcgBaseDialogFragment {

    /**
     * These views stay null until initView runs; setters null-check them for that reason.
     */
    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView singleConfirmButton;
    private View buttonContainer;
    private ImageView headerBg;

    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText;
    private int headerBgRes;
    /**
     * Chooses between the single-button bar and the two-button bar; it is read only in initView.
     */
    private boolean singleButton;

    /**
     * The content gravity defaults to left and is applied in initView.
     */
    private int gravity = Gravity.LEFT;

    /**
     * Returns null before initView has run.
     */
    public TextView getContentView() {
        return contentView;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.acg_dialog_no_close_btn_with_confirm_block, null);

        titleView = mDialogView.findViewById(R.id.dialog_title_txt);
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        contentView = mDialogView.findViewById(R.id.dialog_content_txt);
        // 设置内容左对齐
        contentView.setGravity(gravity);
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        // 设置底部
        buttonContainer = mDialogView.findViewById(R.id.dialog_confirm_cancel_container);
        singleConfirmButton = mDialogView.findViewById(R.id.dialog_confirm_btn_single);
        // Only the chosen bar is made visible and wired. With one button, the cancel and paired
        // confirm views are never looked up and stay null.
        if (singleButton) {
            buttonContainer.setVisibility(View.GONE);
            singleConfirmButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(confirmText)) {
                singleConfirmButton.setText(confirmText);
            }
            singleConfirmButton.setOnClickListener(view -> performConfirm());
        }else {
            buttonContainer.setVisibility(View.VISIBLE);
            singleConfirmButton.setVisibility(View.GONE);
            cancelButton = mDialogView.findViewById(R.id.dialog_cancel_btn);
            if (!TextUtils.isEmpty(cancelText)) {
                cancelButton.setText(cancelText);
            }
            cancelButton.setOnClickListener(view -> performClose());
            confirmButton = mDialogView.findViewById(R.id.dialog_confirm_btn);
            if (!TextUtils.isEmpty(confirmText)) {
                confirmButton.setText(confirmText);
            }
            confirmButton.setOnClickListener(view -> performConfirm());
        }

        headerBg = mDialogView.findViewById(R.id.dialog_header_bg);
        // Moves the header image to the top of its parent's drawing order so it draws above its
        // siblings.
        headerBg.bringToFront();
        if (headerBgRes != 0) {
            headerBg.setImageResource(headerBgRes);
        }
    }


    /**
     * Always stores the text, and labels whichever confirm button already exists. An empty text
     * leaves the current labels as they are.
     */
    public AcgDialogNoCloseBtnWithConfirmBlock setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (!TextUtils.isEmpty(confirmText)) {
            if(confirmButton != null)
                confirmButton.setText(confirmText);
            if(singleConfirmButton != null)
                singleConfirmButton.setText(confirmText);
        }
        return this;
    }

    /**
     * Before initView it only stores the title, which initView applies later; an empty title never
     * clears the shown one.
     */
    public AcgDialogNoCloseBtnWithConfirmBlock setTitle(String title) {
        this.titleText = title;
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Delegates to setPriorityLevelSelf, which calls the base method, so chaining returns this
     * concrete type.
     */
    @Override
    public AcgBaseDialogFragment setPriorityLevel(int priority) {
        return setPriorityLevelSelf(priority);
    }

    /**
     * Same as setPriorityLevel, but returns this dialog type for chained calls.
     */
    public AcgDialogNoCloseBtnWithConfirmBlock setPriorityLevelSelf(int level) {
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
