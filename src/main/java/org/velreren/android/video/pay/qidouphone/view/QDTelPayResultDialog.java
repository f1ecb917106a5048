/*
 * Shows a one-time result dialog for coin phone recharge and, on confirm, leaves the payment flow.
 * show builds the dialog from a layout on first use. The confirm button then acts through the
 * hosting activity, chosen by its type.
 */
package org.velreren.android.video.pay.qidouphone.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseActivity;
import org.velreren.android.video.pay.common.activity.QYCommonPayActivity;

/**
 *  奇豆 依赖宜通充值 支付结果弹框处理
 */
public class QDTelPayResultDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;

    public QDTelPayResultDialog(Context context) {
        this.mContext = context;
    }

    public void show(String msg) {
        initDialog(msg);
    }

    private void initDialog(String msg) {
        // The dialog is created and shown only once per instance; later show calls, even with a
        // new message, do nothing.
        if (mDialog == null && mContext != null) {
            View mContentViewed = View.inflate(mContext, R.layout.qd_telpay_result_layout, null);
            mDialog = new Dialog(mContext, R.style.qy_pay_dialog);

            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(mContentViewed);
            TextView reult_msg_tv = (TextView) mContentViewed.findViewById(R.id.reult_msg_tv);
            TextView confirm_tv = (TextView) mContentViewed.findViewById(R.id.confirm_tv);

            // An empty message keeps the text defined in the layout.
            if (!TextUtils.isEmpty(msg)) {
                reult_msg_tv.setText(msg);
            }
            confirm_tv.setOnClickListener(this);

            // Any exception from showing is printed rather than passed to the caller.
            try {
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_tv) {
            // Inside QYCommonPayActivity the dialog is dismissed and back is pressed to return to
            // the product page. Any other PayBaseActivity is finished without an explicit dismiss.
            // Other contexts leave the dialog open.
            if (mContext instanceof PayBaseActivity && mContext instanceof QYCommonPayActivity) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                ((QYCommonPayActivity) mContext).onBackPressed();   //回退产品页面
            } else if (mContext instanceof PayBaseActivity) {
                ((PayBaseActivity) mContext).finish(); //手机支付页面直接关闭电话号码输入流程
            }
        }
    }
}
