package com.iqiyi.basepay.loading;

import android.app.Activity;
import android.content.Context;

import org.velreren.basecore.widget.tips.LoadingDialog;

/**
 * The pay pages' loading indicator: one dialog at a time, over the page that asked for it, with an
 * optional message. Showing again replaces the previous one.
 */
public class PayLoadingHelper {

    private static final PayLoadingHelper INSTANCE = new PayLoadingHelper();

    private LoadingDialog dialog;

    public static PayLoadingHelper getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String message) {
        dismissLoading();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new LoadingDialog(context);
        dialog.show(message);
    }

    public void showLoading(Context context) {
        show(context, null);
    }

    public void showDefaultLoading(Activity activity) {
        show(activity, null);
    }

    public void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
