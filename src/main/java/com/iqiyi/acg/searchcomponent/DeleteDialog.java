/*
 * Builds and immediately shows a fixed-width AlertDialog with a custom layout holding a message
 * and two text buttons. The constructor shows the dialog, swaps in the layout and animation from
 * overridable hooks, sizes it and binds the three text views. The setters therefore work only
 * after construction and change a dialog already on screen.
 */
package com.iqiyi.acg.searchcomponent;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class DeleteDialog {
    AlertDialog dialog;
    private TextView messageView;
    private TextView negativeView;
    private TextView positiveView;

    public DeleteDialog(Context context) {
        dialog = new AlertDialog.Builder(context, getDialogTheme()).create();
        // show() comes first because AlertDialog installs its own content when created; setting
        // the window content afterwards replaces it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(getLayoutRes());
        window.setWindowAnimations(getAnimStyle());
        // Width is 285dp converted to pixels; height wraps the content.
        window.setLayout(DisplayUtils.dpToPxSafe(context, 285.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews(window);
    }

    /**
     * The ids must exist in the getLayoutRes layout, otherwise the fields stay null and the
     * setters fail.
     */
    void bindViews(Window window) {
        messageView = window.findViewById(R.id.del_dialog_tv_message);
        negativeView = window.findViewById(R.id.del_dialog_tv_negative);
        positiveView = window.findViewById(R.id.del_dialog_tv_positive);
    }

    /**
     * These hooks are called from the constructor, so an override runs before a subclass's own
     * fields are initialized.
     */
    int getDialogTheme() {
        return AlertDialog.THEME_TRADITIONAL;
    }

    int getLayoutRes() {
        return R.layout.del_dialog_default;
    }

    int getAnimStyle(){
        return R.style.del_dialog_anim;
    }
    public void setPositiveButton(String label, View.OnClickListener l) {
        positiveView.setText(label);
        positiveView.setOnClickListener(l);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setNegativeButton(String label, View.OnClickListener onClickListener) {
        negativeView.setText(label);
        negativeView.setOnClickListener(onClickListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
