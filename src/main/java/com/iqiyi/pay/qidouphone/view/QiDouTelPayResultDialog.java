/*
 * Shows a modal result message for a phone payment and closes the hosting pay activity when the
 * user confirms. show builds the Dialog on its first call only, and later calls do nothing because
 * mDialog is kept. The confirm click then dismisses the dialog and either sends the activity back
 * or finishes it.
 */
package com.iqiyi.pay.qidouphone.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;

import org.velreren.android.video.pay.R;

public class QiDouTelPayResultDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;

    public QiDouTelPayResultDialog(Context context) {
        mContext = context;
    }

    public void show(String msg) {
        initDialog(msg);
    }

    private void initDialog(String msg) {
        // Returns early when a dialog was already built, so the message of a second show call is
        // never displayed; it also returns early when there is no context.
        if (mDialog != null || mContext == null) return;

        View dialogRoot = View.inflate(mContext, R.layout.p_qd_telpay_result_layout, null);

        mDialog = new Dialog(mContext, R.style.qy_pay_dialog);
        //dialog外部防止触摸
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(dialogRoot);

        TextView msgTv = (TextView) dialogRoot.findViewById(R.id.reult_msg_tv);
        TextView confirmTv = (TextView) dialogRoot.findViewById(R.id.confirm_tv);
        // An empty message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }
        confirmTv.setOnClickListener(this);
        // Showing can throw, for example when the context's window is no longer valid; the failure
        // is only logged and the dialog is not displayed.
        try {
            mDialog.show();
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_tv) {
            // A common pay activity is dismissed and then sent back. Any other pay activity is
            // dismissed and then finished. Other contexts ignore the click.
            if (mContext instanceof PayBaseActivity && mContext instanceof QYCommonPayActivity) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                ((QYCommonPayActivity) mContext).onBackPressed();
            } else if (mContext instanceof PayBaseActivity) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                ((PayBaseActivity) mContext).finish();
            }
        }
    }
}
