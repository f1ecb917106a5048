/*
 * Shows a one-button result dialog over a pay activity and closes that activity when the button is
 * tapped. showMessage builds and shows the dialog on the first call. The theme is set and loaded
 * before inflating, so the themed colors applied afterwards resolve against the current mode. On
 * confirm, a QYCommonPayActivity host gets a back press, while any other PayBaseActivity host is
 * finished.
 */
package com.iqiyi.commoncashier.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.activity.QYCommonPayActivity;
import com.iqiyi.commoncashier.helper.CashierSkinHelper;
import com.iqiyi.commoncashier.helper.CashierThemeLoader;

public class PayResultDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    public PayResultDialog(Context context) {
        this.context = context;
    }

    private void showDialog(String msg) {
        // The dialog is built once and kept. A later call, even after the dialog was dismissed,
        // does nothing, and its new message is not shown.
        if (dialog == null ) {
            if (this.context == null)
                return;
            // Theme mode is set and loaded before any ThemeViews call below, because those calls
            // read colors from the loaded theme.
            CashierSkinHelper.setThemeMode(this.context, ApiConfig.getThemeMode(this.context));
            CashierThemeLoader.load();
            View dialogView = View.inflate(this.context, R.layout.p_qd_telpay_result, null);
            dialog = new Dialog(this.context, R.style.qy_pay_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(dialogView);
            TextView resultTv = (TextView) dialogView.findViewById(R.id.reult_msg_tv);
            TextView confirmTv = dialogView.findViewById(R.id.confirm_tv);
            // With an empty or null message, the text from the layout stays.
            if(!TextUtils.isEmpty(msg)) {
                resultTv.setText(msg);
            }
            confirmTv.setOnClickListener(this);

            ThemeViews.setThemeBackgroundRes(dialog.findViewById(R.id.mainContainer), "dialog_bg_20dp_corner");
            ThemeViews.setThemeTextColor(resultTv, "color_ff333333_dbffffff");
            ThemeViews.setThemeTextColor(confirmTv, "color_ffff7e00_ffeb7f13");
            ThemeViews.setThemeBackgroundColor(dialog.findViewById(R.id.line), "color_ffe6e6e6_14ffffff");
            dialog.show();
        }
    }

    public void showMessage(String message) {
        showDialog(message);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_tv) {
            // A host that is not a PayBaseActivity gets no action here, and the dialog stays open.
            if (this.context instanceof PayBaseActivity && this.context instanceof QYCommonPayActivity) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ((QYCommonPayActivity) this.context).onBackPressed();
            }else {
                if (this.context instanceof PayBaseActivity){
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ((PayBaseActivity) this.context).finish();
                }
            }
        }
    }
}
