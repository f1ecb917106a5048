/*
 * Shows a modal dialog with one text field for a phone number and, on submit, passes the typed
 * text and the activity to the passport session's feedback jump. showDialog inflates the layout
 * and stores its field in mPhoneNumEditTex, so the submit listener can read it later through
 * getPhoneNumber, then builds and shows the dialog with cancel and submit buttons. Each call
 * replaces the stored field, so the submit listener always reads the field of the most recently
 * shown dialog.
 */
package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.psdk.base.PassportSdkFacade;

import org.velreren.basecore.widget.CustomDialog;

import org.velreren.android.video.ui.account.R;

public class FeedbackDialog {
    /**
     * Set by every showDialog call and read only when submit is clicked, so showDialog must run
     * before getPhoneNumber.
     */
    private EditText mPhoneNumEditTex;

    private void sendPassportFeedback(Activity activity, String phoneNum) {
        PassportSdkFacade.getConfig().getSession().jumpToFeedback(activity, phoneNum);
    }

    private String getPhoneNumber() {
        return mPhoneNumEditTex.getText().toString();
    }

    public void showDialog(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View feedbackView = inflater.inflate(R.layout.psdk_feedback_dialog, null);

        mPhoneNumEditTex = (EditText) feedbackView.findViewById(R.id.psdk_et_phone_num);
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.psdk_phone_my_account_login_problem_title)
                .setContentView(feedbackView)
                .setNegativeButton(R.string.psdk_phone_my_account_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButtonTxtColor(activity.getResources().getColor(R.color.psdk_default_grean))
                .setPositiveButton(R.string.psdk_phone_my_account_login_problem_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String contact = getPhoneNumber();
                        // An empty entry returns without dismissing, so the dialog stays open. The
                        // text is not trimmed, so a lone space counts as content and is submitted.
                        if (contact.length() == 0) {
                            return;
                        }

                        dialog.dismiss();
                        sendPassportFeedback(activity, contact);
                    }
                }).setPositiveButtonTxtColor(Color.parseColor("#999999"))
                .setAutoDismiss(false)
                .setModeDialog(true)
                .showDialog();
    }
}
