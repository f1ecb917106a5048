/*
 * Wraps an AlertDialog so that subclasses only have to supply a layout and bind their views. The
 * constructor creates the dialog and shows it at once. It then installs the subclass layout and
 * animation into the dialog's window, fixes the width at 285 dp with wrap-content height, and
 * passes the window to findView. Later calls only show, dismiss or configure that same dialog.
 */
package com.iqiyi.acg.basewidget;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;

import com.iqiyi.acg.publicresources.R;

/**
 * 所有APP内Dialog基类，减小Dialog实现成本
 */
public abstract class BaseCartoonDialog {

    AlertDialog alertDialog;

    protected Context context;

    public BaseCartoonDialog(Context context) {
        this.context = context;
        // getTheme, getDialogLayout, getDialogAnimation and findView all run from this
        // constructor, before any subclass field initializers, so overrides must not rely on their
        // own fields.
        alertDialog = new AlertDialog.Builder(context, getTheme()).create();
        // The dialog is shown before setContentView, so the layout set next is not replaced by the
        // content AlertDialog installs on its first show.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(getDialogLayout());
        window.setWindowAnimations(getDialogAnimation());
        window.setLayout(DensityUtil.dip2px(context, 285), ViewGroup.LayoutParams.WRAP_CONTENT);
        findView(window);
    }

    /**
     * 重载此方法，子类可自定义进场出场动画
     */
    int getDialogAnimation() {
        return R.style.cartoon_dialog_anim;
    }

    /**
     * 重载此方法，子类可自定义主题
     */
    public int getTheme() {
        return AlertDialog.THEME_TRADITIONAL;
    }

    /**
     * 外部调用此方法来dismiss
     */
    public void dismiss() {
        alertDialog.dismiss();
    }

    /**
     * 外部设置此参数
     */
    public void setCancelable(boolean cancelable) {
        alertDialog.setCancelable(cancelable);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        alertDialog.setOnCancelListener(listener);
    }

    /**
     * 仅在Dialog未显示时显示
     */
    public void show() {
        // The constructor has already shown the dialog, so this only reopens it after a dismiss
        // and skips a repeat show while it is visible.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /** Same as {@link #show()} and {@link #dismiss()}, under the names other callers use. */
    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    /**
     * 重载此方法正确加载View
     * @return window.setContentView的值
     */
    public abstract int getDialogLayout();

    /**
     * 重载此方法正确绑定控件
     * @param window         已设置#getDialogLayout()布局的window对象
     */
    public abstract void findView(Window window);

}
