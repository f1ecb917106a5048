/*
 * Shows modal CustomDialog confirmations in three layouts (centered message, horizontally centered
 * message, titled) plus a titled single-button dialog, all with one dark button text color. A
 * lazily created process-wide instance keeps only the most recently shown dialog, so dismiss()
 * closes that one and forgets it. Each show method does nothing when the activity is null or
 * finishing. In that case the two untitled variants return null; when they do show a dialog, they
 * return it.
 */
package com.iqiyi.acg.videocomponent.download.commonview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;

import org.velreren.basecore.widget.CustomDialog;

public class ConfirmDialogManager {

    /**
     * Holds the last dialog shown by any method; showing another overwrites the reference without
     * closing the earlier one.
     */
    private Dialog dialog;
    private static ConfirmDialogManager instance;
    /**
     * Parsed once at class load and applied to both the positive and the negative button text.
     */
    private final static int darkTextColor = Color.parseColor("#222222");

    /**
     * Protected, so code in this package or a subclass can still create instances besides the one
     * from getInstance().
     */
    protected ConfirmDialogManager() {}

    /**
     * Synchronized so concurrent first calls create a single instance; later calls return the
     * cached one.
     */
    public static synchronized ConfirmDialogManager getInstance() {
        return instance != null ? instance :(instance = new ConfirmDialogManager());
    }

    /**
     * The left label and listener go to the negative button and the right ones to the positive
     * button; the message is centered both horizontally and vertically.
     */
    public Dialog showCenteredConfirm(Activity activity, String msg, String left, String right,
                                       DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
        if (activity == null || activity.isFinishing())
            return null;

        dialog = new CustomDialog.Builder(activity).setMessage(msg).setModeDialog(true)
                .setTextGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
                .setPositiveButton(right, rightListener).setNegativeButton(left, leftListener)
                .setPositiveButtonTxtColor(darkTextColor)
                .setNegativeButtonTxtColor(darkTextColor)
                .showDialog();
        return dialog;
    }

    /**
     * Same button mapping as showCenteredConfirm, but the message is only centered horizontally.
     */
    public Dialog showLeftConfirm(Activity activity, String msg, String left, String right,
                                       DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
        if (activity == null || activity.isFinishing())
            return null;

        dialog = new CustomDialog.Builder(activity).setMessage(msg).setModeDialog(true).setTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPositiveButton(right, rightListener).setNegativeButton(left, leftListener)
                .setPositiveButtonTxtColor(darkTextColor)
                .setNegativeButtonTxtColor(darkTextColor)
                .showDialog();
        return dialog;
    }

    /**
     * Adds a title above the message; it returns nothing, so callers reach this dialog only
     * through dismiss().
     */
    public void showTitledConfirm(Activity activity, String title, String msg, String left, String right,
                                  DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
        if (activity == null || activity.isFinishing())
            return;

        dialog = new CustomDialog.Builder(activity).setTitle(title).setMessage(msg).setModeDialog(true).setTextGravity(Gravity.CENTER_HORIZONTAL)
                .setPositiveButton(right, rightListener).setNegativeButton(left, leftListener)
                .setPositiveButtonTxtColor(darkTextColor)
                .setNegativeButtonTxtColor(darkTextColor)
                .showDialog();
    }

    /**
     * Shows a title, the message and a single negative button that takes the given listener.
     */
    public void showTitledNegativeDialog(Activity activity, String title, String center, String left, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing())
            return;
        dialog = new CustomDialog.Builder(activity).setTitle(title).setMessage(center).setModeDialog(true).setTextGravity(Gravity.CENTER_HORIZONTAL)
                .setNegativeButton(left, listener).setNegativeButtonTxtColor(darkTextColor).showDialog();
    }

    /**
     * Does nothing if no dialog is held or it is already hidden, and in that case the reference is
     * kept.
     */
    public void dismiss() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }
}
