/*
 * Shows the payment module's toasts, all built from the p_base_toast_layout view: a debug-only
 * toast, a bottom-centred text toast raised by 75 dp, and a centred toast with an icon above the
 * text. Every toast is created through newToast(), which returns NToast on API 25 and a plain
 * Toast on other versions. A null context or an empty message shows nothing.
 */
package com.iqiyi.basepay.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class PayToast {

    public static void showDebugToast(Context context, String logStr) {
        try {
            // Shows only when DbLog reports debug mode and the text is non-empty; the text is
            // logged even when context is null.
            if (DbLog.isDebug() && !BaseCoreUtil.isEmpty(logStr)) {
                DbLog.i("PayToastLogUtils", " ", logStr);
                if (context != null) {
                    showCustomToast(context, logStr);
                }
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    public static void showCustomToast(Activity activity, int id) {
        if (activity != null) {
            String msg = activity.getString(id);
            // Resolves the string resource first, and an empty string shows nothing.
            if (!BaseCoreUtil.isEmpty(msg)) {
                showCustomToast(activity, msg);
            }
        }
    }

    public static void showCustomToast(Context context, String msg) {
        if (context != null && !BaseCoreUtil.isEmpty(msg)) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = (View) inflater.inflate(R.layout.p_base_toast_layout, null);
            TextView textView = (TextView) layout.findViewById(R.id.p_common_toast_tv);
            textView.setText(msg);
            Toast mToast = newToast(context);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BaseCoreUtil.dip2px(context, 75));
            mToast.setView(layout);
            mToast.show();
        }
    }

    /** The toast in the middle of the screen with a mark (success or failure) above the text. */
    public static void show(Context context, String msg, int iconRes) {
        if (context == null || BaseCoreUtil.isEmpty(msg)) {
            return;
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.p_base_toast_layout, null);
        TextView textView = (TextView) layout.findViewById(R.id.p_common_toast_tv);
        textView.setText(msg);
        // The icon goes into the top drawable slot; an iconRes of 0 leaves that slot empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        Toast toast = newToast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    public static Toast newToast(Context context) {
        // NToast is chosen only on API 25, and its forced hide also depends on the app's target
        // SDK.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return new NToast(context);
        } else {
            return new Toast(context);
        }
    }

}
