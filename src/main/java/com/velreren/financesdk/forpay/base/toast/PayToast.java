/*
 * Shows the SDK's styled toast. Text goes into an inflated layout placed at the bottom center with
 * a vertical offset, and the Toast comes from newToast, which picks NToast on API 25.
 */
package com.velreren.financesdk.forpay.base.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

/**
 * Toast弹出框
 */
public class PayToast {

    /**
     * 封装自定义Toast调用
     * @param context 上下文
     * @param msgId 消息id
     */
    public static void showCustomToast(Activity context, int msgId) {
        // A null activity or an empty resolved string shows nothing.
        if (context != null) {
            String message = context.getString(msgId);
            if (!TextUtils.isEmpty(message)) {
                showCustomToast(context, message);
            }
        }
    }

    /**
     * 自定义Toast样式统一
     *
     * @param context 上下文
     * @param tost_str 消息字符串
     */
    public static void showCustomToast(Context context, String tost_str) {
        // A null context or empty text does nothing; each call inflates a new view and builds a
        // new Toast, so earlier toasts are not reused.
        if (context != null && !BaseCoreUtil.isEmpty(tost_str)) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.p_base_toast_layout, null);
            TextView textView = view.findViewById(R.id.p_common_toast_tv);
            textView.setText(tost_str);
            //添加竖直偏移量
            Toast toast = newToast(context);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BaseCoreUtil.dip2px(context, 75.0F));
            toast.setView(view);
            toast.show();
        }
    }

    /**
     * 新增对Android 7.1.1的兼容逻辑，其他版本与正常的实现方式一致
     *
     * @param context 上下文
     */
    public static Toast newToast(Context context) {
        // Only the SDK level is checked here; NToast further applies its fix only when the app's
        // targetSdk is above 25, so other apps on API 25 get plain Toast behavior from it.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 ? new NToast(context) : new Toast(context);
    }
}
