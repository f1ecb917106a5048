/*
 * Builds and shows a confirmation dialog with a message and two text buttons as soon as it is
 * constructed. The constructor shows an AlertDialog, swaps its window content for a custom layout,
 * then finds the three text views the setters write to. Layout, animation, theme and lookup are
 * package-private methods a subclass can replace; they run from this constructor, before subclass
 * fields are set.
 */
package com.iqiyi.acg.searchcomponent;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;

public class DelSearchDialog {
    private TextView tv_message;
    private TextView tv_negative;
    private TextView tv_positive;
    protected Context context;
    AlertDialog alertDialog;

    public DelSearchDialog(Context context) {
        this.context = context;

        alertDialog = new AlertDialog.Builder(context, getTheme()).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown; content set afterwards replaces it.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(getDialogLayout());
        window.setWindowAnimations(getDialogAnimation());
        // Width is fixed at 285 dp converted to pixels; height follows the content.
        window.setLayout(DensityUtil.dip2px(context, 285.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        findView(window);
    }

    int getDialogAnimation() {
        return R.style.del_dialog_anim;
    }

    int getDialogLayout() {
        return R.layout.del_dialog_default;
    }

    int getTheme() {
        return AlertDialog.THEME_TRADITIONAL;
    }

    void findView(Window window) {
        tv_message = (TextView) window.findViewById(R.id.del_dialog_tv_message);
        tv_negative = (TextView) window.findViewById(R.id.del_dialog_tv_negative);
        tv_positive = (TextView) window.findViewById(R.id.del_dialog_tv_positive);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    /**
     * Clicks only run the listener; nothing here closes the dialog, so the listener must call
     * dismiss.
     */
    public void setNegativeButton(String message, View.OnClickListener listener) {
        this.tv_negative.setText(message);
        this.tv_negative.setOnClickListener(listener);
    }

    public void setPositiveButton(String message, View.OnClickListener listener) {
        this.tv_positive.setText(message);
        this.tv_positive.setOnClickListener(listener);
    }

    public void dismiss() {
        alertDialog.dismiss();
    }
}
