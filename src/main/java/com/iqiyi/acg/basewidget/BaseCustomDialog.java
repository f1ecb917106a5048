package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.view.Window;

/**
 * A BaseDialog whose views are bound in bindViews (or in initView, for a dialog that overrides
 * it), and whose outside touches can be set not to close it.
 */
public abstract class BaseCustomDialog extends BaseDialog {

    public BaseCustomDialog(Context context) {
        super(context);
    }

    @Override
    public void initView(Window window) {
        bindViews(window);
    }

    public void bindViews(Window window) {
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        alertDialog.setCanceledOnTouchOutside(cancel);
    }
}
