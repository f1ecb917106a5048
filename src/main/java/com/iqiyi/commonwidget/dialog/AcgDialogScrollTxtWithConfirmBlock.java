/*
 * A confirm dialog with a scrollable content text, a header image of bounded size, a title and
 * either one confirm button or a cancel-and-confirm pair. Fields set through the chained setters
 * are read in initView to fill the inflated layout, and the text setters also update views that
 * already exist. The header can be hidden, and the content background switches between two
 * drawables. Confirm goes to performConfirm and cancel to performClose from the base class.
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

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

/**
 * 风格：背景图，标题，可配置滚动内容，可关闭，确认
 */
public class AcgDialogScrollTxtWithConfirmBlock extends AcgBaseDialogFragment {

    /**
     * These views stay null until initView runs, which is why every setter null-checks them.
     */
    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView singleConfirmButton;
    private View buttonContainer;
    private View contentContainer;
    private ImageView headerBg;

    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText;
    private int headerBgRes;
    private boolean singleButton;
    /**
     * headerHidden and roundedBackground are read only in initView, so changing them after the
     * view is built has no visible effect.
     */
    private boolean headerHidden;
    private boolean roundedBackground;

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
        mDialogView = inflater.inflate(R.layout.acg_dialog_scroll_txt_with_confirm_block, null);

        titleView = mDialogView.findViewById(R.id.dialog_title_txt);
        contentContainer = mDialogView.findViewById(R.id.dialog_content_container);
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
        // Only the chosen button bar is shown and wired. In single-button mode the cancel and
        // paired confirm views stay null, so setCancelText then only stores the text.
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
        // Moves the header image to the top of its parent's drawing order.
        headerBg.bringToFront();
        //限定headerBg的最大尺寸为屏幕宽度减去两边的页边距
        int max = ScreenUtils.getScreenWidth() - (int) getResources().getDimension(R.dimen.px_45dp) - (int) getResources().getDimension(R.dimen.px_45dp);
        headerBg.setMaxWidth(max);
        headerBg.setMaxHeight(max*2);//设置一个足够大的值
        if (headerBgRes != 0) {
            headerBg.setImageResource(headerBgRes);
        }
        headerBg.setVisibility(headerHidden?View.GONE:View.VISIBLE);
        // A rounded background uses acg_base_dialog_bg; otherwise acg_base_dialog_bg_bottom is
        // used.
        contentContainer.setBackgroundResource(roundedBackground ? R.drawable.acg_base_dialog_bg : R.drawable.acg_base_dialog_bg_bottom);
    }

    public AcgDialogScrollTxtWithConfirmBlock setHeaderHidden(boolean hidden) {
        this.headerHidden = hidden;
        return this;
    }

    public AcgDialogScrollTxtWithConfirmBlock setRoundedBackground(boolean rounded) {
        this.roundedBackground = rounded;
        return this;
    }

    /**
     * Always stores the text, and relabels the cancel button only if it exists and the text is
     * non-empty.
     */
    public AcgDialogScrollTxtWithConfirmBlock setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if(cancelButton != null && !TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        return this;
    }

    /**
     * Updates whichever confirm button exists. An empty text is stored, but it does not clear the
     * current labels.
     */
    public AcgDialogScrollTxtWithConfirmBlock setConfirmText(String confirmText) {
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
     * Before initView only the field changes, and initView applies it later; an empty text leaves
     * the shown content unchanged.
     */
    public AcgDialogScrollTxtWithConfirmBlock setContentText(String content) {
        this.contentText = content;
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        return this;
    }

    /**
     * Follows the same rule: it stores the title and updates the view only for a non-empty title
     * once the view exists.
     */
    public AcgDialogScrollTxtWithConfirmBlock setTitle(String title) {
        this.titleText = title;
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Delegates to setPriorityLevelSelf, which calls the base method, so the override does not
     * recurse and chaining returns this type.
     */
    @Override
    public AcgBaseDialogFragment setPriorityLevel(int priority) {
        return setPriorityLevelSelf(priority);
    }

    /**
     * Same as setPriorityLevel, but returns this dialog type for chained calls.
     */
    public AcgDialogScrollTxtWithConfirmBlock setPriorityLevelSelf(int level) {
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
