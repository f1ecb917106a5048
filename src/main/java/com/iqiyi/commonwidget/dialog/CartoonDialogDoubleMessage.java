/*
 * A dialog with two message lines and a pair of side-by-side buttons, built on BaseCartoonDialog.
 * findView binds the four TextViews from the dialog window. Every setter writes straight to those
 * fields, so findView must have run first; until then the fields are null and the setters throw.
 * setMessage2 can also hide its line when it has no text.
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
 * Dialog横向两个按钮
 */

public class CartoonDialogDoubleMessage extends BaseCartoonDialog {

    private TextView tv_message1;
    private TextView tv_message2;
    private TextView tv_negative;
    private TextView tv_positive;

    public CartoonDialogDoubleMessage(Context context) {
        super(context);
    }

    /**
     * The layout whose ids findView looks up.
     */
    @Override
    public int getDialogLayout() {
        return R.layout.cartoon_dialog_double_message;
    }

    @Override
    public void findView(Window window) {
        tv_message1 = window.findViewById(R.id.cartoon_dialog_tv_message1);
        tv_message2 = window.findViewById(R.id.cartoon_dialog_tv_message2);
        tv_negative = window.findViewById(R.id.cartoon_dialog_tv_negative);
        tv_positive = window.findViewById(R.id.cartoon_dialog_tv_positive);
    }

    /**
     * Sets the text as given. Unlike setMessage2, empty text leaves this line visible.
     */
    public void setMessage1(String message) {
        tv_message1.setText(message);
    }

    public void setMessage2(String message) {
        // Null or empty text hides the second line. A later non-empty call shows it again.
        if (TextUtils.isEmpty(message)) {
            tv_message2.setVisibility(View.GONE);
        } else {
            tv_message2.setText(message);
            tv_message2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the negative button's label and click listener. Passing a null listener removes any
     * listener set earlier.
     */
    public void setNegativeButton(String message, View.OnClickListener onClickListener) {
        tv_negative.setText(message);
        tv_negative.setOnClickListener(onClickListener);
    }

    /**
     * Sets the positive button's label and click listener. Passing a null listener removes any
     * listener set earlier.
     */
    public void setPositiveButton(String message, View.OnClickListener onClickListener) {
        tv_positive.setText(message);
        tv_positive.setOnClickListener(onClickListener);
    }
}
