/*
 * A one-button variant of BaseCartoonDialog that supplies its own layout and caches only the
 * positive button in findView. It also overrides getTheme to use the ComicMarkDialog style, which
 * CartoonDialogDefault does not override. setPositiveButton needs findView to have run first.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

public class CartoonDialogSingleButton extends BaseCartoonDialog {
    private TextView tv_positive;

    public CartoonDialogSingleButton(Context context) {
        super(context);
    }

    @Override
    public int getTheme() {
        return R.style.ComicMarkDialog;
    }

    @Override
    public int getDialogLayout() {
        return R.layout.cartoon_dialog_single_button;
    }

    @Override
    public void findView(Window window) {
        tv_positive = window.findViewById(R.id.cartoon_dialog_tv_positive);
    }

    public void setPositiveButton(String buttonText, View.OnClickListener listener) {
        tv_positive.setText(buttonText);
        tv_positive.setOnClickListener(listener);
    }
}
