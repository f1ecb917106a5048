package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

/**
 * A dialog that offers one action on an item (delete, report): its text and what a tap does.
 * Like every BaseCartoonDialog it shows as soon as it is made.
 */
public class OptionDialog extends BaseCartoonDialog {
    private TextView tv_positive;

    public OptionDialog(Context context) {
        super(context);
    }

    @Override
    public int getDialogLayout() {
        return R.layout.cartoon_dialog_default;
    }

    @Override
    public void findView(Window window) {
        // the message dialog's layout with its option button alone
        window.findViewById(R.id.cartoon_dialog_tv_message).setVisibility(View.GONE);
        window.findViewById(R.id.cartoon_dialog_tv_negative).setVisibility(View.GONE);
        tv_positive = window.findViewById(R.id.cartoon_dialog_tv_positive);
    }

    public void setPositiveButton(String buttonText, View.OnClickListener listener) {
        tv_positive.setText(buttonText);
        tv_positive.setOnClickListener(listener);
    }
}
