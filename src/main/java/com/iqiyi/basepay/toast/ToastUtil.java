/*
 * Shows custom-layout toasts at the bottom centre, lifted 100 dp, by inflating a text layout into
 * a Toast chosen by makeToast; null contexts and empty texts are silently ignored.
 */
package com.iqiyi.basepay.toast;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.basepay.R;
import com.iqiyi.psdk.base.utils.StringUtils2;
/**
 * Description: toast工具类
 */
public class ToastUtil {

    /**
     * 显示toast
     * 
     * @param resId
     *            string的id
     */
    public static void showToastRes(Context context, int resId) {
        if (null == context) {
            return;
        }
        // getString throws Resources.NotFoundException for an unknown id.
        String text = context.getString(resId);
        if (!StringUtils2.isEmpty(text)) {
            showToastText(context, text);
        }
    }

    /**
     * 显示toast
     */
    public static void showToastText(Context context, String text) {
        if (null != context && !StringUtils2.isEmpty(text)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.p_base_toast_layout, null);
            TextView mTextView = v.findViewById(R.id.p_common_toast_tv);
            mTextView.setText(text);
            Toast customtoast = makeToast(context);
            // The 100 dp offset is converted to pixels, so the toast keeps the same distance from
            // the bottom edge on any density.
            customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, StringUtils2.dp2px(context, 100));
            customtoast.setView(v);
            customtoast.show();
        }
    }

    /**
     * android 7.1.1 (API 25) 上使用 NougatToast
     */
    public static Toast makeToast(Context context) {
        // Only API 25 gets NougatToast, which then applies its own target-SDK check.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return new NougatToast(context);
        } else {
            return new Toast(context);
        }
    }
}
