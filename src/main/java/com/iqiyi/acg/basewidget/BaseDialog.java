package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;

/**
 * The app's dialog base (BaseCartoonDialog) under the names the ticket dialogs use: getLayoutId is
 * the content, initView binds its views, imagePicker is the context the dialog was made with. As
 * with every BaseCartoonDialog, the dialog is up once made; showDialog shows it again after a
 * dismissDialog. Its window is getDialogWidth by getDialogHeight (layout sizes or pixels).
 */
public abstract class BaseDialog extends BaseCartoonDialog {
    protected Context imagePicker;

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract void initView(Window window);

    @Override
    public int getDialogLayout() {
        return getLayoutId();
    }

    /** BaseCartoonDialog's width, 285dp. */
    protected int getDialogWidth() {
        return DensityUtil.dip2px(context, 285);
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Runs inside the constructor, so imagePicker is set before initView reads it. */
    @Override
    public void findView(Window window) {
        imagePicker = context;
        window.setLayout(getDialogWidth(), getDialogHeight());
        initView(window);
    }
}
