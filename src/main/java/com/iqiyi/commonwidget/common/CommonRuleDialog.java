/*
 * Dialog fragment that shows a title, a body and a confirm button, filling them from the
 * constructor strings and closing when confirm is clicked.
 */
package com.iqiyi.commonwidget.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

public class CommonRuleDialog extends AcgBaseDialogFragment implements View.OnClickListener {

    private String  contentText, confirmText, titleText;
    private TextView titleView, contentView, confirmView;

    public CommonRuleDialog(String titleText, String contentText, String confirmText) {
        super();
        this.contentText = contentText;
        this.confirmText = confirmText;
        this.titleText = titleText;
    }


    /**
     * These hooks have empty bodies, so the dialog does nothing extra on show, close, confirm,
     * dismiss or back press.
     */
    public void onShow() {

    }

    public void onClose() {

    }

    public void onConfirm() {

    }

    public void onDismiss() {

    }

    public void onBackPressed() {

    }

    /**
     * Inflates into mDialogView, which the class does not declare, so it comes from the base
     * class. The views must be found before initData runs.
     */
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.dialog_common_rule_layout, container, false);
        titleView = mDialogView.findViewById(R.id.common_rule_title);
        contentView = mDialogView.findViewById(R.id.common_rule_content);
        confirmView = mDialogView.findViewById(R.id.common_rule_confirm);
        confirmView.setOnClickListener(this);
        initData();
    }
    private void initData(){
        // Null or empty strings leave the layout's own text in place.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        if (!TextUtils.isEmpty(confirmText))
            confirmView.setText(confirmText);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmView) {
            // Only the confirm view closes the dialog, passing true to closeDialog; other clicks
            // are ignored.
            closeDialog(true);
        }
    }
}
