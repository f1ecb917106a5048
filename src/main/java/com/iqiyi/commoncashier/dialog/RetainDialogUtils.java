package com.iqiyi.commoncashier.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commoncashier.contract.CloseCallback;
import com.iqiyi.commoncashier.model.ShortRetainPeriod;

/**
 * Before the buy panel closes: the retain policy's prompt, whose first button leaves and whose
 * second stays; without a policy to show, the panel closes at once.
 */
public class RetainDialogUtils {

    public static void show(Context context, ShortRetainPeriod period, final CloseCallback callback) {
        if (period == null || TextUtils.isEmpty(period.title) || context == null) {
            callback.onResult(null);
            return;
        }
        CashierDialog dialog = new CashierDialog(context, 1);
        dialog.setClickListener(new CashierDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                if (which == 0) {
                    callback.onResult(period);
                }
            }
        });
        dialog.updateDialog(period.title, period.subtitle, "残忍离开", "继续购买");
    }
}
