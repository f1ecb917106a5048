/*
 * Shows short payment-module messages as toasts: the showPayToast variants and showCustomToast
 * inflate a custom layout and place it near the bottom of the screen, while showDebugToast logs
 * and shows a plain toast only in debug mode. A null context or empty text is dropped silently at
 * each entry point.
 */
package org.velreren.android.video.basepay.toast;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;

public class PayToast {
    public static boolean PTFLAG = false;//显示toast的全局开关
    /**
     * 75 dp is converted to pixels once, when the class is initialised, and used as the custom
     * toast's distance above the bottom edge.
     */
    private static final int DEFAULT_Y_OFFSET = BaseCoreUtil.dip2px(75f);

    /**
     * Logging needs only debug mode, but the toast also needs PTFLAG set, so in debug mode with
     * PTFLAG false the text is logged and not shown. Any exception is caught and printed.
     */
    public static void showDebugToast(Context context, String text) {
        try {
            if (DebugLog.isDebug()) {
                if (!BaseCoreUtil.isEmpty(text)) {
                    DebugLog.i("PayToastLogUtils", " ", text);
                }
            }
            if (DebugLog.isDebug() && PTFLAG) {
                if (context != null && !BaseCoreUtil.isEmpty(text)) {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 该方法用来提供支付模块提示，默认显示时长是Toast.LENGTH_SHORT
     *
     * @param context
     * @param text
     * @see #showCustomToast
     */
    public static void showPayToast(Context context, String text) {
        if (context != null && !BaseCoreUtil.isEmpty(text)) {
            showCustomToast(context, text);
        }
    }

    /**
     * 该方法用来提供支付模块提示，默认显示时长是Toast.LENGTH_SHORT
     *
     * @param resId int
     * @see #showCustomToast
     */
    public static void showPayToast(Activity activity, int resId) {
        String text = "";
        if (activity != null) {
            // With a null activity the text stays empty, and the check below skips the toast.
            text = activity.getString(resId);
        }
        if (!TextUtils.isEmpty(text)) {
            showCustomToast(activity, text);
        }
    }

    /**
     * 该方法用来自定义Toast，靠下显示
     *
     * @param context
     * @param text
     */
    public static void showCustomToast(Context context, String text) {
        if (context == null || BaseCoreUtil.isEmpty(text))
            return;
        if (context != null && !TextUtils.isEmpty(text)) {
            View toastView = null;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // It is inflated with no parent, so the layout's own root becomes the toast view.
            toastView = inflater.inflate(R.layout.p_common_toast_layout, null);
            TextView tv = (TextView) toastView.findViewById(R.id.p_common_toast_tv);
            tv.setText(text);
            Toast toast = new Toast(context);
            // The toast sits at the bottom, centred horizontally and raised by DEFAULT_Y_OFFSET
            // pixels.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DEFAULT_Y_OFFSET);
            toast.setView(toastView);
            toast.show();
        }
    }
}
