/*
 * Shows a modal dialog asking to confirm deleting an order. It dims the background to 0.8, uses
 * green text on the cancel and confirm buttons and turns off auto-dismiss. Both button listeners
 * are empty, so a click runs no code of this class. Each call builds and shows a new dialog.
 */
package com.velreren.card;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;

import org.velreren.basecore.widget.CustomDialog;

public class OrderDeleteDialog {
    public void showDialog(Activity context) {
        new CustomDialog.Builder(context)
                .setModeDialog(true)
                .setDimValue(0.8f)
                .setAutoDismiss(false)
                .setMessage("确定删除订单？")
                .setNegativeButtonTxtColor(Color.GREEN)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButtonTxtColor(Color.GREEN)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).showDialog();
    }
}
