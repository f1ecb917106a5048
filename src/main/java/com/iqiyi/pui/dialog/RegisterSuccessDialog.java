/*
 * Wraps a plain Dialog that shows a celebration icon and a confirm button that closes it; the
 * constructor builds everything, so callers only need showDialog() and dismissDialog().
 */
package com.iqiyi.pui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.dialog.EmotionalConstance;

public class RegisterSuccessDialog {
    private Dialog dialog;

    public RegisterSuccessDialog(final Context context){
        View dialogView = View.inflate(context, R.layout.psdk_register_success_dialog,null);
        TextView confirmText = (TextView)dialogView.findViewById(R.id.tv_confirm);
        QiyiDraweeView emotionView = dialogView.findViewById(R.id.dialog_icon);
        emotionView.setImageURI(EmotionalConstance.getCelebrateIcon(context));
        dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView is called.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Confirm only dismisses the dialog; no result is reported back to the caller.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public void dismissDialog(){
        dialog.dismiss();
    }

    public void showDialog(){
        dialog.show();
    }
}
