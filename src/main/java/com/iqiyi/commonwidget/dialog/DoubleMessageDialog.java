/*
 * Shows two lines of message text plus positive and negative buttons on BaseCartoonDialog, which
 * supplies the layout through getDialogLayout and hands its window to findView. Every setter
 * writes straight into a view found by findView, so the setters are usable only after findView has
 * run; before that the fields are null.
 */
package com.iqiyi.commonwidget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseCartoonDialog;
import com.iqiyi.commonwidget.R;

/**
 * 带有2行提示信息的Dialog
 */
public class DoubleMessageDialog extends BaseCartoonDialog {
    private TextView mTvFirstMessage;
    private TextView mTvSecondMessage;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;

    public DoubleMessageDialog(Context context) {
        super(context);
    }

    @Override
    public void findView(Window window) {
        // The views are looked up on the dialog window, not on a view that was inflated
        // separately.
        mTvFirstMessage = (TextView) window.findViewById(R.id.cartoon_dialog_tv_message1);
        mTvSecondMessage = (TextView) window.findViewById(R.id.cartoon_dialog_tv_message2);
        mNegativeBtn = (TextView) window.findViewById(R.id.cartoon_dialog_tv_negative);
        mPositiveBtn = (TextView) window.findViewById(R.id.cartoon_dialog_tv_positive);
    }

    @Override
    public int getDialogLayout() {
        return R.layout.cartoon_dialog_double_message;
    }

    /** The click listener the callers hand to the buttons. */
    public interface MsgDialogClickListener extends View.OnClickListener {
    }

    /**
     * The listener replaces any earlier one; the dialog does not dismiss itself here, so the
     * listener must do it if needed.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeBtn.setText(text);
        mNegativeBtn.setOnClickListener(listener);
    }

    public void setFirstMessage(String msg) {
        // The first line has no empty check and shows whatever text is passed, including empty
        // text.
        mTvFirstMessage.setText(msg);
    }

    public void setSecondMessage(String msg) {
        // An empty or null second message hides its line. The non-empty branch only sets the text,
        // so a line hidden by an earlier call stays hidden.
        if (TextUtils.isEmpty(msg)) {
            mTvSecondMessage.setVisibility(View.GONE);
        } else {
            mTvSecondMessage.setText(msg);
        }
    }
}
